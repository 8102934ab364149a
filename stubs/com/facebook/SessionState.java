// A plain stand-in for the Facebook SDK's SessionState, not the real library.
package com.facebook;

/**
 * The states a {@link Session} goes through: created, opening while its login is answered, opened,
 * and the two closed ones.
 */
public enum SessionState {
	/**
	 * Lacks the SDK's CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED states, so OPENED is the only
	 * opened state here.
	 */
	CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	boolean isOpened() {
		return this == OPENED;
	}

	boolean isClosed() {
		return this == CLOSED || this == CLOSED_LOGIN_FAILED;
	}
}
