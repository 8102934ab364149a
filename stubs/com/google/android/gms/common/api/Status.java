/*
 * Stand-in for the status of a Google Play services result (a plain stand-in, not the real
 * library): e() tells whether the call succeeded.
 */
package com.google.android.gms.common.api;

public final class Status {
	private final boolean success;

	public Status(boolean success) {
		this.success = success;
	}

	public boolean e() {
		return success;
	}
}
