/*
 * Drives the new-brush wizard against local social data. For Google+, a people.json file is named
 * by system properties; for Facebook, a folder of Graph documents is read by the Request class.
 * Each test writes its data, signs in or logs in on MainActivity, opens the wizard with
 * startWizard and reads the offered source ids with sources. It then picks one with pick, checks
 * the list, accepts and compares every tile with the picture it came from. System properties are
 * JVM-wide, so clearData removes them after each test. Colours come from this class's own color(),
 * not NewBrushActivityTest's.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** New brushes from Google+ friends, Facebook friends and a Facebook album, on local data. */
public class SocialBrushTest extends AppTest {
	@After
	public void clearData() {
		System.clearProperty("friendbrush.plus.people");
		System.clearProperty("friendbrush.plus.port");
		System.clearProperty("friendbrush.facebook.graph");
	}

	@Test
	public void plusFriendsMakeABrush() throws Exception {
		JSONArray people = new JSONArray();
		for (int i = 0; i < 30; i++) {
			// Pictures are 40 x 30, wider than tall, so assertTiles' corner check passes only if
			// the picture covers the whole square tile.
			writePhoto("p" + i + ".jpg", color(i), 40, 30);
			people.put(new JSONObject().put("name", "Friend " + i).put("image", "p" + i + ".jpg"));
		}
		// A pageSize of 20 makes the 30 people arrive as a page of 20 and then one of 10.
		File file = write("people.json", new JSONObject().put("pageSize", 20).put("people", people));
		System.setProperty("friendbrush.plus.people", file.getPath());
		System.setProperty("friendbrush.plus.port", "0");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before sign-in only the gallery sources 2 and 18 are offered; signing in adds 6 in front
		// of them.
		assertEquals(Arrays.asList(2L, 18L), sources(startWizard()));
		main.findViewById(R.id.sign_in_button).performClick();
		idle();
		NewBrushActivity wizard = startWizard();
		assertEquals(Arrays.asList(6L, 2L, 18L), sources(wizard));

		// The first page lists 20; scrolled near its end, the grid asks for the rest.
		AbsListView grid = pick(wizard, 0, R.id.listView);
		assertEquals(20, grid.getCount());
		// Selecting the last of the 20 and laying out brings it into view. After idle() the next
		// page has been appended: 30 items, with Friend 29 last.
		grid.setSelection(19);
		layout(wizard.getWindow().getDecorView());
		idle();
		assertEquals(30, grid.getCount());
		assertEquals("Friend 29", ((PhotoListItem) grid.getItemAtPosition(29)).title);

		// Selects all 30 and checks each tile against color(i), the i-th person's picture.
		assertTiles(accept(wizard), 30);
	}

	@Test
	public void facebookFriendsMakeABrush() throws Exception {
		JSONArray friends = new JSONArray();
		for (int i = 1; i <= 26; i++) {
			friends.put(new JSONObject().put("id", "f" + i).put("name", "Friend " + i));
			// Friend i's picture has color(i) and the user's own has color(0). With the user
			// listed first, every grid position i therefore holds color(i).
			picture("f" + i, photo("f" + i, color(i)));
		}
		picture("me", photo("me", color(0)));
		write("graph/me/friends.json", new JSONObject().put("data", friends));

		MainActivity main = logIn();
		NewBrushActivity wizard = startWizard();
		// Logged in, Facebook adds sources 4 and 20 ahead of the gallery's; position 0, source 4,
		// lists friends.
		assertEquals(Arrays.asList(4L, 20L, 2L, 18L), sources(wizard));
		AbsListView grid = pick(wizard, 0, R.id.listView);
		// 27 is the 26 friends plus the user, who comes first under the name from me.json.
		assertEquals(27, grid.getCount());
		assertEquals("Me Myself", ((PhotoListItem) grid.getItemAtPosition(0)).title);
		assertEquals("Friend 26", ((PhotoListItem) grid.getItemAtPosition(26)).title);
		assertTiles(accept(wizard), 27);

		// Logged out, the wizard no longer offers Facebook.
		main.findViewById(R.id.login_button).performClick();
		idle();
		assertEquals(Arrays.asList(2L, 18L), sources(startWizard()));
	}

