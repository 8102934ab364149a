/*
 * Dialog button handler that opens an app chooser with a mailto intent to a fixed report address
 * and a preset bug report subject, leaving the user to write and send the message.
 */
package lorlarex.apps.friendbrush;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ReportClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ReportClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", "reports@mail.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Friend Brush bug report");
		activity.startActivity(Intent.createChooser(emailIntent, "Send Report"));
	}
}
