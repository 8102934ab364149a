/*
 * Stand-in for the Google+ person buffer (a plain stand-in, not the real library): a() the
 * count, b(int) a person, b() releases the people.
 */
package com.google.android.gms.plus.a.b;

import java.util.List;

public final class k {
	private final List<a_2> people;

	public k(List<a_2> people) {
		this.people = people;
	}

	public int a() {
		return people.size();
	}

	public a_2 b(int position) {
		return people.get(position);
	}

	public void b() {
		people.clear();
	}
}
