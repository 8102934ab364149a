// A plain stand-in for the Facebook SDK's UiLifecycleHelper, not the real library.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Ties the active {@link Session} to an activity's or fragment's lifecycle: it makes sure there is
 * an active session, reports that session's changes to the callback while the UI is resumed,
 * keeps an open session across a saved instance state and finishes a login from its answer.
 */
public class UiLifecycleHelper {
	private static final String SAVED_PERMISSIONS = "com.facebook.UiLifecycleHelper.permissions";

	private final Activity activity;
	private final Session.StatusCallback callback;
	private boolean resumed = false;

	/** Passes changes on only while resumed; a paused UI is not told of them. */
	private final Session.StatusCallback reporter = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (resumed)
				callback.call(session, state, exception);
		}
	};

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Without an active session, one is made: opened again with the permissions it had if the
	 * saved state kept them, else a new one awaiting login.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			final Session session = new Session(activity);
			// Only the permission list is kept across the saved state, with no access token. The
			// SDK restores the whole session from the bundle.
			if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_PERMISSIONS))
				session.open(savedInstanceState.getStringArrayList(SAVED_PERMISSIONS));
			Session.setActiveSession(session);
		}
		Session.addActiveSessionCallback(reporter);
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	/** A login still waiting for its answer fails, as the stopped UI can no longer receive it. */
	public void onStop() {
		final Session session = Session.getActiveSession();
		if (session != null)
			session.cancelLogin();
	}

	public void onDestroy() {
		Session.removeActiveSessionCallback(reporter);
	}

	public void onSaveInstanceState(Bundle outState) {
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
			outState.putStringArrayList(SAVED_PERMISSIONS,
					new ArrayList<String>(session.getPermissions()));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final Session session = Session.getActiveSession();
		if (session != null)
			session.onActivityResult(requestCode, resultCode, data);
	}
}
