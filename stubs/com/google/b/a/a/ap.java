// Plain stand-in for the analytics service's log levels (shrunk name com.google.b.a.a.ap);
// not the real library.
package com.google.b.a.a;

import android.util.Log;

/** Log levels of the analytics logger, lowest first. */
public enum ap {
	VERBOSE(Log.VERBOSE), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR);

	final int priority;

	ap(int priority) {
		this.priority = priority;
	}
}
