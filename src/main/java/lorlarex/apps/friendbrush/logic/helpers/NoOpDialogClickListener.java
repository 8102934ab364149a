package lorlarex.apps.friendbrush.logic.helpers;

import android.content.DialogInterface;

/* A dialog click listener that does not do anything except closing the dialog */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * AlertDialog dismisses itself after a button click, so nothing more is needed here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
