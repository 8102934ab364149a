/*
 * Dialog button handler that passes the owning activity to FriendBrush.openMarketPage; the dialog
 * and the pressed button index are ignored.
 */
package lorlarex.apps.friendbrush;

import android.content.DialogInterface;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

class GetItClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	GetItClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FriendBrush.openMarketPage(activity);
	}
}
