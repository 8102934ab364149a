/*
 * Runs the creations grid's contextual action bar. It inflates the menu, records the open mode on
 * MainActivity until the mode ends, and keeps the title at the checked count. After every check
 * change it redraws the grid so CreationAdapter can animate items. Deleting goes through a confirm
 * dialog to CreationDeleteListener.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;

/**
 * Multi-choice mode of the creations grid: select all, and delete after confirmation.
 */
class CreationActionModeListener implements AbsListView.MultiChoiceModeListener {
	final CreationsFragment fragment;

	CreationActionModeListener(CreationsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_selectAll:
			// Every position is checked one by one; in a modal multi-choice grid each call also
			// reaches onItemCheckedStateChanged, keeping the title count current.
			for (int i = 0; i < fragment.creations.size(); i++) {
				fragment.gridView.setItemChecked(i, true);
			}
			((CreationAdapter)fragment.gridView.getAdapter()).notifyDataSetChanged();
			handled = true;
			break;
		case R.id.action_delete:
			// Canceling leaves the selection and the action mode open.
			new AlertDialog.Builder(fragment.getActivity())
				.setTitle(R.string.action_delete)
				.setMessage(R.string.message_delete)
				.setPositiveButton(android.R.string.ok, new CreationDeleteListener(this, mode))
				.setNegativeButton(android.R.string.cancel, null)
			.show();
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.creations_ctx, menu);
		((MainActivity)fragment.getActivity()).actionMode = mode;
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		((MainActivity)fragment.getActivity()).actionMode = null;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// The label string takes the checked count as its format argument, e.g. 3 for three
		// selected items.
		mode.setTitle(String.format(fragment.getResources()
				.getString(R.string.label_num_selected),
				fragment.gridView.getCheckedItemCount()));
		((CreationAdapter)fragment.gridView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False: the menu needs no change after it is created.
		return false;
	}
}
