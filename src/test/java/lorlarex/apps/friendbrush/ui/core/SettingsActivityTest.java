/*
 * Tests the settings screens and how each setting shapes the brushes and creations built from
 * them. change() opens a new SettingsActivity and sets list or switch values by key, and the code
 * then reads them back through FriendBrush's getters. restoreScreens resets the static screen
 * resources after every test, because one test swaps them. The crunch and produce helpers run the
 * worker services to completion, so each check sees the result of the latest settings.
 */
package lorlarex.apps.friendbrush.ui.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.AbsListView;

import app.color.distance.ColorDifference;
import app.color.distance.LightnessMetric;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.workers.CrunchWorker;
import lorlarex.apps.friendbrush.logic.workers.ProduceWorker;
import lorlarex.apps.friendbrush.ui.wizards.brush.NewBrushActivity;

import com.google.b.a.a.ay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.IntSupplier;

public class SettingsActivityTest extends AppTest {
	/**
	 * Every key the settings screens must define, in the order the screens list them.
	 */
	private static final String[] KEYS = { "pref_tile_dimension_l", "pref_output_dimension_l",
			"pref_analytics", "pref_algorithm_l", "pref_chaos", "pref_uniform_avg", "pref_skip_missing" };

	@After
	public void restoreScreens() {
		// Put back after every test, since these are static fields shared by all tests and one
		// test swaps them.
		FriendBrush.generalPrefsRes = FriendBrush.loadedGeneralXml = R.xml.pref_general2;
		FriendBrush.advancedPrefsRes = R.xml.pref_advanced2;
	}

	/** Changes settings (key, value pairs) on the settings screen. */
	private void change(Object... pairs) {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		for (int i = 0; i < pairs.length; i += 2) {
			Preference p = settings.findPreference((String) pairs[i]);
			// Any preference that is not a list is assumed to be a two-state switch taking a
			// Boolean; any other type fails the cast.
			if (p instanceof ListPreference)
				((ListPreference) p).setValue((String) pairs[i + 1]);
			else
				((TwoStatePreference) p).setChecked((Boolean) pairs[i + 1]);
		}
		// Lets the change listeners run before callers read the settings.
		idle();
	}

	@Test
	public void premiumRestoresTheScreensAndSettingsShowsEveryKey() {
		FriendBrush.generalPrefsRes = R.xml.pref_advanced2;
		FriendBrush.advancedPrefsRes = R.xml.pref_general2;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Tapping premium swaps the two resources back to their normal values.
		main.findViewById(R.id.premiumButton).performClick();
		assertEquals(R.xml.pref_general2, FriendBrush.generalPrefsRes);
		assertEquals(R.xml.pref_advanced2, FriendBrush.advancedPrefsRes);

		// Cleared so the next assertion proves the settings screen loaded the general XML itself.
		FriendBrush.loadedGeneralXml = 0;
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		for (String key : KEYS)
			assertNotNull(key, settings.findPreference(key));
		// Both headers and the seven settings are listed.
		assertEquals(9, settings.getListView().getAdapter().getCount());
		assertEquals(R.xml.pref_general2, FriendBrush.loadedGeneralXml);
	}

	/**
	 * Same order as settingsAsRead: tile dimension, output dimension, algorithm, chaos, uniform
	 * average, skip missing.
	 */
	private static final Object[] DEFAULTS = { 32, 16, 1, false, true, false };

	private static Object[] settingsAsRead() {
		return new Object[] { FriendBrush.getTileDimension(), FriendBrush.getOutputDimension(),
				FriendBrush.getAlgorithm(), FriendBrush.isChaosEnabled(), FriendBrush.isUniformAverage(),
				FriendBrush.isSkipMissingEnabled() };
	}

	@Test
	public void listSettingsAreParsedAndTheScreensDefaultsAreTheCodes() {
		assertArrayEquals(DEFAULTS, settingsAsRead());
		// Shown once, the screens store their own defaults: the code reads the same values.
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		// Opening the screen once stores all 7 keys' defaults, so the values read before and after
		// must match.
		assertEquals(KEYS.length, PreferenceManager.getDefaultSharedPreferences(app).getAll().size());
		assertArrayEquals(DEFAULTS, settingsAsRead());
		// Analytics has no getter in settingsAsRead, so its stored default, on, is checked here.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_analytics", false));

		// Each choice of a list is read as its number; every algorithm is a metric the colour
		// code knows (not its fallback).
		String[] lists = { "pref_tile_dimension_l", "pref_output_dimension_l", "pref_algorithm_l" };
		IntSupplier[] readers = { FriendBrush::getTileDimension, FriendBrush::getOutputDimension,
				FriendBrush::getAlgorithm };
		for (int i = 0; i < lists.length; i++) {
			ListPreference list = (ListPreference) settings.findPreference(lists[i]);
			assertEquals(list.getEntries().length, list.getEntryValues().length);
			for (CharSequence value : list.getEntryValues()) {
				list.setValue(value.toString());
				assertEquals(Integer.parseInt(value.toString()), readers[i].getAsInt());
				// The check applies only to the algorithm list (i == 2); none of its values may
				// map to LightnessMetric.
				assertFalse(i == 2 && ColorDifference.metricFor(readers[i].getAsInt()) instanceof LightnessMetric);
			}
		}
	}

