/*
 * Second wizard step: lists the photo sources available right now and, on a tap, stores the chosen
 * source in the brush flags and opens either the album list or the photo grid. Facebook sources
 * appear only with an open Facebook session, source 6 only when ConnectivityHelper reports a
 * connection, and sources 2 and 18 every time. The grid's column count is the smaller of the
 * source count and the number of 100dp columns that fit across the screen. Taps are ignored while
 * a crunch is running.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.ConnectivityHelper;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.image.FacebookPhotoSource;
import lorlarex.apps.friendbrush.logic.workers.CrunchWorker;

import java.util.ArrayList;
import java.util.List;

public class SourceFragment extends Fragment implements AdapterView.OnItemClickListener {
    GridView sourceGrid;

    /**
     * Fit as many columns of the item width as the screen allows, up to the requested number
     *
     * @param cols Number of columns requested
     */
    private void fitColumns(int cols) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The item width in pixels, taken from 100dp.
        final float itemWidth = FriendBrush.dpToPx(100);
        Rect padding = new Rect();

        sourceGrid.getSelector().getPadding(padding);
        int gridPadding = padding.left + padding.right;

        int freeWidth = displayMetrics.widthPixels - gridPadding;
        // For example, a 1080 px wide screen with 20 px of selector padding and 300 px items gives
        // floor(1060 / 300) = 3 columns, so five sources show as a row of 3 and a row of 2.
        int numColumns = (int)Math.floor(1.0f * freeWidth / itemWidth);
        // Capped by the source count so that a short list does not leave empty columns.
        sourceGrid.setNumColumns(Math.min(numColumns, cols));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_brush_source, container, false);
        ConnectivityHelper connectivity = ConnectivityHelper.getInstance();
        // At most five sources are ever added; six is only the initial capacity.
        List<Integer> sources = new ArrayList<>(6);

        sourceGrid = (GridView)view.findViewById(R.id.gridView);

        // Hide the no-social-network message if a social source is available
        if (FacebookPhotoSource.isSessionOpen() || connectivity.isConnected()) {
            view.findViewById(R.id.nosoc).setVisibility(View.GONE);
        }

        // Add Facebook sources
        if (FacebookPhotoSource.isSessionOpen()) {
            sources.add(4);
            sources.add(20);
        }

        // Add Google Plus sources
        if (connectivity.isConnected()) {
            // 6 has no 0x10 bit, so choosing it leads to the photo grid.
            sources.add(6);
        }

        // Non-social sources (always available)
        sources.add(2);
        // 18 is 2 with the 16 bit added (18 = 2 | 16), which turns it into the album variant.
        sources.add(18);

        sourceGrid.setOnItemClickListener(this);
        // Columns are set from the final list size, before the adapter is attached.
        fitColumns(sources.size());

        sourceGrid.setAdapter(new SourceAdapter(this, sources));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPos, long itemId) {
        Brush brush = ((NewBrushActivity)getActivity()).brushSettings;

        if (!CrunchWorker.isRunning()) {
            // The adapter's item id is the source code itself.
            int sourceId = (int)itemId;
            // 22 = 2 | 4 | 16 clears the bits of any earlier choice, so going back and choosing
            // again does not mix sources: 20 followed by 2 leaves only bit 2.
            brush.removeFlags(22);
            brush.addFlags(sourceId);

            // Only logs an analytics event; codes outside these five are not tracked.
            switch (sourceId) {
                case 2:
                    FriendBrush.trackEvent("brushes", "select_source", "photos", null);
                    break;
                case 18:
                    FriendBrush.trackEvent("brushes", "select_source", "photos_album", null);
                    break;
                case 4:
                    FriendBrush.trackEvent("brushes", "select_source", "facebook", null);
                    break;
                case 20:
                    FriendBrush.trackEvent("brushes", "select_source", "facebook_album", null);
                    break;
                case 6:
                    FriendBrush.trackEvent("brushes", "select_source", "google_plus", null);
                    break;
            }

            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Bit 16 is set only in 18 and 20, which open the album list; 2, 4 and 6 open the
            // photo grid.
            boolean isAlbum = (sourceId & 0x10) != 0;
            fragmentManager.beginTransaction().replace(R.id.container, isAlbum ? new AlbumListFragment() : new PhotoGridFragment())
                .addToBackStack(null)
                .commit();
        }
    }
}
