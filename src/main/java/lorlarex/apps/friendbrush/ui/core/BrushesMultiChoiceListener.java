/*
 * Drives the grid's multi-select action mode for BrushesFragment. Creating the mode inflates its
 * context menu and stores the mode on MainActivity, so the fragment can finish it when destroyed.
 * Each check change retitles the mode with the checked count. The delete item asks for
 * confirmation, and ConfirmDeleteListener then removes the brushes and finishes the mode.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.ui.util.BrushAdapter;

class BrushesMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
	final BrushesFragment fragment;
	
	BrushesMultiChoiceListener(BrushesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_selectAll:
			// Select all checks positions 0 to brushes.size() - 1, so the list and the grid must
			// have the same length.
			for (int i = 0; i < fragment.brushes.size(); i++) {
				fragment.gridView.setItemChecked(i, true);
			}
			((BrushAdapter)fragment.gridView.getAdapter()).notifyDataSetChanged();
			handled = true;
			break;
		case R.id.action_delete:
			new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.action_delete)
				.setMessage(R.string.message_delete)
				.setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(this, mode))
				.setNegativeButton(android.R.string.cancel, new DeleteCancelListener(this))
			.show();
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.brushes_ctx, menu);
		((MainActivity)fragment.getActivity()).actionMode = mode;
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// label_num_selected is a format pattern filled with the grid's checked count; for
		// example, three checked items put 3 into it.
		mode.setTitle(String.format(fragment.getResources()
				.getString(R.string.label_num_selected), 
				fragment.gridView.getCheckedItemCount()));
		((BrushAdapter)fragment.gridView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu needed no update.
		return false;
	}
}
