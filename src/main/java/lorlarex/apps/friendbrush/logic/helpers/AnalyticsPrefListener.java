package lorlarex.apps.friendbrush.logic.helpers;

import android.content.SharedPreferences;

import com.google.b.a.a.ak;

/**
 * Listens for changes in the "pref_analytics" setting and updates the
 * analytics opt-out accordingly.
 */
class AnalyticsPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final FriendBrush brush;
	
	AnalyticsPrefListener(FriendBrush brush) {
		this.brush = brush;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Called for every preference change, but only pref_analytics matters. The default true
		// means enabled, so the negated value is passed, as in initAnalytics.
		if (key.equals("pref_analytics")) {
			ak.a(FriendBrush.getContext()).a(
					!prefs.getBoolean(key, true));
		}
	}
}
