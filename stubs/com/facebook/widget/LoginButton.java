// A plain stand-in for the Facebook SDK's LoginButton widget, not the real library.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Collections;
import java.util.List;

/**
 * A button that logs in with the read permissions it was given, or logs out while the active
 * session is open. The login's answer goes to the fragment set with {@link #setFragment}. Its text
 * follows the active session while it is attached to a window.
 */
public class LoginButton extends Button {
	private Fragment fragment = null;
	private List<String> readPermissions = Collections.emptyList();

	private final Session.StatusCallback textUpdater = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateText();
		}
	};

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateText();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();

				// Logs out at once. The SDK's button first asks the user to confirm the logout
				// unless its confirm_logout attribute is false.
				if (session != null && session.isOpened())
					session.close();
				else {
					// A session that was closed or is already opening cannot log in again.
					if (session == null || session.getState() != SessionState.CREATED) {
						session = new Session(getContext());
						Session.setActiveSession(session);
					}
					session.openForRead(fragment, readPermissions);
				}
				updateText();
			}
		});
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}

	private void updateText() {
		final Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? "Log out" : "Log in with Facebook");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Session.addActiveSessionCallback(textUpdater);
		updateText();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Session.removeActiveSessionCallback(textUpdater);
	}
}
