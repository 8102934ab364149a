/*
 * Attached by BrushesFragment to the first child of the tap-to-create empty view; it opens the
 * same name dialog as the add menu item.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.view.View;

/**
 * Triggers a new brush dialog when clicked.
 */
class TapToCreateClickListener implements View.OnClickListener {
	final BrushesFragment fragment;
	
	TapToCreateClickListener(BrushesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.showNewBrushDialog();
	}
}
