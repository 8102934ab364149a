/*
 * Keeps one Google+ client and the sign-in state across activities. init replaces the client for
 * each new main activity, and signIn and refresh connect it. The connect outcome comes back
 * through PlusConnectionListener to onConnected or onConnectionFailed, which update signedIn and
 * tell every SessionListener. The signingIn flag decides whether a failed connect opens the
 * account chooser, whose result the activity must pass to handleResult. The flag is saved and
 * restored across activity recreation.
 */
package lorlarex.apps.friendbrush.logic.helpers;

import android.app.Activity;
import android.os.Bundle;

import lorlarex.apps.friendbrush.ui.util.ImportProgress;

import com.google.android.gms.common.api.n;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the user in to Google+ through a client made for the current main activity, and tells
 * every session listener when the sign-in state changes. A singleton.
 */
public final class ConnectivityHelper {
	/** Request code of the account chooser started while signing in */
	static final int REQUEST_CODE_SIGN_IN = 9000;
	private static final String KEY_SIGNING_IN = "plus_signing_in";
	private static ConnectivityHelper instance = null;

	private final List<SessionListener> listeners = new ArrayList<SessionListener>();
	private Activity activity;
	private PlusClient client;
	/* True from a sign-in the user asked for until it ends, while the connecting dialog shows */
	private boolean signingIn = false;
	/**
	 * Set true only by onConnected; signOut and a failed connect that the user did not ask for set
	 * it false.
	 */
	private boolean signedIn = false;

	public static ConnectivityHelper getInstance() {
		if (instance == null)
			instance = new ConnectivityHelper();
		return instance;
	}

	/**
	 * Makes a new client for the activity; the listeners of the previous activity are dropped. A
	 * sign-in that was under way when the state was saved goes on in refresh.
	 */
	public void init(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		listeners.clear();
		if (client != null)
			client.disconnect();
		// The client gets the application context; the activity itself is kept only for opening
		// the account chooser.
		client = new PlusClient(activity.getApplicationContext(), new PlusConnectionListener(this));
		signingIn = savedInstanceState != null && savedInstanceState.getBoolean(KEY_SIGNING_IN);
	}

	public void saveState(Bundle outState) {
		outState.putBoolean(KEY_SIGNING_IN, signingIn);
	}

	/**
	 * Called after the activity handled back; once it is finishing, its client disconnects.
	 */
	public void handleBack() {
		if (activity.isFinishing())
			client.disconnect();
	}

	/**
	 * The account chooser's result: the chosen account is connected, anything else ends the
	 * sign-in. Other request codes are not ours, and a sign-in cancelled meanwhile stays ended.
	 */
	public void handleResult(int requestCode, int resultCode) {
		if (requestCode == REQUEST_CODE_SIGN_IN && signingIn) {
			if (resultCode == Activity.RESULT_OK)
				client.connect();
			else
				cancelSignIn();
		}
	}

	/**
	 * Connects the client when the activity starts: a sign-in under way goes on, and a user who
	 * signed in before is connected again without a dialog.
	 */
	public void refresh() {
		// signingIn is passed as userAction: true resumes a restored user sign-in with its dialog,
		// false tries a silent reconnect.
		if (!client.isConnected())
			signIn(signingIn);
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	/**
	 * Connects the client. When the user asked, the connecting dialog shows and, with no account
	 * chosen yet, the account chooser opens; otherwise a failed connect leaves the user signed out.
	 */
	public void signIn(boolean userAction) {
		signingIn = userAction;
		if (userAction)
			ImportProgress.start();
		client.connect();
	}

	/**
	 * Signs out: the account is forgotten, so the next sign-in chooses one again.
	 */
	public void signOut() {
		client.clearDefaultAccount();
		client.disconnect();
		// No connect callback follows a sign-out, so signedIn is cleared and the listeners are
		// told here.
		signedIn = false;
		updateListeners();
	}

	public void addListener(SessionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SessionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Ends the sign-in under way and closes the connecting dialog.
	 */
	public void cancelSignIn() {
		signingIn = false;
		client.disconnect();
		ImportProgress.showResult(new Bundle());
		updateListeners();
	}

	/** Before any activity made a client there is no connection */
	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	/**
	 * Loads a page of the user's people; a null token asks for the first page. The result comes
	 * on the UI thread.
	 */
	public void loadPlusFriends(String pageToken, n<d> callback) {
		client.loadVisiblePeople(pageToken, callback);
	}

	void onConnected() {
		signedIn = true;
		// Only a sign-in the user asked for closes the dialog; a silent reconnect never opened
		// one.
		if (signingIn) {
			signingIn = false;
			ImportProgress.showResult(new Bundle());
		}
		updateListeners();
	}

	/* With no account chosen the user picks one (only when the user asked to sign in) */
	void onConnectionFailed() {
		if (signingIn)
			client.chooseAccount(activity, REQUEST_CODE_SIGN_IN);
		else {
			signedIn = false;
			updateListeners();
		}
	}

	private void updateListeners() {
		// Listeners must not add or remove themselves inside updateSignInState, since changing the
		// ArrayList during this loop throws ConcurrentModificationException.
		for (SessionListener listener : listeners)
			listener.updateSignInState(signedIn);
	}
}