	@Test
	public void facebookAlbumMakesABrush() throws Exception {
		// Lunch, with a count of 19, is left out of the album grid, while Party, with 20, is
		// listed; all three albums share cover c1.
		write("graph/me/albums.json", new JSONObject().put("data", new JSONArray()
				.put(new JSONObject().put("id", "a1").put("name", "Trip").put("count", 105)
						.put("cover_photo", "c1"))
				.put(new JSONObject().put("id", "a2").put("name", "Party").put("count", 20)
						.put("cover_photo", "c1"))
				.put(new JSONObject().put("id", "a3").put("name", "Lunch").put("count", 19)
						.put("cover_photo", "c1"))));
		// The cover's image with the smallest shorter side is the 200 x 30 one.
		write("graph/c1.json", new JSONObject().put("images", new JSONArray()
				.put(image(100, 100, photo("big", Color.RED)))
				.put(image(200, 30, photo("small", Color.GREEN)))
				.put(image(40, 40, photo("square", Color.BLUE)))));
		// 100 photos on the album's first page, 5 more on the next.
		String first = photo("first", color(0)), next = photo("next", color(1));
		JSONArray page1 = new JSONArray(), page2 = new JSONArray();
		for (int i = 0; i < 105; i++) {
			(i < 100 ? page1 : page2).put(new JSONObject().put("id", "ph" + i));
			// First-page photos all show color(0) and second-page ones color(1), so the tiles
			// reveal where the page break falls.
			picture("ph" + i, i < 100 ? first : next);
		}
		// The paging link a1/photos-2 is read from the store as a1/photos-2.json, by the same path
		// rule as any request.
		write("graph/a1/photos.json", new JSONObject().put("data", page1)
				.put("paging", new JSONObject().put("next", "a1/photos-2")));
		write("graph/a1/photos-2.json", new JSONObject().put("data", page2));

		logIn();
		NewBrushActivity wizard = startWizard();
		// Position 1 is source 20, the Facebook albums.
		AbsListView grid = pick(wizard, 1, R.id.gridView);
		assertEquals(2, grid.getCount());
		assertEquals("Trip", ((PhotoListItem) grid.getItemAtPosition(0)).title);
		assertEquals("Party", ((PhotoListItem) grid.getItemAtPosition(1)).title);
		layout(wizard.getWindow().getDecorView());
		idle();
		layout(wizard.getWindow().getDecorView());
		ImageView cover = (ImageView) grid.getChildAt(0).findViewById(R.id.image);
		assertNear(Color.GREEN, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(10, 10));

		// Tapping the album crunches all 105 photos across both pages, with no select step.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle();
		runServices();
		Brush brush = theBrush(wizard);
		assertEquals(105, brush.getPhotoCount());
		Bitmap sheet = BrushFiles.loadTileBitmap(brush);
		// Tile 99 is the last of page one and tile 100 the first of page two, so the pages keep
		// their order.
		assertNear(color(0), tile(sheet, 99, brush.getTileWidth()));
		assertNear(color(1), tile(sheet, 100, brush.getTileWidth()));
		assertNear(color(1), tile(sheet, 104, brush.getTileWidth()));
	}

