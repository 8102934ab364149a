// A plain stand-in for the Facebook SDK's GraphUser, not the real library.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A user object of a Graph document (/me, the entries of /me/friends).
 */
public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return (String) getProperty("id");
	}

	public String getName() {
		return (String) getProperty("name");
	}
}
