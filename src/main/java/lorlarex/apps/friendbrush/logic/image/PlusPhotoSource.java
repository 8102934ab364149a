/*
 * Loads friends through ConnectivityHelper.loadPlusFriends and their images by URL. Thumbnails
 * request their size with a sz query parameter and are returned as decoded, without cropping, or
 * null on any failure. loadAsync passes the held page token and then clears it, and isReady
 * reports whether a token is held. Photo lists are always empty, and refreshAsync does nothing.
 */
package lorlarex.apps.friendbrush.logic.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.ConnectivityHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class PlusPhotoSource extends PhotoLoader {
	@Override
	public Bitmap loadThumbnail(String photo, int thumbnailSize) {
		Bitmap source = null;

		try {
			final URL u = new URL(photo + "?sz=" + thumbnailSize);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			try (InputStream in = u.openConnection().getInputStream()) {
				source = BitmapFactory.decodeStream(in, null, options);
			}
		} catch (final Exception e) {
		}

		return source;
	}

	@Override
	public List<PhotoListItem> loadPhotoList(String friendId) {
		return new ArrayList<PhotoListItem>();
	}

	@Override
	public void loadAsync(LoadListener callback) {
		final ConnectivityHelper helper = ConnectivityHelper.getInstance();

		if (helper.isConnected()) {
			helper.loadPlusFriends(nextPageToken,
					new PlusPeopleCallback(this, callback));
			nextPageToken = null;
		}
	}

	String nextPageToken = null;

	@Override
	public boolean isReady() {
		return nextPageToken != null;
	}

	@Override
	public void refreshAsync(LoadListener callback) {
	}
}
