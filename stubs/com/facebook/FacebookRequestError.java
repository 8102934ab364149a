// A plain stand-in for the Facebook SDK's FacebookRequestError, not the real library.
package com.facebook;

/**
 * Why a {@link Request} got no document from the local Graph store.
 */
public final class FacebookRequestError {
	private final String message;

	/**
	 * Carries only a message; the SDK's class also holds an error code, type and HTTP status.
	 */
	FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + message;
	}
}
