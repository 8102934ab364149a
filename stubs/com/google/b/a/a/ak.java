// Plain stand-in for the analytics service's entry point (shrunk name com.google.b.a.a.ak);
// not the real library. It keeps everything on the device and sends nothing anywhere.
package com.google.b.a.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The analytics instance of an application: hands out trackers, holds the logger and the
 * app-wide opt-out flag.
 */
public class ak {
	private static final Map<Context, ak> instances = new WeakHashMap<Context, ak>();

	private final Map<String, ay> trackers = new HashMap<String, ay>();
	private final Logger logger = new Logger();
	private boolean optOut = false;

	/** The instance for the application the context belongs to. */
	public static synchronized ak a(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		ak instance = instances.get(app);
		if (instance == null) {
			instance = new ak();
			instances.put(app, instance);
		}
		return instance;
	}

	/** The tracker for a tracking id; the same id gives the same tracker. */
	public synchronized ay a(String trackingId) {
		ay tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new ay(this, trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/** The logger whose level is set with a(ap). */
	public Logger d() {
		return logger;
	}

	/** Sets the opt-out flag: while true, no hit is kept. */
	public void a(boolean optOut) {
		this.optOut = optOut;
		logger.log(ap.INFO, "opt-out " + optOut);
	}

	boolean isOptOut() {
		return optOut;
	}

	/** Writes to the Android log the messages at or above its level. */
	public static class Logger {
		private ap level = ap.WARNING;

		public void a(ap level) {
			this.level = level;
		}

		void log(ap messageLevel, String message) {
			if (messageLevel.ordinal() >= level.ordinal()) {
				Log.println(messageLevel.priority, "Analytics", message);
			}
		}
	}
}
