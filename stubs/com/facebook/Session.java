// A plain stand-in for the Facebook SDK's Session, not the real library.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A login session. Its login is a stand-in for the sign-in service: the user grants every asked
 * permission, and the answer reaches the fragment that asked the way an activity result would.
 * Changes of the active session are reported to the callbacks added with
 * {@link #addActiveSessionCallback}.
 */
public class Session {
	/** Told of a session's state changes. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static final int LOGIN_REQUEST_CODE = 0xfb;
	private static final String GRANTED_PERMISSIONS = "com.facebook.Session.grantedPermissions";

	private static Session activeSession = null;
	private static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

	private final Handler handler;
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = Collections.emptyList();
	private Runnable pendingLogin = null;

	public Session(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		// Only the reference changes: the SDK's setActiveSession also closes the session it
		// replaces, but here the old session stays in whatever state it had.
		activeSession = session;
	}

	public static void addActiveSessionCallback(StatusCallback callback) {
		if (!activeSessionCallbacks.contains(callback))
			activeSessionCallbacks.add(callback);
	}

	public static void removeActiveSessionCallback(StatusCallback callback) {
		activeSessionCallbacks.remove(callback);
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final SessionState getState() {
		return state;
	}

	public final List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Starts the login for the given read permissions. The login screen's answer, granting them
	 * all, is delivered to the fragment's onActivityResult from the main looper.
	 */
	public final void openForRead(final Fragment fragment, List<String> readPermissions) {
		final Intent answer = new Intent().putStringArrayListExtra(GRANTED_PERMISSIONS,
				new ArrayList<String>(readPermissions));

		pendingLogin = new Runnable() {
			@Override
			public void run() {
				pendingLogin = null;
				fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, answer);
			}
		};
		setState(SessionState.OPENING);
		handler.post(pendingLogin);
	}

	/**
	 * Finishes an opening session with the permissions the login answer granted; results of
	 * other requests are not taken.
	 */
	public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || state != SessionState.OPENING)
			return false;

		open(data.getStringArrayListExtra(GRANTED_PERMISSIONS));
		return true;
	}

	/** Opens with the permissions given, as a finished login or a restored session does. */
	final void open(List<String> grantedPermissions) {
		permissions = Collections.unmodifiableList(new ArrayList<String>(grantedPermissions));
		setState(SessionState.OPENED);
	}

	/** Ends a login whose answer has not come yet: it can no longer reach the UI that asked. */
	final void cancelLogin() {
		if (pendingLogin != null) {
			handler.removeCallbacks(pendingLogin);
			pendingLogin = null;
			setState(SessionState.CLOSED_LOGIN_FAILED);
		}
	}

	public final void close() {
		// Always ends in CLOSED here, whereas the SDK closes a session that is still created or
		// opening as CLOSED_LOGIN_FAILED.
		if (!state.isClosed())
			setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;

		// The callbacks run at once on the caller's thread, and always with a null exception. The
		// SDK instead posts state changes through its handler to the callbacks added to that
		// session.
		if (this == activeSession)
			for (StatusCallback callback : new ArrayList<StatusCallback>(activeSessionCallbacks))
				callback.call(this, newState, null);
	}
}
