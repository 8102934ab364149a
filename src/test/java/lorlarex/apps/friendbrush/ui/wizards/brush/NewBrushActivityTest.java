/*
 * Drives the new-brush wizard under Robolectric from two entry points: the add-brush menu of
 * MainActivity and a bare wizard intent. Each test first seeds the gallery with solid-colour
 * photos through addPhotos. colour() keeps those photos far enough apart that every tile of the
 * crunched sheet can be traced back to one photo. startWizard taps a colour mode and then a source
 * by its item id. The tests then check photos, accept, run the crunch service, read the brush back
 * from BrushDatabase and compare its sheet through tile() within assertColor's per-channel
 * tolerance.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.ui.core.BrushesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NewBrushActivityTest extends AppTest {
	/** Photo i of the gallery: a distinct solid colour */
	static int color(int i) {
		// Red steps by 46 over i % 6, green by 50 over the next five groups of six, and blue by 60
		// per 30 photos, so the first 60 photos all differ; photo 7 is rgb(66, 80, 128). The
		// smallest step between two photos, 46, is far beyond assertColor's tolerance of 6, so a
		// tile can't pass as a neighbouring photo.
		return Color.rgb(20 + 46 * (i % 6), 30 + 50 * (i / 6 % 5), 128 + 60 * (i / 30));
	}

	/** Writes count photos p{first}.jpg ... into one gallery bucket, later ones taken later */
	void addPhotos(int first, int count, int bucket, String bucketName) throws Exception {
		// Each photo is 48 x 48 and gets the time 1000 + i, so within a bucket the highest index
		// is the newest; brushFromGalleryAlbum relies on that order.
		for (int i = first; i < first + count; i++)
			addToGallery(writePhoto("p" + i + ".jpg", color(i), 48, 48), bucket, bucketName, 1000 + i);
	}

	/** Starts the wizard with the intent, taps a colour mode and then the source with that flag */
	static NewBrushActivity startWizard(Intent intent, int modeButton, int source) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the clicks.
		NewBrushActivity wizard = Robolectric.buildActivity(NewBrushActivity.class, intent).setup().get();
		wizard.findViewById(modeButton).performClick();
		idle();
		// Sources are matched by item id, not position, since the offered list changes with
		// sign-ins; if no item carries that id, nothing is clicked and the wizard stays on the
		// source step.
		GridView sources = (GridView) wizard.findViewById(R.id.gridView);
		for (int i = 0; i < sources.getCount(); i++)
			if (sources.getItemIdAtPosition(i) == source)
				sources.performItemClick(null, i, source);
		idle();
		return wizard;
	}

	static Intent named(String name) {
		return new Intent().putExtra("BRUSH_NAME", name);
	}

	static int tile(Bitmap sheet, int i) {
		// The sheet holds 32 px tiles, 16 to a row, and the pixel read is each tile's centre: tile
		// 17 is read at (48, 48).
		return sheet.getPixel(i % 16 * 32 + 16, i / 16 * 32 + 16);
	}

	static void assertColor(int expected, int actual) {
		String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= 6
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 6
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6);
	}

	static String toastText() {
		// Looks inside the latest toast's own view for the app's text view, so only the most
		// recent toast is read.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void brushFromGalleryPhotosIsListed() throws Exception {
		addPhotos(0, 30, 1, "Camera");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(main).clickMenuItem(R.id.action_add_brush);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();

		// An empty name is refused with an error dialog.
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(main.getString(R.string.message_brush_name_must),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No wizard intent is queued after the refusal, so the next getNextStartedActivity returns
		// the one for Friends.
		assertNull(shadowOf(main).getNextStartedActivity());

		((EditText) shadowOf(nameDialog).getView()).setText("Friends");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(NewBrushActivity.class.getName(), started.getComponent().getClassName());
		// Source 2 is the one that opens the photo grid checked next; the colour mode is tapped
		// before it.
		NewBrushActivity wizard = startWizard(started, R.id.btnColored, 2);

		// 20 checked photos are not enough: the toast asks for 5 more and nothing starts.
		AbsListView grid = (AbsListView) wizard.findViewById(R.id.listView);
		// The fragment's photos list keeps the grid's order, and the tiles follow it, so tile i
		// belongs to photos.get(i).
		List<PhotoListItem> photos = ((PhotoGridFragment) wizard.getSupportFragmentManager()
				.findFragmentById(R.id.container)).photos;
		assertEquals(30, grid.getCount());
		// Item i is clicked with id i; with 20 checked, the toast asks for 5 more, which puts the
		// minimum at 25.
		for (int i = 0; i < 20; i++)
			grid.performItemClick(null, i, i);
		shadowOf(wizard).clickMenuItem(R.id.action_accept);
		assertEquals("Choose 5 more photos.", toastText());
		assertNull(shadowOf(app).getNextStartedService());

		for (int i = 20; i < 30; i++)
			grid.performItemClick(null, i, i);
		shadowOf(wizard).clickMenuItem(R.id.action_accept);
		runServices();
		assertEquals("30/30", ((TextView) wizard.findViewById(R.id.counter)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		assertTrue(wizard.isFinishing());

		// Back on My Brushes the new brush is listed, its sheet holding the photos' colours in order.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
		// Laying out the decor view makes the brushes grid create the child view that
		// getChildAt(0) reads, after main has been handed the wizard's result for the started
		// intent.
		layout(main.getWindow().getDecorView());
		GridView brushes = null;
		// Scans the fragment manager for the BrushesFragment and takes the grid inside its view.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof BrushesFragment)
				brushes = (GridView) f.getView().findViewById(R.id.gridView);
		assertEquals(1, brushes.getCount());
		View item = brushes.getChildAt(0);
		assertEquals("Friends", ((TextView) item.findViewById(R.id.brushName)).getText().toString());
		// The stats report 32 x 32 tiles, the size tile() assumes when it reads the sheet.
		assertEquals("30 photos, 32x32 tiles", ((TextView) item.findViewById(R.id.photoStats)).getText().toString());
		// The dashboard, built while there were no brushes, now shows its creations line too.
		TextView dashCreations = (TextView) main.findViewById(R.id.dash_creations);
		assertEquals(View.VISIBLE, dashCreations.getVisibility());
		assertEquals(main.getString(R.string.dash_no_creations), dashCreations.getText().toString());
		Brush brush = (Brush) brushes.getItemAtPosition(0);
		Bitmap sheet = BitmapFactory.decodeFile(brush.getCanvas());
		int[] colors = BrushFiles.brushColors(brush);
		assertEquals(30, colors.length);
		for (int i = 0; i < 30; i++) {
			// Only the digits of the title are kept, which recovers the photo number that
			// addPhotos wrote. The expected colour is therefore that of the photo actually placed
			// at grid position i.
			int photo = Integer.parseInt(photos.get(i).title.replaceAll("\\D", ""));
			assertColor(color(photo), tile(sheet, i));
			// The stored per-tile colour list must also match the sheet's own centre pixel, not
			// only the photo.
			assertColor(tile(sheet, i), colors[i]);
		}
		// Tile 30, read at (464, 48), lies past the last photo and is fully transparent, so unused
		// slots stay empty.
		assertEquals(0, Color.alpha(tile(sheet, 30)));
	}

	@Test
	public void grayscaleAndSepiaFilterTheTiles() throws Exception {
		addPhotos(0, 25, 1, "Camera");
		for (int button : new int[] { R.id.btnGrayscale, R.id.btnSepia }) {
			// named() gives an intent that carries only the brush name. Source 2 again opens the
			// photo grid, and selectAll checks all 25 photos, the minimum found above.
			NewBrushActivity wizard = startWizard(named("Mode"), button, 2);
			List<PhotoListItem> photos = ((PhotoGridFragment) wizard.getSupportFragmentManager()
					.findFragmentById(R.id.container)).photos;
			shadowOf(wizard).clickMenuItem(R.id.action_selectAll);
			shadowOf(wizard).clickMenuItem(R.id.action_accept);
			runServices();
			// get(0) is the brush just made, because the previous pass deleted its own before this
			// one was crunched.
			Brush brush = BrushDatabase.getInstance().getAllBrushes().get(0);
			assertEquals(button == R.id.btnGrayscale ? 1 : 8, brush.getModeFlags());
			Bitmap sheet = BitmapFactory.decodeFile(brush.getCanvas());
			for (int i = 0; i < 25; i++) {
				int c = color(Integer.parseInt(photos.get(i).title.replaceAll("\\D", "")));
				int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				// Grey is the 0.30/0.59/0.11 weighted sum; for color(0) = rgb(20, 30, 128) it is
				// 37. Sepia caps red and green at 255, while blue's weights sum to 0.937 and can
				// never pass it; color(0) becomes sepia rgb(55, 49, 38).
				int grey = (int) (.3 * r + .59 * g + .11 * b);
				assertColor(button == R.id.btnGrayscale ? Color.rgb(grey, grey, grey)
						: Color.rgb(Math.min(255, (int) (.393 * r + .769 * g + .189 * b)),
								Math.min(255, (int) (.349 * r + .686 * g + .168 * b)),
								(int) (.272 * r + .534 * g + .131 * b)), tile(sheet, i));
			}
			// Brushes are keyed by their created second: this one goes before the next is made.
			BrushDatabase.getInstance().deleteBrushIfUnused(brush);
		}
	}

	@Test
	public void brushFromGalleryAlbum() throws Exception {
		// Bucket 7 holds 20 photos and bucket 8 only 19. The numbering continues at 20, so the two
		// albums never share a colour.
		addPhotos(0, 20, 7, "Trip");
		addPhotos(20, 19, 8, "Few");
		// Source 18 lists albums instead of single photos.
		NewBrushActivity wizard = startWizard(named("Trip"), R.id.btnColored, 18);

		// Only the album of 20 or more photos is listed.
		GridView albums = (GridView) wizard.findViewById(R.id.gridView);
		// Layout makes the album grid create the row that getChildAt(0) reads.
		layout(wizard.getWindow().getDecorView());
		assertEquals(1, albums.getCount());
		View row = albums.getChildAt(0);
		assertEquals("Trip", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals("20 photos", ((TextView) row.findViewById(R.id.photoStats)).getText().toString());

		// Tapping it crunches every photo of the album, newest first.
		albums.performItemClick(row, 0, 0);
		// The album item goes to the crunch service as an extra, which holds no file descriptor.
		assertFalse(shadowOf(app).peekNextStartedService().hasFileDescriptors());
		runServices();
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		Brush brush = BrushDatabase.getInstance().getAllBrushes().get(0);
		assertEquals(20, brush.getPhotoCount());
		// All 20 photos of the album go in, and the display flags equal the source id, 18.
		assertEquals(18, brush.getDisplayFlags());
		Bitmap sheet = BitmapFactory.decodeFile(brush.getCanvas());
		// Newest first: photo 19, taken at 1019, becomes tile 0, and tile 5 is photo 14.
		for (int i = 0; i < 20; i++)
			assertColor(color(19 - i), tile(sheet, i));
	}
}
