/*
 * Deletes each checked brush that the database reports as unused, removing its files and its entry
 * in the fragment's list. If any checked brush could not be deleted, one toast says so. The
 * empty-state views and the grid are then refreshed and the action mode finished.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.widget.Toast;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.ui.util.BrushAdapter;
import lorlarex.apps.friendbrush.ui.util.EmptyStateViews;

/**
 * Removes selected base pictures permanently.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final BrushesMultiChoiceListener listener;
	final ActionMode mode;
	
	ConfirmDeleteListener(BrushesMultiChoiceListener listener, ActionMode mode) {
		this.listener = listener;
		this.mode = mode;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SparseBooleanArray checked = listener.fragment.gridView.getCheckedItemPositions();
		BrushDatabase database = BrushDatabase.getInstance();
		boolean failedDelete = false;
		// Walks from the end so removing index i does not shift positions still to visit; with 0
		// and 2 checked, removing 2 first leaves 0 in place.
		for (int i = listener.fragment.brushes.size() - 1; i >= 0; i--) {
			if (!checked.get(i)) continue;
			Brush brush = listener.fragment.brushes.get(i);
			// Files and the list entry are removed only when deleteBrushIfUnused returns true;
			// otherwise the brush stays and the failure is remembered for the toast.
			if (database.deleteBrushIfUnused(brush)) {
				BrushFiles.deleteFiles(brush);
				listener.fragment.brushes.remove(i);
			} else {
				failedDelete = true;
			}
		}
		
		if (failedDelete) {
			FriendBrush.showToast(listener.fragment.getActivity(), Toast.LENGTH_LONG,
					listener.fragment.getResources().getString(R.string.message_cannot_delete));
		}
		
		EmptyStateViews.updateViews();
			
		((BrushAdapter)listener.fragment.gridView.getAdapter()).notifyDataSetChanged();
		mode.finish();
	}	
}
