/*
 * Loads friends, albums, photo lists and thumbnails from the Facebook Graph API. The static
 * session, user and listener are shared with SessionCallback and MeCallback, which fill them in
 * once a session opens, so requests here use whatever session has been stored. Friend and album
 * lists run asynchronously, with FriendsCallback and AlbumsCallback delivering the results.
 * Thumbnails and photo lists block on executeAndWait, and Android does not allow network calls on
 * the main thread.
 */
package lorlarex.apps.friendbrush.logic.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class FacebookPhotoSource extends PhotoLoader {
	static Session session = null;
	static GraphUser user = null;
	static FacebookListener listener = null;

	/**
	 * Ids starting with "@" name a single photo; any other id is a user or profile, and its
	 * picture is requested at the given size.
	 */
	private static Bitmap fetchPhoto(String id, int width, int height) {
		final Bundle parameters = new Bundle();
		Bitmap result = null;

		if (id.startsWith("@")) {
			Response response = new Request(session, "/" + id.substring(1),
					parameters, HttpMethod.GET).executeAndWait();
			final GraphObject obj = response.getGraphObject();

			if (response.getError() == null) {
				final List<GraphObject> list = obj.getPropertyAsList("images",
						GraphObject.class);
				GraphObject smallestObject = null;
				int smallestSize = -1;

				// Picks the rendition whose shorter side is smallest; for 720x480 and 130x87 the
				// shorter sides are 480 and 87, so the 130x87 one is downloaded.
				for (GraphObject o : list) {
					final Integer w = (Integer) o.getProperty("width");
					final Integer h = (Integer) o.getProperty("height");
					final int minSize = Math.min(w.intValue(), h.intValue());

					if (smallestObject == null || minSize < smallestSize) {
						smallestObject = o;
						smallestSize = minSize;
					}
				}

				result = downloadBitmap(smallestObject.getProperty("source")
						.toString(), width, height);
			}
		} else {
			parameters.putString("width", String.valueOf(width));
			parameters.putString("height", String.valueOf(height));
			// With redirect off, the response is JSON holding data.url rather than the image
			// itself, and that URL is then downloaded.
			parameters.putBoolean("redirect", false);

			Response response = new Request(session, id + "/picture",
					parameters, HttpMethod.GET).executeAndWait();
			GraphObject obj = response.getGraphObject();

			if (response.getError() == null) {
				final String url = obj.getPropertyAs("data", GraphObject.class)
						.getProperty("url").toString();
				result = downloadBitmap(url, width, height);
			}
		}

		return result;
	}

	public static UiLifecycleHelper createLifecycleHelper(Activity activity) {
		return new UiLifecycleHelper(activity, sessionCallback);
	}

	private static Bitmap downloadBitmap(String url, int width, int height) {
		try {
			final URL u = new URL(url);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;

			final Bitmap source;
			try (InputStream in = u.openConnection().getInputStream()) {
				source = BitmapFactory.decodeStream(in, null, options);
			}

			final Bitmap r = centerCrop(source, width, height);
			// centerCrop may hand back its input; the source is recycled only when a new bitmap
			// was made, so the returned one stays usable.
			if (r != source)
				source.recycle();

			return r;
		} catch (final Exception e) {
		}

		return null;
	}

	public static void refreshSession() {
		Session session = Session.getActiveSession();

		// Replays the current state into sessionCallback, so the static fields and the listener
		// catch up with a session that was opened or closed elsewhere.
		if (session != null && (session.isOpened() || session.isClosed()))
			sessionCallback.call(session, session.getState(), null);
	}

	public static boolean isSessionOpen() {
		return session != null && session.isOpened();
	}

	@Override
	public Bitmap loadThumbnail(String photo, int thumbnailSize) {
		return fetchPhoto(photo, thumbnailSize, thumbnailSize);
	}

	@Override
	public List<PhotoListItem> loadPhotoList(String photoAlbum) {
		final List<PhotoListItem> infos = new ArrayList<PhotoListItem>();
		final Bundle p = new Bundle();
		p.putString("fields", "id,name");
		p.putInt("limit", 100);

		Request photosRequest = new Request(session, "/" + photoAlbum
				+ "/photos", p, HttpMethod.GET);
		Response response = photosRequest.executeAndWait();

		// Follows paging until an error, an empty page or the absence of a next page; each request
		// asks for up to 100 photos with only id and name.
		while (response != null && response.getError() == null) {
			GraphObjectList<GraphObject> list = response.getGraphObject()
					.getPropertyAsList("data", GraphObject.class);
			if (list.size() == 0)
				break;

			for (GraphObject o : list) {
				String name = "" + o.getProperty("name");
				// Long names are cut to 18 characters plus an ellipsis, so a 25-character name
				// becomes 19 characters.
				if (name.length() > 20)
					name = name.substring(0, 18) + "\u2026";

				infos.add(new PhotoListItem("" + o.getProperty("id"), name));
			}

			photosRequest = response
					.getRequestForPagedResults(Response.PagingDirection.NEXT);
			if (photosRequest == null)
				break;
			response = photosRequest.executeAndWait();
		}

		return infos;
	}

	@Override
	public void loadAsync(LoadListener callback) {
		Request.newMyFriendsRequest(session, new FriendsCallback(this, callback))
				.executeAsync();
	}

	@Override
	public boolean isReady() {
		return false;
	}

	private static Session.StatusCallback sessionCallback = new SessionCallback();

	@Override
	public void refreshAsync(LoadListener callback) {
		final Request request = new Request(session, "/me/albums", null,
				HttpMethod.GET, new AlbumsCallback(this, callback));
		request.executeAsync();
	}
}
