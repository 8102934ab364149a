// Plain stand-in for the analytics service's tracker (shrunk name com.google.b.a.a.ay);
// not the real library. Hits are kept in memory, never sent anywhere.
package com.google.b.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A tracker for one tracking id: holds set fields and keeps the hits it is sent. */
public class ay {
	private final ak analytics;
	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	ay(ak analytics, String trackingId) {
		this.analytics = analytics;
		fields.put("&tid", trackingId);
	}

	/** Sets a field that goes with every later hit (e.g. "&cd", the screen name). */
	public synchronized void a(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	/** Sends a hit: kept with the set fields unless analytics is opted out. */
	public synchronized void a(Map<String, String> hit) {
		if (analytics.isOptOut()) {
			return;
		}
		Map<String, String> full = new HashMap<String, String>(fields);
		full.putAll(hit);
		sent.add(full);
		analytics.d().log(ap.INFO, "hit " + full);
	}

	/** The hits kept so far, oldest first (for tests). */
	public synchronized List<Map<String, String>> getSentHits() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(sent));
	}
}
