/*
 * Rebinds the album grid when scrolling stops, so rows whose thumbnails loaded during the scroll
 * show whatever the cache now holds; scroll positions themselves are ignored.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.widget.AbsListView;

/**
 * Scroll listener for the album view
 */
class AlbumScrollListener implements AbsListView.OnScrollListener {
    final private AlbumListFragment albumFragment;

    AlbumScrollListener(AlbumListFragment albumFragment) {
        this.albumFragment = albumFragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            ((AlbumAdapter)albumFragment.gridView.getAdapter()).notifyDataSetChanged();
        }
    }
  }
