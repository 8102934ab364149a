/*
 * Runs CrunchWorker through AppTest's service loop and checks its outcome codes, how it handles a
 * missing photo under the skip-missing setting, cancellation, and the two tile-averaging modes.
 * The crunch helper starts the service as the wizard would and reads the final code from the local
 * broadcast. The photos helper writes 40 px photos with a gap at index 2, and the database and the
 * brushes directory show what was saved.
 */
package lorlarex.apps.friendbrush.logic.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.data.TaggedPhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import stubs.media.MediaProviderStub;

public class CrunchWorkerTest extends AppTest {
	/** The gallery as a user who cancels while the crunch lists the album */
	public static class CancellingMedia extends MediaProviderStub {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cancel lands while the crunch is running, which is the case that must stop it.
			CrunchWorker.requestCancel();
			return super.query(uri, projection, selection, args, sort);
		}
	}

	/** Crunches the list as the wizard's intent does and returns the outcome code it broadcasts last */
	int crunch(Parcelable[] list) throws Exception {
		// A one-element array lets the anonymous receiver write the result. It stays 0 if no final
		// broadcast arrives.
		final int[] outcome = { 0 };
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A negative PROGRESS_MAX marks the last broadcast, whose PROGRESS_VALUE is the
				// outcome: -1 finished, 1 failed on a missing photo, 2 cancelled, as the tests
				// below assert.
				if (intent.getIntExtra("lorlarex.apps.friendbrush.PROGRESS_MAX", 0) < 0)
					outcome[0] = intent.getIntExtra("lorlarex.apps.friendbrush.PROGRESS_VALUE", 0);
			}
		}, new IntentFilter("lorlarex.apps.friendbrush.CRUNCH_BROADCAST"));
		// TILE_WIDTH 32 matches the 32 px step the pixel checks below use on the sheet.
		app.startService(new Intent(app, CrunchWorker.class).putExtra("BRUSH_NAME", "B")
				.putExtra("BRUSH_FLAGS", 2).putExtra("TILE_WIDTH", 32).putExtra("TILE_LIST", list));
		// runServices runs the worker to completion on this thread, so the outcome is final when
		// it returns.
		runServices();
		return outcome[0];
	}

	/** count photos of rising red; photo 2 is at the missing path */
	PhotoListItem[] photos(int count, String missing) throws Exception {
		PhotoListItem[] list = new PhotoListItem[count];
		for (int i = 0; i < count; i++) {
			// Photo i is red 9*i, so a tile's source can be told by its colour. Index 2 gets the
			// missing path, and no file is written for it.
			String path = i == 2 ? missing : writePhoto(i + ".jpg", Color.rgb(9 * i, 0, 0), 40, 40);
			list[i] = new PhotoListItem("!:" + path, "");
		}
		return list;
	}

	File brushDir() {
		return new File(app.getFilesDir(), "brushes");
	}

	@Test
	public void missingPhotoFailsOrIsSkippedBySetting() throws Exception {
		// Each crunch below gets 25 photos, with photo 2 missing.
		String missing = new File(app.getFilesDir(), "gone.jpg").getPath();
		// With skip-missing off (the default), an unreadable photo ends the crunch with code 1.
		assertEquals(1, crunch(photos(25, missing)));
		assertTrue(BrushDatabase.getInstance().getAllBrushes().isEmpty());
		// list() returns null for a missing directory, so this also requires the brushes directory
		// to exist, and be empty, after the failed crunch.
		assertEquals(0, brushDir().list().length);

		// With skip-missing on, the photo is left out and the tiles after it close the gap.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_skip_missing", true).commit();
		assertEquals(-1, crunch(photos(25, missing)));
		Brush brush = BrushDatabase.getInstance().getAllBrushes().get(0);
		assertEquals(24, brush.getPhotoCount());
		// Both the photo count and the colour list drop to 24.
		assertEquals(24, BrushFiles.brushColors(brush).length);
		Bitmap sheet = BitmapFactory.decodeFile(brush.getCanvas());
		// Slot 2 of the first row has red near 27, photo 3's colour (9*3), so the photos after the
		// gap moved up by one. The tolerance of 6 covers JPEG loss.
		assertEquals(27, Color.red(sheet.getPixel(2 * 32 + 16, 16)), 6);
		// Alpha 0 means no tile was drawn at that slot.
		assertEquals(0, Color.alpha(sheet.getPixel(8 * 32 + 16, 32 + 16)));
	}

	@Test
	public void cancelStopsTheCrunchButALeftOverOneDoesNot() throws Exception {
		// This gives 25 blue photos in bucket 5, named Album and dated 0 to 24.
		for (int i = 0; i < 25; i++)
			addToGallery(writePhoto(i + ".jpg", Color.BLUE, 40, 40), 5, "Album", i);
		// The tagged item names the whole bucket, so the worker asks the media provider for its
		// photos, which is where CancellingMedia steps in.
		Parcelable[] album = { new TaggedPhotoListItem("", "Album", "5", 25) };
		// A cancel left over from an earlier crunch does not stop the next one.
		CrunchWorker.requestCancel();
		assertEquals(-1, crunch(album));
		assertEquals(1, BrushDatabase.getInstance().getAllBrushes().size());

		// A cancel that arrives while the crunch runs stops it with code 2 and saves nothing.
		Robolectric.setupContentProvider(CancellingMedia.class, "media");
		assertEquals(2, crunch(album));
		// A cancelled run must still clear the running flag.
		assertFalse(CrunchWorker.isRunning());
		assertEquals(1, BrushDatabase.getInstance().getAllBrushes().size());
		assertEquals(2, brushDir().list().length); // the first brush's sheet and colours
	}

	@Test
	public void averageColorIsUniformOrWeightedByCentreDistance() throws Exception {
		// Two 16 px tiles; the second is blue with a red pixel at its centre.
		Bitmap b = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		b.setPixel(24, 8, Color.RED);
		// The second tile spans x 16 to 31, and its centre pixel (24, 8) is the red one. With true
		// the result is pure blue, so the centre pixel adds nothing in the distance-weighted mode;
		// with false it tints the mean.
		assertEquals(Color.rgb(3, 0, 251), CrunchWorker.averageColor(b, 16, 0, 16, 16, false));
		assertEquals(Color.BLUE, CrunchWorker.averageColor(b, 16, 0, 16, 16, true));

		// The uniform-average setting picks the mode: off weighs the tile's edge over its centre.
		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// The red square is 16×16 in the middle of 32×32, a quarter of the area, with blue around
		// it.
		new Canvas(photo).drawRect(8, 8, 24, 24, red);
		File file = new File(app.getFilesDir(), "centre.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// With pref_uniform_avg false the brush colour uses the weighted mode, as the last assert
		// shows by matching averageColor with true.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_uniform_avg", false).commit();
		// Both items point at the same file, so the brush gets two identical tiles.
		crunch(new Parcelable[] { new PhotoListItem("!:" + file, ""), new PhotoListItem("!:" + file, "") });
		Brush brush = BrushDatabase.getInstance().getAllBrushes().get(0);
		Bitmap sheet = BitmapFactory.decodeFile(brush.getCanvas());
		// With false the sheet's first tile averages to 63 red and 191 blue, about a quarter and
		// three quarters of 255, so the tile keeps the photo's red square.
		assertEquals(Color.rgb(63, 0, 191), CrunchWorker.averageColor(sheet, 0, 0, 32, 32, false));
		assertEquals(CrunchWorker.averageColor(sheet, 0, 0, 32, 32, true), BrushFiles.brushColors(brush)[0]);
	}
}
