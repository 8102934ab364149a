/*
 * Builds one preference screen from two XML resources held in FriendBrush, adding the general one
 * first so it lists above the advanced one. Once the general resource is added, its id is recorded
 * back into FriendBrush.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

/**
 * Shows the general and the advanced preference screens that FriendBrush names, one after the
 * other.
 */
public class SettingsActivity extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int generalXml = FriendBrush.generalPrefsRes;
		addPreferencesFromResource(generalXml);
		FriendBrush.loadedGeneralXml = generalXml;
		addPreferencesFromResource(FriendBrush.advancedPrefsRes);
	}
}
