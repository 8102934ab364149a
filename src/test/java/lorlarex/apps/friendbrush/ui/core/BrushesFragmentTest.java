/*
 * Tests the My Brushes page of the main screen with a brush crunched from a 25-photo gallery
 * album. makeBrush runs the crunch service to completion, openBrushes brings the page up and lays
 * it out, and deleteFirst drives the grid's action mode through the confirm dialog. One test taps
 * the brush to preview its tile sheet, starts a creation from it, then deletes it along with its
 * files. The other ties the brush to a saved creation first and checks that the delete is refused
 * with a toast.
 */
package lorlarex.apps.friendbrush.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.TaggedPhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.workers.CrunchWorker;
import lorlarex.apps.friendbrush.ui.wizards.creation.NewCreationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class BrushesFragmentTest extends AppTest {
	/** Crunches a brush "Sea" from a gallery album of 25 photos, as the wizard would */
	Brush makeBrush() throws Exception {
		// Each photo gets a different red level, from 0 up to 24 * 10 = 240, which stays inside
		// the 0 to 255 channel range.
		for (int i = 0; i < 25; i++)
			addToGallery(writePhoto("p" + i + ".jpg", Color.rgb(i * 10, 100, 200), 40, 40), 1, "Camera", i);
		// The single list item names the "Camera" album with its 25 photos, so the crunch reads
		// every photo added above.
		app.startService(new Intent(app, CrunchWorker.class).putExtra("BRUSH_NAME", "Sea")
				.putExtra("BRUSH_FLAGS", 18).putExtra("TILE_WIDTH", 32)
				.putExtra("TILE_LIST", new TaggedPhotoListItem[] { new TaggedPhotoListItem("", "Camera", "1", 25) }));
		// The service only runs here, so the brush row exists by the next line; get(0) would throw
		// on an empty list.
		runServices();
		return BrushDatabase.getInstance().getAllBrushes().get(0);
	}

	/** Opens My Brushes and returns its fragment, laid out */
	static BrushesFragment openBrushes(MainActivity main) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		// Layout is needed so the grid has child views for getChildAt(0) and can take clicks and
		// checks.
		layout(main.getWindow().getDecorView());
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof BrushesFragment)
				return (BrushesFragment) f;
		// Null means the pager has not attached the page, so a caller fails at its first use of
		// the result.
		return null;
	}

	/** Checks the first brush, taps Delete in the action mode and confirms */
	static void deleteFirst(MainActivity main, BrushesFragment fragment) {
		// Checking an item is what opens the main activity's action mode; without it actionMode is
		// null and the menu call fails.
		fragment.gridView.setItemChecked(0, true);
		main.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread work so that either the deletion or the refusal toast is visible
		// to the assertions that follow.
		idle();
	}

	@Test
	public void myBrushesPreviewsStartsCreationAndDeletes() throws Exception {
		Brush brush = makeBrush();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BrushesFragment fragment = openBrushes(main);
		assertEquals(1, fragment.gridView.getCount());
		View item = fragment.gridView.getChildAt(0);
		assertEquals("Sea", ((TextView) item.findViewById(R.id.brushName)).getText().toString());
		// Both numbers come from makeBrush: the album's 25 photos and TILE_WIDTH 32.
		assertEquals("25 photos, 32x32 tiles", ((TextView) item.findViewById(R.id.photoStats)).getText().toString());

		// A tap previews the tile sheet; tapping the preview offers a creation from the brush.
		fragment.gridView.performItemClick(item, 0, 0);
		idle();
		assertEquals(View.VISIBLE, fragment.previewImage.getVisibility());
		// 512 px is 16 tiles of 32 px, the same 16-tile row width the viewer test uses to index a
		// sheet.
		assertEquals(512, ((BitmapDrawable) fragment.previewImage.getDrawable()).getBitmap().getWidth());
		fragment.previewImage.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent creation = shadowOf(main).getNextStartedActivity();
		assertEquals(NewCreationActivity.class.getName(), creation.getComponent().getClassName());
		// The brush travels under the BRUSH_NAME key as its created value, not as its display name
		// "Sea".
		assertEquals(brush.getCreated(), creation.getStringExtra("BRUSH_NAME"));

		// An unused brush is deleted with its files.
		deleteFirst(main, fragment);
		assertEquals(0, fragment.gridView.getCount());
		assertTrue(BrushDatabase.getInstance().getAllBrushes().isEmpty());
		assertFalse(new File(brush.getCanvas()).exists());
		// The canvas's folder must also be empty afterwards, so no other brush file is left
		// behind.
		assertEquals(0, new File(brush.getCanvas()).getParentFile().list().length);
	}

	@Test
	public void brushUsedByCreationIsKept() throws Exception {
		Brush brush = makeBrush();
		Creation creation = BrushFiles.saveCreation(brush.getCreated(), new int[] { 1, 1, 0 },
				Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// The creation row is what makes the brush count as used; saving the files alone does not
		// insert it.
		BrushDatabase.getInstance().insertCreation(creation);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BrushesFragment fragment = openBrushes(main);

		deleteFirst(main, fragment);
		// The refusal is reported by a toast, whose text is read from the standard toast layout's
		// text view.
		assertEquals(main.getString(R.string.message_cannot_delete), ((TextView) ShadowToast.getLatestToast()
				.getView().findViewById(R.id.text)).getText().toString());
		assertEquals(1, fragment.gridView.getCount());
		assertEquals(1, BrushDatabase.getInstance().getAllBrushes().size());
		// The refused delete leaves the grid, the database row and the sheet file exactly as they
		// were.
		assertTrue(new File(brush.getCanvas()).exists());
	}
}
