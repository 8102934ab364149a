package lorlarex.apps.friendbrush.ui.core;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.image.PhotoLoader;
import lorlarex.apps.friendbrush.logic.workers.ThumbnailCallback;
import lorlarex.apps.friendbrush.logic.workers.ThumbnailLoadTask;
import lorlarex.apps.friendbrush.ui.util.BitmapCache;
import lorlarex.apps.friendbrush.ui.util.EmptyStateViews;
import lorlarex.apps.friendbrush.ui.util.Refreshable;
import lorlarex.apps.friendbrush.ui.wizards.creation.NewCreationActivity;

import java.util.List;

/**
 * Shows the user's creations in a grid.
 */
public final class CreationsFragment extends Fragment implements ThumbnailCallback, Refreshable {

    /**
     * Animators and final expanded states are keyed by creation id. An entry in animators means
     * that item's width animation is still running.
     */
    SparseArray<ValueAnimator> animators = new SparseArray<ValueAnimator>();
    SparseBooleanArray expandedStates = new SparseBooleanArray();
    GridView gridView;
    List<Creation> creations;

    private BitmapCache imageCache;
    private PhotoLoader thumbnailLoader;
    private SparseBooleanArray loadingStates = new SparseBooleanArray();

    /**
     * Gets a thumbnail for the given creation.
     *
     * @param position The zero-based position of the creation
     * @return The drawable, or null if it hasn't been loaded yet.
     */
    final BitmapDrawable getThumbnail(int position) {
        // The creation id keys both the cache and loadingStates, so each creation has at most one
        // background load started from here at a time.
        int itemKey = creations.get(position).getCreationId();
        BitmapDrawable thumbnail = imageCache.get(itemKey);
        if (thumbnail == null) {
            // Cache miss, see if it's being loaded.
            if (!loadingStates.get(itemKey)) {
                // Attempt a retrieval of the thumbnail on a background thread
                ThumbnailLoadTask task = ThumbnailLoadTask.create(itemKey, thumbnailLoader, imageCache, this);
                // A null task starts no load and leaves loadingStates false, so the next bind of
                // this position tries again.
                if (task != null) {
                    loadingStates.put(itemKey, true);

                    // Get the thumbnail file to load.
                    task.start(BrushFiles.getThumbnailFile(creations.get(position)));
                }
            }
        }

        // Null on a cache miss. The grid is redrawn from onThumbnailLoaded once a bitmap arrives.
        return thumbnail;
    }

    private void setViewWidth(View view, int width) {

        // Set initial state
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.width = width;
        view.setLayoutParams(layout);
    }

    /**
     * Animates the widths of an item's two views.
     *
     * @param image   View whose width is animated.
     * @param text    View that takes the remaining width.
     * @param expand  Expand/Collapse?
     * @param itemKey Integer Tag
     */
    final void animateWidth(View image, View text, boolean expand, int itemKey) {
        // Starting from the current width lets a reversal mid-animation continue from where the
        // view is, without jumping.
        int from = image.getLayoutParams().width;
        ValueAnimator anim = animators.get(itemKey);
        // Expanding shrinks the image to 75dp and collapsing restores 150dp. WidthUpdateListener
        // gives the text the rest of 150dp, e.g. image 75dp leaves text 75dp.
        final int targetWidth = FriendBrush.dpToPx(expand ? 75 : 150);
        if (anim == null) {
            anim = ValueAnimator.ofInt(from, targetWidth);
            animators.put(itemKey, anim);
            anim.start();
        } else anim.setIntValues(from, targetWidth);
        // The listeners are replaced, so the latest direction is stored and only these views resize.
        anim.removeAllListeners();
        anim.removeAllUpdateListeners();
        anim.addListener(new CollapseAnimatorListener(this, itemKey, expand));
        anim.addUpdateListener(new WidthUpdateListener(this, image, text));
    }

    /**
     * Will start the creation wizard activity to add a new creation.
     */
    final void openNewCreation() {
        Intent i = new Intent(getActivity(), NewCreationActivity.class);
        // Must match the request code checked in onActivityResult, or a finished creation won't
        // refresh the grid.
        startActivityForResult(i, 1003);
    }

    // FRAGMENT EVENTS
    // -----------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        creations = BrushDatabase.getInstance().getAllCreations();
        // Thumbnails are keyed by creation id, so the cache is emptied before the new list is
        // bound.
        imageCache.evictAll();
        gridView.setAdapter(new CreationAdapter(this, getActivity(), creations));
    }

    @Override
    public void onThumbnailLoaded(int key, Bitmap bitmap) {
        if (bitmap != null) {
            // Force reload
            ((CreationAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
        // Cleared even when the bitmap is null, so a failed load is retried on the next bind. Only
        // a real bitmap triggers a redraw.
        loadingStates.put(key, false);
    }

    // ----------------------------------------
    // Creation Event Hooks
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Handle the result of a creation.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add action is offered only once at least one brush exists.
        int count = BrushDatabase.getInstance().countBrushes();
        if (count > 0) {
            // Add to menu.
            inflater.inflate(R.menu.creations, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create the loaders and cache
        thumbnailLoader = PhotoLoader.create(getActivity(), 2);
        // Cache capacity is one eighth of the maximum heap, counted in kilobytes.
        imageCache = new BitmapCache(8);

        // Create the view
        View rootView = inflater.inflate(R.layout.fragment_creations, container, false);
        creations = BrushDatabase.getInstance().getAllCreations();

        // Initialize the prompt.
        EmptyStateViews.tapToCreateView = rootView.findViewById(R.id.tapToCreate);
        // This fragment becomes the global refresh target. onDestroy releases it only if no other
        // listener has taken over since.
        EmptyStateViews.refreshListener = this;
        ((ViewGroup) EmptyStateViews.tapToCreateView).getChildAt(0).setOnClickListener(new NewCreationClickListener(this));
        EmptyStateViews.updateViews();

        // Setup the list view
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new CreationItemClickListener(this));
        gridView.setMultiChoiceModeListener(new CreationActionModeListener(this));
        gridView.setAdapter(new CreationAdapter(this, getActivity(), creations));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The action mode lives on the activity, so it is finished here before the fragment's
        // views go away.
        ActionMode actionMode = ((MainActivity) getActivity()).actionMode;
        if (actionMode != null)
            actionMode.finish();
        EmptyStateViews.clearTapToCreateView();
        // Another fragment may have registered since, so only this fragment's own registration is
        // cleared.
        if (EmptyStateViews.refreshListener == this)
            EmptyStateViews.refreshListener = null;
        ((MainActivity) getActivity()).actionMode = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_add_creation:
                openNewCreation();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }
}
