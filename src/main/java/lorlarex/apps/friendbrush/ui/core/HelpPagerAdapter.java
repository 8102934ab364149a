/*
 * Feeds the help ViewPager with one HelpFragment per entry in HelpActivity.pageLayouts, each
 * created on demand by index. Page titles come from a fixed index-to-string mapping, and pages are
 * half width when the activity's split flag is set.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import lorlarex.apps.friendbrush.R;

/**
 * Controls which HelpFragments are displayed and manages the tab bar.
 */
public class HelpPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Supplies the resources used for page titles and the split flag used by getPageWidth.
	 */
	final HelpActivity activity;
	
	public HelpPagerAdapter(HelpActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int index) {
		return HelpFragment.newInstance(index);
	}

	@Override
	public int getCount() {
		return HelpActivity.pageLayouts.length;
	}
	
	@Override
	public CharSequence getPageTitle(int index) {
		// Indexes 0 to 5 each map to their own title; any other index, such as 6, keeps this
		// premium help title.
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
	
	@Override
	public float getPageWidth(int index) {
		// In split mode two pages share the screen at 0.5 each.
		return activity.split ? 0.5f : 1f;
	}
}
