// A plain stand-in for the Facebook SDK's GraphObject, not the real library.
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An object of a Graph document. Numbers that fit come back as Integer, nested objects as
 * GraphObject, JSON null as null.
 */
public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public Object getProperty(String propertyName) {
		final Object value = json.opt(propertyName);

		if (value == JSONObject.NULL)
			return null;
		if (value instanceof JSONObject)
			return new GraphObject((JSONObject) value);
		if (value instanceof Number
				&& ((Number) value).doubleValue() == ((Number) value).intValue())
			return Integer.valueOf(((Number) value).intValue());
		return value;
	}

	public <T extends GraphObject> T getPropertyAs(String propertyName, Class<T> graphObjectClass) {
		final JSONObject value = json.optJSONObject(propertyName);
		return value == null ? null : wrap(value, graphObjectClass);
	}

	/** Null when the property is not a list; entries that are not objects are left out. */
	public <T extends GraphObject> GraphObjectList<T> getPropertyAsList(String propertyName,
			Class<T> graphObjectClass) {
		final JSONArray array = json.optJSONArray(propertyName);
		if (array == null)
			return null;

		final GraphObjectList<T> list = new GraphObjectList<T>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject item = array.optJSONObject(i);
			if (item != null)
				list.add(wrap(item, graphObjectClass));
		}
		return list;
	}

	/** This object as the given kind (GraphObject or GraphUser). */
	public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
		return wrap(json, graphObjectClass);
	}

	private static <T extends GraphObject> T wrap(JSONObject json, Class<T> graphObjectClass) {
		// Only GraphUser and GraphObject can be made here, and any other subclass makes cast throw
		// ClassCastException. The SDK's factory builds a proxy for any interface that extends
		// GraphObject.
		return graphObjectClass.cast(graphObjectClass == GraphUser.class ? new GraphUser(json)
				: new GraphObject(json));
	}
}
