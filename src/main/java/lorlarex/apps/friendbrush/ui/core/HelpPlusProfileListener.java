/*
 * Passes a fixed identifier string to HelpFragment.openUrl each time the bound view is tapped.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.view.View;

class HelpPlusProfileListener implements View.OnClickListener {
	final HelpFragment fragment;
	
	HelpPlusProfileListener(HelpFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		HelpFragment.openUrl(fragment, "100000000000000000001");
	}
}
