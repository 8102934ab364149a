/*
 * Shows the albums of the chosen photo source in a grid and, when one is tapped, starts the
 * CrunchWorker service on that album and moves the wizard to the progress screen. onCreateView
 * builds the loader and cache, then either starts an asynchronous album load whose
 * AlbumLoadCallback fills the grid, or reuses the items kept by the retained instance. Thumbnails
 * are fetched lazily: the adapter asks getThumbnail for each row, a ThumbnailLoadTask fills the
 * shared BitmapCache, and onThumbnailLoaded or the scroll listener going idle calls
 * notifyDataSetChanged so rows are bound again with the cached image.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.data.TaggedPhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.image.PhotoLoader;
import lorlarex.apps.friendbrush.logic.workers.CrunchWorker;
import lorlarex.apps.friendbrush.logic.workers.ThumbnailCallback;
import lorlarex.apps.friendbrush.logic.workers.ThumbnailLoadTask;
import lorlarex.apps.friendbrush.ui.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends Fragment
        implements AdapterView.OnItemClickListener, ThumbnailCallback {
    /**
     * Keyed by list position and created only when null, so with the retained instance it survives
     * view recreation.
     */
    private BitmapCache bitmapCache;
    private PhotoLoader photoRepository;
    private int thumbnailSize;

    AbsListView gridView;
    List<PhotoListItem> items;
    View loadingView = null;

    /**
     * True while a thumbnail load for that position is running, which keeps a second task from
     * starting; it is cleared in onThumbnailLoaded whether or not a bitmap came back, so a failed
     * load is tried again on the next bind.
     */
    private SparseBooleanArray loadingFlags = new SparseBooleanArray();

    void setItems(List<PhotoListItem> value) {
        items = value;
        // Before onCreateView there is no grid, so the list is only stored; onCreateView calls
        // setItems again later to attach it.
        if (gridView != null && getActivity() != null) {
            if (items != null) {
                gridView.setAdapter(new AlbumAdapter(this, getActivity(), items));
            }
        }
    }

    public BitmapDrawable getThumbnail(int position) {
        BitmapDrawable thumbnail = bitmapCache.get(position);
        if (thumbnail == null) {
            // Check if the thumbnail is already being loaded
            if (!loadingFlags.get(position)) {
                // create may return null; then no flag is set and the next bind of this position
                // tries again.
                ThumbnailLoadTask task = ThumbnailLoadTask.create(position, photoRepository, bitmapCache, this);
                if (task != null) {
                    loadingFlags.put(position, true);
                    task.setThumbnailSize(thumbnailSize);
                    task.start(items.get(position).source);
                }
            }
        }
        // Null on a cache miss; the caller shows no image until the load finishes.
        return thumbnail;
    }

    @Override
    public void onThumbnailLoaded(int item, Bitmap thumbnail) {
        // A null bitmap skips the refresh, so the row stays without an image until something else
        // rebinds it.
        if (thumbnail != null) {
            ((AlbumAdapter)gridView.getAdapter()).notifyDataSetChanged();
        }
        loadingFlags.put(item, false);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Retaining the instance keeps items and bitmapCache across configuration changes, which
        // is what lets onCreateView skip reloading the albums.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       super.onCreateView(inflater, container, savedInstanceState);

        NewBrushActivity activity = (NewBrushActivity)getActivity();
        // Keeps only bits 2 and 4 of the display flags (6 = 2 | 4) when building the loaders.
        int flags  = activity.brushSettings.getDisplayFlags() & 6;
        photoRepository = PhotoLoader.create(getActivity(), flags);
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache(8);
        }
        thumbnailSize = FriendBrush.dpToPx(136);

        View view = inflater.inflate(R.layout.fragment_albumsel, container, false);
        loadingView = view.findViewById(R.id.loadingView);

        gridView = (AbsListView)view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(new AlbumScrollListener(this));

        // On first creation the list is null: an empty list is set and the grid stays hidden
        // behind loadingView until AlbumLoadCallback swaps them.
        if (items == null) {
            items = new ArrayList<>();
            gridView.setVisibility(View.GONE);
            PhotoLoader photoLoader = PhotoLoader.create(getActivity(), flags);
            photoLoader.refreshAsync(new AlbumLoadCallback(this));
        } else {
            loadingView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            setItems(items);
        }
        return  view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a crunch is already running.
        if (!CrunchWorker.isRunning()) {
            Brush brushSettings = ((NewBrushActivity) getActivity()).brushSettings;

            Intent intent = new Intent(getActivity(), CrunchWorker.class);
            intent.putExtra("BRUSH_NAME", brushSettings.getName());
            intent.putExtra("BRUSH_FLAGS", brushSettings.getFlags());
            intent.putExtra("TILE_WIDTH", FriendBrush.getTileDimension());

            // Items must be TaggedPhotoListItem. The selected album is sent as a one-element tile
            // list.
            TaggedPhotoListItem[] selectedItems = new TaggedPhotoListItem[] { (TaggedPhotoListItem)items.get(position)};
            intent.putExtra("TILE_LIST", selectedItems);
            getActivity().startService(intent);

            // Added to the back stack so Back returns to this list; NewBrushActivity reads the new
            // back-stack depth to update the wizard header.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ProgressFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }
}
