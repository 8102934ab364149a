package lorlarex.apps.friendbrush;

import android.support.v4.view.cj;
import android.support.v7.a.a_2;

class PageChangeListener extends cj {
	final MainActivity mainActivity;
	final a_2 actionBar;

	PageChangeListener(MainActivity mainActivity, a_2 actionBar) {
		this.mainActivity = mainActivity;
		this.actionBar = actionBar;
	}

	/**
	 * Ends any open action mode when the page changes, and clears the reference so it is not
	 * finished twice.
	 */
	@Override
	public void a(int position) {
		actionBar.b(position);
		if (mainActivity.actionMode != null) {
			mainActivity.actionMode.finish();
			mainActivity.actionMode = null;
		}
	}
}
