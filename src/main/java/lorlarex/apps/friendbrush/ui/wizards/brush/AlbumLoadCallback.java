/*
 * Receives the album list from PhotoLoader.refreshAsync, stores it on the fragment, swaps the
 * loading indicator for the grid and attaches a new adapter.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.view.View;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.image.LoadListener;

import java.util.List;

/**
* Implements callback for the loading of albums from the photo repository
*/
class AlbumLoadCallback implements LoadListener {
    final private AlbumListFragment fragment;

    AlbumLoadCallback(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List<PhotoListItem> items) {
        // Set before setItems so the fragment keeps the list even when setItems finds no grid or
        // activity.
        fragment.items = items;
        fragment.loadingView.setVisibility(View.GONE);
        fragment.gridView.setVisibility(View.VISIBLE);
        fragment.setItems(items);
    }
}
