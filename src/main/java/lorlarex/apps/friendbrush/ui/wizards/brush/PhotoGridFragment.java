/*
 * Lets the user pick photos for a new brush from a list that loads in pages. A PhotoLoader appends
 * pages to the shared photos list, and the scroll listener asks for the next page near the end.
 * The adapter draws rows whose thumbnails load on demand into a small bitmap cache. Each item's
 * selected flag mirrors the list's checked state and is reported to NewBrushActivity. Selections
 * survive recreation through the retained instance or the saved bundle. Accepting at least 25
 * photos starts CrunchWorker with up to 1000 of them and shows ProgressFragment.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.image.LoadListener;
import lorlarex.apps.friendbrush.logic.image.PhotoLoader;
import lorlarex.apps.friendbrush.logic.workers.CrunchWorker;
import lorlarex.apps.friendbrush.logic.workers.ThumbnailCallback;
import lorlarex.apps.friendbrush.logic.workers.ThumbnailLoadTask;
import lorlarex.apps.friendbrush.ui.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridFragment extends Fragment
        implements AdapterView.OnItemClickListener, LoadListener, ThumbnailCallback {
    /**
     * Shared with the adapter and the scroll listener; pages are only appended, so an item's
     * position stays the same as more pages load.
     */
    List<PhotoListItem> photos;
    PhotoLoader loader;
    private AbsListView listView;
    private BitmapCache imageCache;
    private int thumbWidth;
    /**
     * Positions restored from the saved bundle, applied once when the first page arrives in
     * onLoaded.
     */
    private int[] checkedPositions;
    /**
     * Marks positions whose thumbnail task is running, so repeated getView calls for one row start
     * only one task.
     */
    private SparseBooleanArray loadingPositions = new SparseBooleanArray();
    /**
     * PhotoGridScrollListener reads this field and shows it while a further page loads.
     */
    View loadingView = null;

    /**
     * Returns null until an adapter is set; when one is set it is the PhotoGridAdapter created in
     * onCreateView, which makes the cast hold.
     */
    final PhotoGridAdapter getPhotoAdapter() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return null;
        }
        return (PhotoGridAdapter) adapter;
    }

    /**
     * Returns the cached thumbnail, or on a miss the placeholder while a load task starts, unless
     * that position is already marked as loading. Example: the first call for position 4 starts a
     * task and marks 4; later calls before it finishes return the placeholder and start nothing.
     */
    public Drawable getThumbnail(int position) {
        Drawable thumbnail = imageCache.get(position);

        if (thumbnail == null) {
            if (!loadingPositions.get(position)) {
                ThumbnailLoadTask task = ThumbnailLoadTask.create(position, loader, imageCache, this);
                // create may return null; then nothing is marked, and a later call for the same
                // position tries again.
                if (task != null) {
                    loadingPositions.put(position, true);
                    // thumbWidth is the placeholder's pixel width measured in onCreateView, so
                    // loaded thumbnails come out at that width.
                    task.setThumbnailSize(thumbWidth);
                    task.start(photos.get(position).source);
                }
            }
            thumbnail = getResources().getDrawable(R.drawable.ic_noimage);
        }

        return thumbnail;
    }

    @Override
    public void onThumbnailLoaded(int position, Bitmap bmp) {
        if (bmp != null) {
            getPhotoAdapter().notifyDataSetChanged();
        }
        loadingPositions.put(position, false);
    }

    @Override
    public void onLoaded(List<PhotoListItem> result) {
        // Measured before appending, so an empty first page leaves the list empty and the next
        // page still counts as the first.
        boolean firstLoad = (photos.size() == 0);
        for (PhotoListItem photo : result) {
            photos.add(photo);
        }

        PhotoGridAdapter adapter = getPhotoAdapter();

        // If loading for the first time, select the previously checked items
        if (firstLoad && checkedPositions != null) {
            NewBrushActivity activity = (NewBrushActivity) getActivity();

            if (checkedPositions.length > 0) {
                for (int pos : checkedPositions) {
                    // Positions past the loaded items are skipped here; the count passed to
                    // showSelectedCount below still uses every restored position.
                    if (pos < photos.size()) {
                        photos.get(pos).selected = true;
                    }
                }

                activity.setSelectionEnabled(true);
            }

            activity.showSelectedCount(checkedPositions.length);
        }

        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps photos, the cache and the loading marks across configuration
        // changes; onCreateView tells a fresh start from a recreation by whether photos is null.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (imageCache == null) {
            imageCache = new BitmapCache(8);
        }

        final NewBrushActivity activity = (NewBrushActivity) getActivity();
        // The loader is rebuilt on each view creation from the brush's current display flags.
        loader = PhotoLoader.create(activity, activity.brushSettings.getDisplayFlags());

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds makes the decoder read only the dimensions, so no bitmap is allocated
        // just to learn the placeholder's width.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_noimage, opts);
        thumbWidth = opts.outWidth;

        View rootView = inflater.inflate(R.layout.fragment_photogrid, container, false);

        loadingView = rootView.findViewById(R.id.loadingView);
        listView = (AbsListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // photos is null only the first time this instance creates its view; the list stays hidden
        // until the first page arrives, and any saved positions wait for onLoaded.
        if (photos == null) {
            photos = new ArrayList<>();


            if (savedInstanceState != null) {
                checkedPositions = savedInstanceState.getIntArray("LIST_STATE");
            }

            listView.setVisibility(View.GONE);
            loader.loadAsync(this);
        } else {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // On a retained instance the items still carry their selected flags, so the count is
            // rebuilt from them instead of from the bundle.
            int selected = 0;
            for (PhotoListItem photo : photos) {
                if (photo.selected) {
                    selected++;
                }
            }

            activity.setSelectionEnabled(selected > 0);
            activity.showSelectedCount(selected);
        }

        PhotoGridAdapter adapter = new PhotoGridAdapter(this, activity, photos);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PhotoGridScrollListener(this));

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view has already toggled the item by the time this runs, so its checked state
        // is copied into the item; selection stays enabled while at least one item is checked.
        boolean checked = listView.isItemChecked(position);
        NewBrushActivity activity = (NewBrushActivity) getActivity();

        photos.get(position).selected = checked;

        if (checked) {
            activity.setSelectionEnabled(true);
        } else if (listView.getCheckedItemCount() == 0) {
            activity.setSelectionEnabled(false);
        }

        activity.showSelectedCount(listView.getCheckedItemCount());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Resources r = getResources();
        boolean handled = true;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_selectAll:
                // Checks unchecked items in list order until 1000 are checked in total, then shows
                // the limit message once and stops. Example: with 998 checked and five unchecked
                // items, two get checked and the toast appears at the third.
                int checkedCount = listView.getCheckedItemCount();
                for (int i = 0; i < photos.size(); i++) {
                    if (!listView.isItemChecked(i)) {
                        if (checkedCount >= 1000) {
                            FriendBrush.showToast(getActivity(), Toast.LENGTH_LONG,
                                    String.format(getResources().getString(R.string.message_photos_max), 1000));
                            break;
                        }

                        listView.setItemChecked(i, true);
                        photos.get(i).selected = true;

                        checkedCount++;
                    }
                }

                NewBrushActivity activity = (NewBrushActivity) getActivity();
                activity.setSelectionEnabled(checkedCount > 0);
                activity.showSelectedCount(listView.getCheckedItemCount());
                break;

            case R.id.action_accept:
                // With fewer than 25 checked, the toast says how many more are needed (18 checked
                // gives a diff of 7), and the event still counts as handled.
                if (listView.getCheckedItemCount() < 25) {
                    int diff = 25 - listView.getCheckedItemCount();
                    FriendBrush.showToast(
                            getActivity(), Toast.LENGTH_LONG,
                            r.getQuantityString(R.plurals.message_more_images, diff, diff)
                    );
                    return true;
                }

                // While CrunchWorker is running, accept does nothing and still reports the event
                // as handled.
                if (!CrunchWorker.isRunning()) {
                    Brush brush = ((NewBrushActivity) getActivity()).brushSettings;

                    // With no network, the worker starts only if the display flag bit with value 2
                    // is set.
                    if (!FriendBrush.isNetworkAvailable()
                            && (brush.getDisplayFlags() & 2) == 0) {
                        FriendBrush.showToast(getActivity(), Toast.LENGTH_LONG,
                                getResources().getString(R.string.message_internet_none));
                    } else {
                        List<PhotoListItem> items = new ArrayList<>();
                        int count = 0;

                        // Collects the selected items in list order, keeping the first 1000 and
                        // leaving out the rest.
                        for (PhotoListItem photo : photos) {
                            if (!photo.selected) {
                                continue;
                            }

                            count++;
                            if (count > 1000) {
                                break;
                            }

                            items.add(photo);
                        }

                        PhotoListItem[] result = items.toArray(new PhotoListItem[items.size()]);
                        loadingPositions.clear();

                        Intent intent = new Intent(getActivity(), CrunchWorker.class);
                        intent.putExtra("BRUSH_NAME", brush.getName());
                        intent.putExtra("BRUSH_FLAGS", brush.getFlags());
                        intent.putExtra("TILE_WIDTH", FriendBrush.getTileDimension());
                        intent.putExtra("TILE_LIST", result);
                        getActivity().startService(intent);

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // Added to the back stack so that Back returns from the progress screen to
                        // this grid.
                        fm.beginTransaction()
                                .replace(R.id.container, new ProgressFragment())
                                .addToBackStack(null)
                                .commit();
                    }
                }
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        List<Integer> selected = new ArrayList<>();

        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).selected) {
                selected.add(i);
            }
        }

        int[] arr = new int[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            arr[i] = selected.get(i);
        }

        outState.putIntArray("LIST_STATE", arr);
    }
}
