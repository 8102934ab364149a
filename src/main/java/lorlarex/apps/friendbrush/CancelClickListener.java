package lorlarex.apps.friendbrush;

import android.content.DialogInterface;

/**
 * Negative button of the startup notice shown in MainActivity.onCreate.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog just closes.
	}
}
