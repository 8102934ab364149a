/*
 * Stand-in for the Google+ people load result (a plain stand-in, not the real library): the
 * people of one page, the status and the token of the next page (null on the last page).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.a.b.k;

public final class d {
	private final Status status;
	private final k people;
	private final String nextPageToken;

	public d(Status status, k people, String nextPageToken) {
		this.status = status;
		this.people = people;
		this.nextPageToken = nextPageToken;
	}

	public k f_() {
		return people;
	}

	public Status b() {
		return status;
	}

	public String g_() {
		return nextPageToken;
	}
}
