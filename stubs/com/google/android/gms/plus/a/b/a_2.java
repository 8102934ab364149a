/*
 * Stand-in for a Google+ person (a plain stand-in, not the real library): n() the display name,
 * q() the image.
 */
package com.google.android.gms.plus.a.b;

public final class a_2 {
	private final String displayName;
	private final f image;

	public a_2(String displayName, f image) {
		this.displayName = displayName;
		this.image = image;
	}

	public String n() {
		return displayName;
	}

	public f q() {
		return image;
	}
}
