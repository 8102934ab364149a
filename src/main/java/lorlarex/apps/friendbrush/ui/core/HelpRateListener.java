/*
 * Starts the intent built by HelpFragment.marketIntent when tapped. If no installed activity can
 * handle it, the ActivityNotFoundException is only printed as a stack trace.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

class HelpRateListener implements View.OnClickListener {
	final HelpFragment fragment;
	
	HelpRateListener(HelpFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		try { 
		    Intent rateIntent = HelpFragment.marketIntent(FriendBrush.getContext());
		    fragment.startActivity(rateIntent);
		}
		catch (ActivityNotFoundException ex) { 
			ex.printStackTrace();
		}
	}
}
