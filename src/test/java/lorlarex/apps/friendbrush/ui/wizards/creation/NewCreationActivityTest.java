/*
 * Checks that the creation wizard and ProduceWorker turn a photo into a grid of tile indexes, each
 * cell holding the brush tile nearest in colour. makeBrush crunches a five-tile brush straight
 * through CrunchWorker and returns its key. quarters writes a 64 x 64 photo of four near-primary
 * blocks, and produce runs ProduceWorker on such a photo. The wizard tests reach the same workers
 * through the brush, gallery and camera steps. assertNearestInQuarters then reads the stored grid,
 * which must be 20 x 20 under the output size that smallOutput sets before every test.
 */
package lorlarex.apps.friendbrush.ui.wizards.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.workers.CrunchWorker;
import lorlarex.apps.friendbrush.logic.workers.ProduceWorker;
import lorlarex.apps.friendbrush.ui.widgets.WizardHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class NewCreationActivityTest extends AppTest {
	/** The brush's tiles in sheet order; the photo's quarters are near the first four. */
	public static final int[] TILES = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE };
	/**
	 * Each quarter lies within 8 per channel of one of the first four tiles and far from the rest.
	 * For example, rgb(247, 8, 8) is 8 off red in every channel but 247 off yellow in green. White
	 * is never nearest, so the grids hold only 0 to 3.
	 */
	static final int[] QUARTERS = { Color.rgb(247, 8, 8), Color.rgb(8, 247, 8), Color.rgb(8, 8, 247),
			Color.rgb(247, 247, 8) };

	@Before
	public void smallOutput() {
		// One million pixels: 64 x 64 photos become 20 x 20 tiles of 50 px.
		prefs("pref_output_dimension_l", "1");
	}

	@Test
	public void galleryPhotoBecomesMosaicOfNearestTiles() throws Exception {
		// The returned key is the brush's created timestamp, which the finished creation must
		// point back to.
		String brush = makeBrush(2);
		// Started without a brush name, the wizard first lists brushes, and position 0 is the only
		// one.
		NewCreationActivity activity = Robolectric.buildActivity(NewCreationActivity.class).setup().get();
		((GridView) activity.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		idle();
		activity.findViewById(R.id.btnExternal).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		ContentValues row = new ContentValues();
		// The photo gets a MediaStore row whose DATA column is its file path, and the returned
		// content URI is what the picker hands back.
		row.put(MediaStore.Images.Media.DATA, quarters(app.getExternalFilesDir(null) + "/q.png"));
		Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		idle();
		// The progress fragment is taken before the services run so its text can be read once they
		// finish: 100% when production ends.
		ProgressFragment progress = (ProgressFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		runServices();
		assertEquals("100%", progress.percentText.getText().toString());

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Creation creation = BrushDatabase.getInstance().getLatestCreation();
		assertEquals(brush, creation.getBrush());
		assertNearestInQuarters(BrushFiles.loadGrid(creation));
	}

	@Test
	public void galleryPhotoWithoutARowMakesNothingAndProgressStartsAtZero() throws Exception {
		NewCreationActivity activity = Robolectric.buildActivity(NewCreationActivity.class,
				new Intent(app, NewCreationActivity.class).putExtra("BRUSH_NAME", makeBrush(2))).setup().get();
		activity.findViewById(R.id.btnExternal).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// No row was inserted under id 999, so the picked URI leads to no photo and no creation is
		// made.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")));
		idle();
		runServices();
		assertEquals(0, BrushDatabase.getInstance().countCreations());

		// A progress message with nothing to produce yet shows 0%.
		ProgressFragment progress = (ProgressFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// A maximum of 0 must not break the percentage, which shows 0%.
		LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("lorlarex.apps.friendbrush.PRODUCE_BROADCAST")
				.putExtra("lorlarex.apps.friendbrush.PROGRESS_MAX", 0));
		assertEquals("0%", progress.percentText.getText().toString());
		// A step header draws before it has any step.
		layout(new WizardHeaderView(activity, null));
	}

	@Test
	public void startedFromBrushSkipsBrushStepAndUsesCameraPhoto() throws Exception {
		String brush = makeBrush(2);
		NewCreationActivity activity = Robolectric.buildActivity(NewCreationActivity.class,
				new Intent(app, NewCreationActivity.class).putExtra("BRUSH_NAME", brush)).setup().get();
		// Given a brush name, the wizard opens on the photo step, and its header counts two steps.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PickPhotoFragment);
		assertEquals(2, ((WizardHeaderView) activity.findViewById(R.id.wizardSteps)).getStepCount());

		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "camera.app.Capture";
		// Registers a camera activity for ACTION_IMAGE_CAPTURE with the package manager, so the
		// capture intent resolves.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		activity.findViewById(R.id.btnCamera).performClick();
		// Reading this intent takes it off the queue, so the next one read is the menu's.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// The overflow's "Take a photo" opens the camera as the button does.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_take_photo));
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The wizard names the camera's output file in EXTRA_OUTPUT. The test writes the quarters
		// photo there itself and returns RESULT_OK with no data.
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		quarters(shot.getPath());
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		runServices();

		assertEquals(1, BrushDatabase.getInstance().countCreations());
		assertNearestInQuarters(BrushFiles.loadGrid(BrushDatabase.getInstance().getLatestCreation()));
		// The captured file is deleted once production is done.
		assertFalse(shot.exists());
	}

	@Test
	public void everyAlgorithmSettingProduces() throws Exception {
		String brush = makeBrush(2);
		String photo = quarters(app.getExternalFilesDir(null) + "/q.png");
		// Algorithm settings 0 to 5 are stored as strings, and each must give the same
		// nearest-tile grid.
		for (int algorithm = 0; algorithm <= 5; algorithm++) {
			prefs("pref_algorithm_l", String.valueOf(algorithm));
			assertNearestInQuarters(BrushFiles.loadGrid(produce(brush, photo)));
		}
		// A grayscale brush compares lightness only (code 7), whatever the setting.
		assertNearestInQuarters(BrushFiles.loadGrid(produce(makeBrush(3), photo)));
		// Six runs plus the grayscale one make 7 creations.
		assertEquals(7, BrushDatabase.getInstance().countCreations());
	}

	@Test
	public void chaosKeepsNeighbouringTilesApart() throws Exception {
		// commit() writes synchronously, so the flag is in place when produce runs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_chaos", true).commit();
		int[][] grid = BrushFiles.loadGrid(produce(makeBrush(2), quarters(app.getExternalFilesDir(null) + "/q.png")));
		// Left, upper and upper-left neighbours must all differ; the upper-right diagonal is not
		// compared.
		for (int x = 0; x < grid.length; x++)
			for (int y = 0; y < grid[0].length; y++) {
				if (x > 0)
					assertNotEquals(grid[x - 1][y], grid[x][y]);
				if (y > 0)
					assertNotEquals(grid[x][y - 1], grid[x][y]);
				if (x > 0 && y > 0)
					assertNotEquals(grid[x - 1][y - 1], grid[x][y]);
			}
	}

	/** Each quarter's cells (but the ones on the seams the scaling blends) hold that quarter's tile. */
	static void assertNearestInQuarters(int[][] grid) {
		int w = grid.length, h = grid[0].length;
		assertEquals(20, w);
		// grid is indexed [x][y]. Cells touching a seam are skipped: with w 20, |2x + 1 - 20| is
		// at most 2 only for x 9 and 10. The expected index is 0 top left, 1 top right, 2 bottom
		// left and 3 bottom right, the QUARTERS order, so cell (15, 3) must be 1, green.
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				if (Math.abs(2 * x + 1 - w) > 2 && Math.abs(2 * y + 1 - h) > 2)
					assertEquals("cell " + x + "," + y, (x < w / 2 ? 0 : 1) + (y < h / 2 ? 0 : 2), grid[x][y]);
	}

	public static void prefs(String key, String value) {
		// Written to the app's default preferences with commit(), so the value is stored before
		// the next worker reads it.
		PreferenceManager.getDefaultSharedPreferences(FriendBrush.getContext()).edit().putString(key, value).commit();
	}

	/** Writes a 64 x 64 PNG of the four QUARTERS (top left, top right, bottom left, bottom right). */
	public static String quarters(String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// i % 2 picks the right half and i / 2 the bottom half, so QUARTERS[3] fills x and y from
		// 32 to 63.
		for (int i = 0; i < 4; i++)
			for (int x = 0; x < 32; x++)
				for (int y = 0; y < 32; y++)
					b.setPixel(x + 32 * (i % 2), y + 32 * (i / 2), QUARTERS[i]);
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quarters' colours reach the worker exactly; the quality of
			// 100 has no effect for PNG.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	/** Crunches a brush of one solid tile per TILES colour, 50 px wide, as the brush wizard does. */
	public static String makeBrush(int flags) throws Exception {
		// Brushes are keyed by the second they are made in.
		while (BrushDatabase.getInstance().getBrush(BrushDatabase.formatTimestamp(new Date())) != null)
			Thread.sleep(50);
		PhotoListItem[] tiles = new PhotoListItem[TILES.length];
		for (int i = 0; i < tiles.length; i++) {
			Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			b.eraseColor(TILES[i]);
			File f = new File(FriendBrush.getContext().getExternalFilesDir(null), "tile" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Tile paths carry the same !: prefix as produce's FILE_NAME.
			tiles[i] = new PhotoListItem("!:" + f.getPath(), "tile" + i);
		}
		Intent crunch = new Intent(FriendBrush.getContext(), CrunchWorker.class).putExtra("TILE_LIST", tiles)
				.putExtra("BRUSH_NAME", "Solid").putExtra("BRUSH_FLAGS", flags).putExtra("TILE_WIDTH", 50);
		// The intent service is created and its intent handled directly on the test thread, with
		// no wizard involved.
		Robolectric.buildIntentService(CrunchWorker.class, crunch).create().handleIntent();
		idle();
		// The newest brush is taken as the last entry of getAllBrushes, and its created key is
		// returned.
		return BrushDatabase.getInstance().getAllBrushes().get(BrushDatabase.getInstance().countBrushes() - 1).getCreated();
	}

	/** Runs the produce service for a photo file, as the wizard's photo step starts it. */
	public static Creation produce(String brush, String photo) {
		Intent intent = new Intent(FriendBrush.getContext(), ProduceWorker.class).putExtra("FILE_NAME", "!:" + photo)
				.putExtra("BRUSH_NAME", brush);
		// handleIntent runs production on the test thread, so the latest creation afterwards is
		// the one just made.
		Robolectric.buildIntentService(ProduceWorker.class, intent).create().handleIntent();
		idle();
		return BrushDatabase.getInstance().getLatestCreation();
	}
}
