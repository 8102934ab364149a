/*
 * Hosts the help pages: the inflated layout holds a pager, and the pager gets an adapter that
 * builds one page per entry of pageLayouts. On a first start the pager jumps to the page that the
 * "section_number" extra names.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import lorlarex.apps.friendbrush.R;

/**
 * Shows the help pages in a ViewPager with their titles as tabs, opened at the page given by the
 * "section_number" extra.
 */
public class HelpActivity extends ActionBarActivity {
	/**
	 * One layout per help page, in the order of HelpPagerAdapter's titles.
	 */
	static int[] pageLayouts = {
		R.layout.help_about,
		R.layout.help_home,
		R.layout.help_new_brush,
		R.layout.help_new_creation,
		R.layout.help_creation_viewer,
		R.layout.help_settings,
		R.layout.help_premium
	};
	
	/**
	 * True where the screen is wide enough for two pages side by side.
	 */
	boolean split;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The value comes from a resource, so it follows whichever configuration the resource
		// qualifiers select.
		split = getResources().getBoolean(R.bool.help_split);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		ViewPager pager = (ViewPager) findViewById(R.id.helpPager);
		pager.setAdapter(new HelpPagerAdapter(this, getSupportFragmentManager()));
		// On recreation the pager restores its own page.
		if (savedInstanceState == null) {
			// A missing extra gives 0, the about page, which is first in pageLayouts. ViewPager
			// clamps an index past the last page to the last page.
			pager.setCurrentItem(getIntent().getIntExtra("section_number", 0));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// finish returns to whichever activity opened help rather than starting a parent, so
			// the back stack is kept.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
