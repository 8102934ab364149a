/*
 * Tests that each screen's help action opens HelpActivity on its own page, and that the about
 * page's buttons start view intents. openedHelp takes the next intent the source activity started,
 * launches help from it and checks the current page and its title, so every help click must be
 * followed by one openedHelp call. A second test, run on a wide landscape screen, checks the page
 * count, the titles and the split page width.
 */
package lorlarex.apps.friendbrush.ui.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.ui.wizards.brush.NewBrushActivity;
import lorlarex.apps.friendbrush.ui.wizards.creation.NewCreationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class HelpActivityTest extends AppTest {
	/** Starts help from the intent the activity asked for and checks the page it shows. */
	private HelpActivity openedHelp(Activity from, int page, String title) {
		// The intent is taken off the started-activity queue, so each help click is consumed
		// exactly once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.helpPager);
		assertEquals(page, pager.getCurrentItem());
		assertEquals(title, pager.getAdapter().getPageTitle(page));
		return help;
	}

	@Test
	public void helpActionsOpenTheirPagesAndAboutLinksOpen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.action_help);
		HelpActivity help = openedHelp(main, 1, "Home");
		main.findViewById(R.id.whyButton).performClick();
		// The dashboard's why button leads to page 6, the premium page.
		openedHelp(main, 6, "Premium");

		Activity brush = Robolectric.buildActivity(NewBrushActivity.class,
				new Intent(app, NewBrushActivity.class).putExtra("BRUSH_NAME", "Mine")).setup().get();
		shadowOf(brush).clickMenuItem(R.id.action_help);
		openedHelp(brush, 2, "New Brush");
		Activity creation = Robolectric.setupActivity(NewCreationActivity.class);
		shadowOf(creation).clickMenuItem(R.id.action_help);
		openedHelp(creation, 3, "New Creation");

		// The about page, one swipe left of home: rate opens the market page, profile the web page.
		((ViewPager) help.findViewById(R.id.helpPager)).setCurrentItem(0);
		idle();
		help.findViewById(R.id.helpRateButton).performClick();
		Intent rate = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=lorlarex.apps.friendbrush", rate.getDataString());
		help.findViewById(R.id.helpProfileButton).performClick();
		Intent profile = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, profile.getAction());
		assertEquals("https://plus.google.com/100000000000000000001", profile.getDataString());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void pagesPastTheKnownOnesArePremiumAndWideScreensSplit() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		PagerAdapter adapter = ((ViewPager) help.findViewById(R.id.helpPager)).getAdapter();
		// The adapter reports 7 pages, 0 to 6.
		assertEquals(7, adapter.getCount());
		assertEquals("About", adapter.getPageTitle(0));
		assertEquals("Settings", adapter.getPageTitle(5));
		assertEquals("Premium", adapter.getPageTitle(6));
		// Index 9 lies past the last page, yet its title is still "Premium".
		assertEquals("Premium", adapter.getPageTitle(9));
		// On this wide screen each page takes half the pager's width, so two pages show side by
		// side.
		assertEquals(0.5f, adapter.getPageWidth(3), 0f);
	}
}
