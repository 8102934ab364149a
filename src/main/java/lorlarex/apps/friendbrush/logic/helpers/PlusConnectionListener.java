/*
 * Forwards the client's onConnected and onConnectionFailed unchanged to the ConnectivityHelper it
 * was built for; ConnectivityHelper.init makes one of these for each new client.
 */
package lorlarex.apps.friendbrush.logic.helpers;

import com.google.android.gms.plus.PlusClient;

/**
 * Hands the outcome of a client connect to the ConnectivityHelper that owns the client.
 */
final class PlusConnectionListener implements PlusClient.ConnectionListener {
	final ConnectivityHelper helper;

	PlusConnectionListener(ConnectivityHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onConnected() {
		helper.onConnected();
	}

	@Override
	public void onConnectionFailed() {
		helper.onConnectionFailed();
	}
}
