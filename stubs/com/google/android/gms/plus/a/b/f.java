/*
 * Stand-in for a Google+ person's image (a plain stand-in, not the real library): h() tells
 * whether it has a URL, g() the URL, which answers ?sz=N with the picture at N x N.
 */
package com.google.android.gms.plus.a.b;

public final class f {
	private final String url;

	public f(String url) {
		this.url = url;
	}

	public boolean h() {
		return url != null;
	}

	public String g() {
		return url;
	}
}
