/*
 * Drives paging and redraws for the photo grid: scrolling near the end asks the fragment's loader
 * for another page, and each time scrolling stops the rows are redrawn so thumbnails loaded during
 * the scroll appear.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.view.View;
import android.widget.AbsListView;

class PhotoGridScrollListener implements AbsListView.OnScrollListener {
    final PhotoGridFragment fragment;

    PhotoGridScrollListener(final PhotoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the end of the visible range comes within two items of the list's end and the
        // loader reports isReady. Example: with 40 photos and 9 rows visible from position 30, 39
        // > 38 triggers a load.
        if (((firstVisibleItem + visibleItemCount) > (fragment.photos.size() - 2)) && fragment.loader.isReady()) {
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.loader.loadAsync(fragment);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            fragment.getPhotoAdapter().notifyDataSetChanged();
        }
    }
}
