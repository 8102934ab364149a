/*
 * Builds a banner view for an activity and appends it as the last child of a page's root, full
 * width and 50 dp tall.
 */
package lorlarex.apps.friendbrush.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

import com.google.android.gms.ads.f;

/**
 * Makes the ad banner shown on the wizards' progress pages.
 */
public final class AdBanner {

	private AdBanner() {
	}

	/**
	 * Makes a banner and adds it at the bottom of the given layout root.
	 * @param activity The activity the banner belongs to
	 * @param root The root view of the page, a ViewGroup
	 * @return The banner, for the caller's destroy, pause and resume calls
	 */
	public static f createBanner(Activity activity, View root) {
		f banner = new f(activity);
		int height = FriendBrush.dpToPx(50);
		// A LinearLayout root gets LinearLayout params so it can lay the child out by its own
		// rules; any other root gets plain params.
		ViewGroup.LayoutParams params = root instanceof LinearLayout
				? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
				: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		((ViewGroup) root).addView(banner, params);
		return banner;
	}
}
