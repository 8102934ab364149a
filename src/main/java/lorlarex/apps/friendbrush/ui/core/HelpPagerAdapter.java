package lorlarex.apps.friendbrush.ui.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.aa;
import android.support.v4.app.q;

import lorlarex.apps.friendbrush.R;

/**
 * Controls which HelpFragments are displayed and manages the tab bar.
 */
public class HelpPagerAdapter extends aa {
	/**
	 * Supplies the resources used for page titles and the split flag used by d.
	 */
	final HelpActivity activity;
	
	public HelpPagerAdapter(HelpActivity activity, q fm) {
		super(fm);
		this.activity = activity;
	}

	/**
	 * Builds a new HelpFragment for each index.
	 */
	@Override
	public Fragment a(int index) {
		return HelpFragment.newInstance(index);
	}

	/**
	 * The page count is taken from HelpActivity.pageLayouts, so it changes with that array.
	 */
	@Override
	public int b() {
		return HelpActivity.pageLayouts.length;
	}
	
	/**
	 * Indexes 0 to 5 have their own titles. Any other index, such as 6, gets help_title_premium.
	 */
	@Override
	public CharSequence c(int index) {
		int resId = R.string.help_title_premium;
		switch (index) {
		case 0:
			resId = R.string.action_about;
			break;
		case 1:
			resId = R.string.help_title_home;
			break;
		case 2:
			resId = R.string.title_new_brush;
			break;
		case 3:
			resId = R.string.title_new_creation;
			break;
		case 4:
			resId = R.string.title_creation_viewer;
			break;
		case 5:
			resId = R.string.action_settings;
			break;
		}
		
		return activity.getResources().getString(resId);
	}
	
	/**
	 * Every index gets the same value, which depends only on activity.split.
	 */
	@Override
	public float d(int index) {
		return activity.split ? 0.5f : 1f;
	}
}
