/*
 * Tests the Dashboard and My Creations pages of the main screen against one creation made before
 * each test. They check that the dashboard's latest picture fades in with its real colours, that
 * the grid lists the creation with its date, and that both open the viewer with the creation's id.
 * They also check that deleting removes the row and the files and frees the brush, and that an
 * item selected and then deselected mid-animation ends up collapsed. fragment() switches the pager
 * to the page of the wanted kind before looking up the fragment.
 */
package lorlarex.apps.friendbrush.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.ui.wizards.creation.NewCreationActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

public class CreationsFragmentTest extends AppTest {
	private Creation made;
	private MainActivity activity;

	@Before
	public void oneCreation() throws Exception {
		// Output "1" gives the small creation that the produce helper writes, and the dashboard
		// shows it as the latest one.
		NewCreationActivityTest.prefs("pref_output_dimension_l", "1");
		made = NewCreationActivityTest.produce(NewCreationActivityTest.makeBrush(2),
				NewCreationActivityTest.quarters(app.getExternalFilesDir(null) + "/q.png"));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void myCreationsAndDashboardShowTheCreation() {
		layout(activity.getWindow().getDecorView());
		idle();
		ImageView latest = (ImageView) fragment(DashboardFragment.class).getView().findViewById(R.id.image);
		assertEquals(View.VISIBLE, latest.getVisibility());
		assertNotNull(latest.getDrawable());
		// Once faded in, a drawing of the dashboard shows the picture in its own colours.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Bitmap screen = layout(activity.getWindow().getDecorView());
		int[] at = new int[2];
		latest.getLocationInWindow(at);
		// The sample point lies three quarters of the way across and down, inside the picture's
		// lower-right quarter.
		assertEquals(Color.YELLOW, screen.getPixel(at[0] + latest.getWidth() * 3 / 4, at[1] + latest.getHeight() * 3 / 4));
		latest.performClick();
		assertViewerOpened();

		CreationsFragment creations = fragment(CreationsFragment.class);
		assertEquals(1, creations.gridView.getAdapter().getCount());
		// The first getView starts loading the thumbnail; once idle() has let it finish, the
		// second getView finds the image already set.
		creations.gridView.getAdapter().getView(0, null, creations.gridView);
		idle();
		View item = creations.gridView.getAdapter().getView(0, null, creations.gridView);
		assertNotNull(((ImageView) item.findViewById(R.id.image)).getDrawable());
		assertEquals(FriendBrush.formatDate(made.getCreated()),
				((TextView) item.findViewById(R.id.creationDate)).getText().toString());
		creations.gridView.performItemClick(item, 0, 0);
		assertViewerOpened();
	}

	@Test
	public void deletingRemovesRowAndFilesAndFreesBrush() {
		Brush brush = BrushDatabase.getInstance().getBrush(made.getBrush());
		// While a creation uses the brush, deleteBrushIfUnused refuses and returns false; this
		// test ends by checking that it then succeeds.
		assertFalse(BrushDatabase.getInstance().deleteBrushIfUnused(brush));
		CreationsFragment creations = fragment(CreationsFragment.class);
		creations.gridView.setItemChecked(0, true);
		activity.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(0, BrushDatabase.getInstance().countCreations());
		assertEquals(0, creations.gridView.getAdapter().getCount());
		// Deleting a creation must leave the "creations" folder empty, not just remove the
		// database row.
		assertEquals(0, new File(app.getFilesDir(), "creations").list().length);
		// With no creations left, the page shows its tap-to-create hint.
		assertEquals(View.VISIBLE, creations.getView().findViewById(R.id.tapToCreate).getVisibility());
		assertTrue(BrushDatabase.getInstance().deleteBrushIfUnused(brush));
	}

	@Test
	public void selectingAndDeselectingMidAnimationEndsCollapsed() {
		CreationsFragment creations = fragment(CreationsFragment.class);
		creations.gridView.setItemChecked(0, true);
		// Rebinding the item after each check change starts the expand, or the collapse, animation
		// for that creation id.
		creations.gridView.getAdapter().getView(0, null, creations.gridView);
		creations.gridView.setItemChecked(0, false);
		View item = creations.gridView.getAdapter().getView(0, null, creations.gridView);
		// Ending the animator jumps it to its final state, which must match the last selection:
		// not checked.
		creations.animators.get(made.getCreationId()).end();
		assertFalse(creations.expandedStates.get(made.getCreationId()));
		// A collapsed item's image is back at 150 dp wide.
		assertEquals(FriendBrush.dpToPx(150), item.findViewById(R.id.image).getLayoutParams().width);
	}

	private void assertViewerOpened() {
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(CreationViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(made.getCreationId(), viewer.getIntExtra("CREATION_ID", -1));
	}

	/** The page of the given kind, brought on screen. */
	private <T extends Fragment> T fragment(Class<T> kind) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Page 2 holds My Creations; any other kind asks for page 0, the dashboard.
		pager.setCurrentItem(kind == CreationsFragment.class ? 2 : 0);
		idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (kind.isInstance(f))
				return kind.cast(f);
		// Null when no attached fragment is of that kind, for example a class on a page other than
		// 0 or 2.
		return null;
	}
}