	/** Logs in with the dashboard's Facebook button as "Me Myself" */
	private MainActivity logIn() throws Exception {
		// The store is the graph folder under the external files dir, where write() puts every
		// document.
		System.setProperty("friendbrush.facebook.graph", new File(dir(), "graph").getPath());
		write("graph/me.json", new JSONObject().put("id", "100").put("name", "Me Myself"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before the login button is pressed, Facebook is not offered even though a store is set.
		assertEquals(Arrays.asList(2L, 18L), sources(startWizard()));
		main.findViewById(R.id.login_button).performClick();
		idle();
		return main;
	}

	/** Opens a new brush wizard and chooses colour */
	private NewBrushActivity startWizard() {
		// Unlike NewBrushActivityTest's helper, this one stops on the source step and leaves the
		// choice of source to pick().
		NewBrushActivity wizard = Robolectric.buildActivity(NewBrushActivity.class,
				new Intent(app, NewBrushActivity.class).putExtra("BRUSH_NAME", "Friends")).setup().get();
		wizard.findViewById(R.id.btnColored).performClick();
		idle();
		return wizard;
	}

	/** The source ids the wizard offers, in order */
	private static List<Long> sources(NewBrushActivity wizard) {
		AbsListView grid = (AbsListView) wizard.findViewById(R.id.gridView);
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++)
			ids.add(grid.getItemIdAtPosition(i));
		return ids;
	}

	/** Taps a source and returns the grid of the step it opens, loaded */
	private static AbsListView pick(NewBrushActivity wizard, int position, int gridId) {
		AbsListView grid = (AbsListView) wizard.findViewById(R.id.gridView);
		// Clicks with the item's own id, as a tap on that item would pass it.
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
		idle();
		// The returned view is looked up after idle(), so it is the grid of the step just opened.
		return (AbsListView) wizard.findViewById(gridId);
	}

	/** Selects all, accepts and crunches; returns the brush made */
	private Brush accept(NewBrushActivity wizard) throws Exception {
		shadowOf(wizard).clickMenuItem(R.id.action_selectAll);
		shadowOf(wizard).clickMenuItem(R.id.action_accept);
		runServices();
		return theBrush(wizard);
	}

	private static Brush theBrush(NewBrushActivity wizard) {
		// Finishing shows the wizard has given its result. Exactly one brush must exist, so it is
		// the one this test made.
		assertTrue(wizard.isFinishing());
		List<Brush> brushes = BrushDatabase.getInstance().getAllBrushes();
		assertEquals(1, brushes.size());
		return brushes.get(0);
	}

	/** Tile i is the picture of color(i), filling the tile width */
	private static void assertTiles(Brush brush, int count) {
		assertEquals(count, brush.getPhotoCount());
		int w = brush.getTileWidth();
		assertEquals(32, w);
		Bitmap sheet = BrushFiles.loadTileBitmap(brush);
		for (int i = 0; i < count; i++) {
			assertNear(color(i), tile(sheet, i, w));
			// Besides the centre, the bottom-right pixel of each tile is checked: for tile 17 at w
			// 32 these are (48, 48) and (63, 63).
			assertNear(color(i), sheet.getPixel(i % 16 * w + w - 1, i / 16 * w + w - 1));
		}
	}

	private static int tile(Bitmap sheet, int i, int w) {
		// Centre pixel of tile i on a sheet of 16 tiles a row, each w pixels wide.
		return sheet.getPixel(i % 16 * w + w / 2, i / 16 * w + w / 2);
	}

	private static int color(int i) {
		// Red climbs and green falls by 8 per step, and blue flips between 0 and 200, so
		// neighbours differ far beyond assertNear's tolerance. color(3) is rgb(24, 216, 200), and
		// any i up to 30 keeps every channel within 0 to 255.
		return Color.rgb(8 * i, 240 - 8 * i, i % 2 * 200);
	}

	private static void assertNear(int expected, int actual) {
		// Unlike assertColor in NewBrushActivityTest, a difference of exactly 6 already fails.
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
				Math.abs(Color.red(expected) - Color.red(actual)) < 6
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 6
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 6);
	}

	private File dir() {
		return app.getExternalFilesDir(null);
	}

	private File write(String path, JSONObject json) throws Exception {
		File f = new File(dir(), path);
		// Parent folders are made first, so nested paths such as graph/me/friends.json can be
		// written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String photo(String name, int color) throws Exception {
		return "file://" + writePhoto(name + ".jpg", color, 40, 30);
	}

	/** The Graph store's /{id}/picture answer */
	private void picture(String id, String url) throws Exception {
		// Each id's picture is its own document, so many ids can point at one shared file, as page
		// one's 100 photos do.
		write("graph/" + id + "/picture.json",
				new JSONObject().put("data", new JSONObject().put("url", url)));
	}

	private static JSONObject image(int width, int height, String source) throws Exception {
		return new JSONObject().put("width", width).put("height", height).put("source", source);
	}
}
