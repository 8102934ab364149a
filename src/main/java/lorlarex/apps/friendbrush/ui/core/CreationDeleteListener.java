/*
 * Deletes every checked creation when the confirm dialog's OK is pressed: its database row, its
 * files and its list entry. It then refreshes the empty-state views and the grid and closes the
 * action mode.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.ui.util.EmptyStateViews;

/**
 * Removes the checked creations, their rows and their files, permanently.
 */
class CreationDeleteListener implements DialogInterface.OnClickListener {
	final CreationActionModeListener listener;
	final ActionMode mode;

	CreationDeleteListener(CreationActionModeListener listener, ActionMode mode) {
		this.listener = listener;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SparseBooleanArray checked = listener.fragment.gridView.getCheckedItemPositions();
		BrushDatabase database = BrushDatabase.getInstance();
		// Walks from the end so remove(i) does not shift positions still to be visited.
		for (int i = listener.fragment.creations.size() - 1; i >= 0; i--) {
			// SparseBooleanArray.get returns false for positions never checked, so they are
			// skipped.
			if (!checked.get(i)) continue;
			Creation creation = listener.fragment.creations.remove(i);
			database.deleteCreation(creation);
			BrushFiles.deleteFiles(creation);
		}

		EmptyStateViews.updateViews();

		((CreationAdapter)listener.fragment.gridView.getAdapter()).notifyDataSetChanged();
		// Finishing the mode runs onDestroyActionMode, which clears MainActivity.actionMode.
		mode.finish();
	}
}
