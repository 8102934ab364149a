package lorlarex.apps.friendbrush.logic.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lorlarex.apps.friendbrush.R;

/* An activity hook helper that allows us to configure the behavior of the app
 * differently. NOOP by default. */
public final class ActivityHooks {
	static ActivityHook hook = null;
	
	/**
	 * Every hook here is a no-op. Because handleResult returns false, all activity results go on
	 * to ConnectivityHelper.
	 */
	public static boolean isHookEnabled() {
		return false;
	}
	
	public static void setupActivity(Activity current) {
	}
	
	public static void applyDefaultPrefs(Context context) {
		// These are the same values FriendBrush starts with, so calling this restores the initial
		// preference screens.
		FriendBrush.generalPrefsRes = R.xml.pref_general2;
		FriendBrush.advancedPrefsRes = R.xml.pref_advanced2;
	}
	
	public static boolean handleResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
