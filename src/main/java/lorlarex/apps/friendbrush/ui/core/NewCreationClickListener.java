/*
 * Forwards a click on the prompt to openNewCreation on the CreationsFragment given at
 * construction, and keeps no other state.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.view.View;

/**
 * Opens the creation wizard when the "tap to add" prompt is clicked.
 */
class NewCreationClickListener implements View.OnClickListener {
	final CreationsFragment fragment;

	NewCreationClickListener(CreationsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openNewCreation();
	}
}
