// Plain stand-in for the analytics service's hit builder (shrunk name com.google.b.a.a.aq);
// not the real library. Field names follow the public measurement protocol ("&t", "&ec", ...).
package com.google.b.a.a;

import java.util.HashMap;
import java.util.Map;

/** Builds the fields of one hit: an event, a timing or an app view. */
public class aq {
	private final Map<String, String> fields = new HashMap<String, String>();

	private aq(String type) {
		fields.put("&t", type);
	}

	private aq set(String key, Object value) {
		if (value != null) {
			fields.put(key, String.valueOf(value));
		}
		return this;
	}

	/** An event hit; label and value may be null. */
	public static aq a(String category, String action, String label, Long value) {
		return new aq("event").set("&ec", category).set("&ea", action).set("&el", label).set("&ev", value);
	}

	/** A timing hit of the given milliseconds; name and label may be null. */
	public static aq a(String category, Long timing, String name, String label) {
		return new aq("timing").set("&utc", category).set("&utt", timing).set("&utv", name).set("&utl", label);
	}

	/** An app view hit; the screen name comes from the tracker's "&cd" field. */
	public static aq b() {
		return new aq("appview");
	}

	/** The built hit. */
	public Map<String, String> a() {
		return new HashMap<String, String>(fields);
	}
}
