/*
 * Runs the home screen: three action-bar tabs kept in step with a ViewPager whose pages come from
 * MainPagerAdapter. Tab clicks move the pager through selectPage, and page swipes come back
 * through PageChangeListener, which selects the matching tab and ends any open actionMode.
 * Lifecycle events (create, save, back, activity results) are forwarded to ConnectivityHelper and
 * FriendBrush. A fresh launch also shows a testing-build dialog whose buttons use the three click
 * listener classes.
 */
package lorlarex.apps.friendbrush;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import lorlarex.apps.friendbrush.logic.helpers.ActivityHooks;
import lorlarex.apps.friendbrush.logic.helpers.ConnectivityHelper;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.ui.core.SettingsActivity;

import com.google.b.a.a.aq;

public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {
	MainPagerAdapter pagerAdapter;
	ViewPager pager;
	/**
	 * Not set in this class; PageChangeListener finishes it and sets it back to null whenever the
	 * page changes.
	 */
	public ActionMode actionMode;

	/**
	 * Moves the pager to the page whose index tab.getPosition() returns; the other two are left empty.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		selectPage(tab.getPosition());
	}

	public void selectPage(int i) {
		pager.setCurrentItem(i);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach FriendBrush.dispatchActivityResult only after the superclass has handled
		// them.
		FriendBrush.dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ConnectivityHelper.getInstance().handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FriendBrush.getTracker().a("&cd", "Home (XDA)");
		// ConnectivityHelper receives the bundle here and writes to it in onSaveInstanceState, so
		// the state it keeps survives recreation of the activity.
		ConnectivityHelper.getInstance().init(this, savedInstanceState);
		ActivityHooks.applyDefaultPrefs(getApplicationContext());
		setContentView(R.layout.activity_main);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// Swipes report back through PageChangeListener, so the selected tab follows the pager as
		// well as the other way round.
		pager.setOnPageChangeListener(new PageChangeListener(this, actionBar));

		// One tab per adapter page, titled by pagerAdapter.getPageTitle(i), so tab index i matches page index
		// i.
		for (int i = 0; i < pagerAdapter.getCount(); i++)
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));

		// Only on a fresh start; after recreation the bundle is non-null and the dialog is not
		// shown again. Touches outside the dialog do not close it.
		if (savedInstanceState == null) {
			final View content = getLayoutInflater().inflate(R.layout.xda, null,
					false);
			new AlertDialog.Builder(this)
					.setCustomTitle(content)
					.setMessage(
							"This version of the app is for testing purposes only. If you wish to report a bug, hit the report button. Otherwise you can get the official version for free.")
					.setPositiveButton("Get it",
							new GetItClickListener(this))
					.setNeutralButton("Report",
							new ReportClickListener(this))
					.setNegativeButton(android.R.string.no,
							new CancelClickListener(this))
					.show().setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		// Settings and help are consumed here; any other item is left to the superclass, and its
		// answer is returned.
		boolean handled = true;

		if (id == R.id.action_settings)
			startActivity(new Intent(this, SettingsActivity.class));
		else if (id == R.id.action_help)
			FriendBrush.openHelp(this, 1);
		else
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		ConnectivityHelper.getInstance().saveState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		FriendBrush.refresh();
		FriendBrush.getTracker().a(aq.b().a());
	}
}