	/** Taps the album in the brush wizard, runs the crunch it starts and returns that intent. */
	private Intent crunchAlbum(Activity wizard) throws Exception {
		((AbsListView) wizard.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// The service intent is peeked before the services run, so its extras can be checked
		// afterwards.
		Intent crunch = shadowOf(app).peekNextStartedService();
		runServices();
		return crunch;
	}

	@Test
	public void tileSizeSkipMissingAndAverageModeShapeTheBrush() throws Exception {
		// An album of 20: 19 shots of a photo with a bright centre, and one whose file is gone.
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLACK);
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		new Canvas(photo).drawRect(16, 16, 48, 48, white);
		File file = new File(app.getExternalFilesDir(null), "centre.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		for (int i = 0; i < 20; i++)
			addToGallery(i == 0 ? file.getParent() + "/gone.jpg" : file.getPath(), 7, "Party", i);

		Activity wizard = Robolectric.buildActivity(NewBrushActivity.class,
				new Intent(app, NewBrushActivity.class).putExtra("BRUSH_NAME", "Party")).setup().get();
		// The colored choice brings up the photo sources; idle() lets that list fill.
		wizard.findViewById(R.id.btnColored).performClick();
		idle();
		AbsListView sources = (AbsListView) wizard.findViewById(R.id.gridView);
		assertEquals(18, sources.getItemIdAtPosition(1)); // the gallery's albums
		// Passes position 1 with id 18 to open the albums source.
		sources.performItemClick(null, 1, 18);
		idle();

		// Defaults: 32-pixel tiles, and the missing photo stops the brush.
		assertEquals(32, crunchAlbum(wizard).getIntExtra("TILE_WIDTH", 0));
		// No brush row was written, because the default does not skip a missing photo.
		assertEquals(0, BrushDatabase.getInstance().countBrushes());

		change("pref_tile_dimension_l", "48", "pref_skip_missing", true, "pref_uniform_avg", false);
		assertEquals(48, crunchAlbum(wizard).getIntExtra("TILE_WIDTH", 0));
		Brush brush = BrushDatabase.getInstance().getAllBrushes().get(0);
		assertEquals(48, brush.getTileWidth());
		// With skip missing on, the brush keeps the 19 photos that exist.
		assertEquals(19, brush.getPhotoCount());
		// Weighted away from the centre, the tile's colour is darker than its plain average.
		int plain = CrunchWorker.averageColor(BrushFiles.loadTileBitmap(brush), 0, 0, 48, 48, false);
		int weighted = BrushFiles.brushColors(brush)[0];
		// The photo's white centre covers a quarter of its area, so the plain average is bright;
		// weighting it down must cut red to below 3/4 of that.
		assertTrue(Color.red(weighted) < Color.red(plain) * 3 / 4);
	}

	/** Produces a creation of the photo with the brush and returns its tile grid. */
	private int[][] produce(String brush, String photo) throws Exception {
		app.startService(new Intent(app, ProduceWorker.class).putExtra("BRUSH_NAME", brush)
				.putExtra("FILE_NAME", photo));
		runServices();
		// The grid belongs to the latest creation, which is the one this run just produced.
		return BrushFiles.loadGrid(BrushDatabase.getInstance().getLatestCreation());
	}

	@Test
	public void outputSizeAlgorithmChaosAndAnalyticsShapeTheCreation() throws Exception {
		// A brush of red, green, blue, yellow and grey tiles.
		int[] colors = { 0xffff0000, 0xff00a000, 0xff0000ff, 0xffffff00, 0xff808080 };
		PhotoListItem[] tiles = new PhotoListItem[colors.length];
		for (int i = 0; i < colors.length; i++)
			tiles[i] = new PhotoListItem("!:" + writePhoto("tile" + i + ".jpg", colors[i], 32, 32), null);
		app.startService(new Intent(app, CrunchWorker.class).putExtra("BRUSH_NAME", "Five")
				.putExtra("BRUSH_FLAGS", 2).putExtra("TILE_WIDTH", 16).putExtra("TILE_LIST", tiles));
		runServices();
		String brush = BrushDatabase.getInstance().getAllBrushes().get(0).getCreated();
		// A leaf green the Lab metrics take for the green tile and the RGB distance for the grey.
		String photo = writePhoto("leaf.jpg", 0xff70b842, 100, 100);

		int[][] grid = produce(brush, photo);
		assertEquals(250, grid.length);
		// Tile 1 is the green entry of colors; with the default algorithm the first two cells both
		// match it.
		assertEquals(1, grid[0][0]);
		assertEquals(1, grid[1][0]);

		change("pref_output_dimension_l", "2", "pref_algorithm_l", "4");
		grid = produce(brush, photo);
		// Output value "2" shrinks the grid from 250 columns to 88.
		assertEquals(88, grid.length);
		// Under algorithm "4" the same cells match tile 4, the grey entry.
		assertEquals(4, grid[0][0]);
		assertEquals(4, grid[1][0]);

		// Chaos keeps a tile from repeating its neighbour; the creation's timing hit is kept.
		ay tracker = FriendBrush.getTracker();
		int hits = tracker.getSentHits().size();
		change("pref_chaos", true);
		grid = produce(brush, photo);
		// With chaos on, the first two cells, which both matched the same tile before, now differ.
		assertNotEquals(grid[0][0], grid[1][0]);
		// Exactly one more hit is sent for this creation.
		assertEquals(hits + 1, tracker.getSentHits().size());

		// Opted out, the next creation leaves no hit (the preferences hold listeners weakly).
		System.gc();
		change("pref_analytics", false);
		produce(brush, photo);
		// With analytics off, the count stays at the previous total, hits + 1.
		assertEquals(hits + 1, tracker.getSentHits().size());
	}
}
