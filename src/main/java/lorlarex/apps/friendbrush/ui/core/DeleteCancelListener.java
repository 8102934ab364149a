/*
 * Cancel handler for the delete confirmation; it does nothing, so the checked items and the action
 * mode stay as they were.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.content.DialogInterface;

/**
 * Does nothing.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	final BrushesMultiChoiceListener listener;
	
	DeleteCancelListener(BrushesMultiChoiceListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
