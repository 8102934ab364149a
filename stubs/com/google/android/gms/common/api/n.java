/*
 * Stand-in for the Google Play services result callback (a plain stand-in, not the real
 * library). a(result) is called on the main thread.
 */
package com.google.android.gms.common.api;

public interface n<R> {
	void a(R result);
}
