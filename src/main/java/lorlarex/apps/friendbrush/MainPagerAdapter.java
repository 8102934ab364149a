/*
 * Supplies the three home-screen pages and their tab titles to the pager: index 0 is the
 * dashboard, 1 the brushes list and every other index the creations list. Titles are the string
 * resources upper-cased in the default locale, and MainActivity builds one tab per page from them.
 */
package lorlarex.apps.friendbrush;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import lorlarex.apps.friendbrush.ui.core.BrushesFragment;
import lorlarex.apps.friendbrush.ui.core.CreationsFragment;
import lorlarex.apps.friendbrush.ui.core.DashboardFragment;

import java.util.Locale;

public class MainPagerAdapter extends FragmentPagerAdapter {
	final MainActivity activity;

	public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/**
	 * Any index other than 0 or 1 falls to CreationsFragment, so an index past getCount still gets
	 * a page rather than an error.
	 */
	@Override
	public Fragment getItem(int i) {
		Fragment fragment;
		switch (i) {
		case 0:
			fragment = new DashboardFragment();
			break;
		case 1:
			fragment = new BrushesFragment();
			break;
		default:
			fragment = new CreationsFragment();
			break;
		}

		return fragment;
	}

	/**
	 * Fixed at three; must stay in step with the cases in getItem and getPageTitle.
	 */
	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		final Locale l = Locale.getDefault();
		switch (position) {
		case 0:
			return activity.getString(R.string.title_dashboard)
					.toUpperCase(l);
		case 1:
			return activity.getString(R.string.title_my_brushes)
					.toUpperCase(l);
		default:
			return activity.getString(R.string.title_my_creations)
					.toUpperCase(l);
		}
	}
}
