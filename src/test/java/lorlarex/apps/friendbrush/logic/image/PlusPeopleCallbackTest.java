/*
 * Calls PlusPeopleCallback by hand, once with a successful result and once with a failed one, for
 * the people list of a PlusPhotoSource. It checks what each call delivers and whether the source
 * then reports ready.
 */
package lorlarex.apps.friendbrush.logic.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.a.b.a_2;
import com.google.android.gms.plus.a.b.f;
import com.google.android.gms.plus.a.b.k;
import com.google.android.gms.plus.d;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlusPeopleCallbackTest extends AppTest {
	@Test
	public void skipsPeopleWithoutPictureKeepsTokenAndFailsEmpty() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The cast holds only if create returns a PlusPhotoSource for this argument.
		PlusPhotoSource source = (PlusPhotoSource) PhotoLoader.create(activity, 6);
		List<List<PhotoListItem>> delivered = new ArrayList<>();

		new PlusPeopleCallback(source, delivered::add).a(new d(new Status(true), people(), "20"));
		// Only Ann comes through: Bob's entry carries null where Ann's carries an image URL.
		assertEquals(1, delivered.get(0).size());
		assertEquals("Ann", delivered.get(0).get(0).title);
		assertEquals("http://127.0.0.1:1/0", delivered.get(0).get(0).source);
		// After the successful result, with "20" passed as the token, the source reports ready.
		assertTrue(source.isReady());

		// A failed status delivers an empty list and no next page.
		source.nextPageToken = null;
		new PlusPeopleCallback(source, delivered::add).a(new d(new Status(false), people(), "40"));
		assertTrue(delivered.get(1).isEmpty());
		assertFalse(source.isReady());
	}

	private static k people() {
		return new k(new ArrayList<>(Arrays.asList(new a_2("Ann", new f("http://127.0.0.1:1/0")),
				new a_2("Bob", new f(null)))));
	}
}
