/*
 * Keeps the action-bar tabs following the pager: each newly selected page selects the tab with the
 * same index and ends any action mode the activity holds, clearing its field.
 */
package lorlarex.apps.friendbrush;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final MainActivity mainActivity;
	final ActionBar actionBar;

	PageChangeListener(MainActivity mainActivity, ActionBar actionBar) {
		this.mainActivity = mainActivity;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
		if (mainActivity.actionMode != null) {
			mainActivity.actionMode.finish();
			mainActivity.actionMode = null;
		}
	}
}
