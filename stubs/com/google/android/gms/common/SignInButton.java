/*
 * Stand-in for the Google Play services sign-in button view: a plain Button saying "Sign in",
 * not the real library.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Plain text only, with no branded look or size and colour setters as in Play services.
		setText("Sign in");
	}
}
