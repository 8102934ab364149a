package lorlarex.apps.friendbrush.ui.core;

import android.content.DialogInterface;

import lorlarex.apps.friendbrush.logic.helpers.ConnectivityHelper;

/**
 * Interrupts the sign in process if the progress dialog is canceled.
 */
class DashboardCancelListener implements DialogInterface.OnCancelListener {
	final DashboardFragment fragment;
	
	DashboardCancelListener(DashboardFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Any cancel of the progress dialog ends the sign-in attempt in ConnectivityHelper.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		ConnectivityHelper.getInstance().cancelSignIn();
	}
}
