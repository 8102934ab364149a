/*
 * Points FacebookPhotoSource at a local directory through the friendbrush.facebook.graph system
 * property. The tests then check how titles are cut from an album's photos.json, what the loaders
 * deliver when the directory is empty, and that a login lacking a permission leaves no open
 * session.
 */
package lorlarex.apps.friendbrush.logic.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import com.facebook.Session;
import com.facebook.widget.LoginButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookPhotoSourceTest extends AppTest {
	private File store;

	@Before
	public void setStore() {
		store = new File(app.getExternalFilesDir(null), "graph");
		store.mkdirs();
		System.setProperty("friendbrush.facebook.graph", store.getPath());
	}

	@After
	public void clearStore() {
		// System properties live for the whole JVM, so the property is cleared after each test to
		// keep it out of later ones.
		System.clearProperty("friendbrush.facebook.graph");
	}

	@Test
	public void namesOver20CharactersAreCut() throws Exception {
		// The album directory must exist, and its photos.json holds a data array of objects with
		// an id and a name.
		new File(store, "al").mkdirs();
		JSONArray photos = new JSONArray()
				.put(new JSONObject().put("id", "1").put("name", "Twenty characters ok"))
				.put(new JSONObject().put("id", "2").put("name", "Twenty-one characters"));
		Files.write(new File(store, "al/photos.json").toPath(), new JSONObject().put("data", photos)
				.toString().getBytes(StandardCharsets.UTF_8));

		List<PhotoListItem> items = new FacebookPhotoSource().loadPhotoList("al");
		assertEquals("Twenty characters ok", items.get(0).title);
		// A name over 20 characters keeps its first 18 and gains an ellipsis, so 21 characters
		// become 19.
		assertEquals("Twenty-one charact\u2026", items.get(1).title);
		// The photo's id becomes the item's source.
		assertEquals("2", items.get(1).source);
	}

	@Test
	public void errorsDeliverNothingForAlbumsAndNoFriends() {
		// The store is empty: every request answers an error.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoLoader source = PhotoLoader.create(activity, 4);
		List<List<PhotoListItem>> albums = new ArrayList<>(), friends = new ArrayList<>();
		// On error refreshAsync delivers nothing, while loadAsync delivers one empty list, so the
		// two callbacks are checked differently.
		source.refreshAsync(albums::add);
		source.loadAsync(friends::add);
		// idle runs posted work before the lists are read.
		idle();
		assertTrue(albums.isEmpty());
		assertEquals(1, friends.size());
		assertTrue(friends.get(0).isEmpty());
	}

	@Test
	public void sessionLackingAPermissionIsClosed() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginButton button = (LoginButton) main.findViewById(R.id.login_button);
		// Only basic_info is requested, so the session that opens lacks a permission.
		button.setReadPermissions(Arrays.asList("basic_info"));
		button.performClick();
		idle();
		// Both the SDK's active session and the source's own check must report the session as not
		// open.
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(FacebookPhotoSource.isSessionOpen());
	}
}
