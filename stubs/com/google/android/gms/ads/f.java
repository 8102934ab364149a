// Plain stand-in for the ads service's banner view (shrunk name com.google.android.gms.ads.f);
// not the real library. It loads nothing and shows a grey placeholder bar reading "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** A banner placeholder with the destroy, pause and resume calls of a banner view. */
public class f extends TextView {
	private boolean paused = false;
	private boolean destroyed = false;

	public f(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	/** Destroy: the banner leaves its parent and stays stopped. */
	public void a() {
		destroyed = true;
		paused = true;
		// Leaving the parent is this stub's own step; the ads library's destroy leaves the view
		// where it is.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/** Pause. */
	public void b() {
		paused = true;
	}

	/** Resume, unless destroyed. */
	public void c() {
		paused = destroyed;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
