/*
 * Starts MainActivity on an empty app and checks several things: the three tabs, the two-way link
 * between tabs and pager, and the empty dashboard text and grid prompts. It also checks the
 * intents the notice's two buttons start, and that recreating the activity shows no second notice.
 */
package lorlarex.apps.friendbrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorlarex.apps.friendbrush.ui.core.CreationsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {
	@Test
	public void startShowsTabsNoticeAndEmptyStates() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("DASHBOARD", bar.getTabAt(0).getText());
		assertEquals("MY BRUSHES", bar.getTabAt(1).getText());
		assertEquals("MY CREATIONS", bar.getTabAt(2).getText());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Selecting a tab must move the pager, and moving the pager must select the tab, so both
		// directions are checked.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());

		// Empty app: the dashboard says so, and both grids show their prompts.
		assertEquals(activity.getString(R.string.dash_no_brushes),
				((TextView) activity.findViewById(R.id.dash_friend_bases)).getText().toString());
		// Moving to the last page and idling lets the pager create and lay out that page's
		// fragment before the loop reads the fragment views.
		pager.setCurrentItem(2);
		idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Fragments without a view or without the prompt are skipped, and only
			// CreationsFragment's prompt text is compared.
			if (f.getView() == null || f.getView().findViewById(R.id.tapToCreate) == null)
				continue;
			View prompt = f.getView().findViewById(R.id.tapToCreate);
			assertEquals(View.VISIBLE, prompt.getVisibility());
			if (f instanceof CreationsFragment)
				assertEquals(activity.getString(R.string.creations_need_brush),
						((TextView) ((ViewGroup) prompt).getChildAt(0)).getText().toString());
		}

		// The notice: Get it opens the market page, Report a mail chooser.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs work the click posted, after which the started activity can be read.
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The id in the data is the app's own package name.
		assertEquals("market://details?id=lorlarex.apps.friendbrush", market.getDataString());
		notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// The mail intent is wrapped in a chooser and read back from its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		// A restored activity does not show the notice again.
		int shown = ShadowDialog.getShownDialogs().size();
		// recreate hands saved state to the new activity, so this checks the restore path rather
		// than a first start.
		controller.recreate();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
