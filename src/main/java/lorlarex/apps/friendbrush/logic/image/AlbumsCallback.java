/*
 * Turns the album list from the Graph request in FacebookPhotoSource.refreshAsync into list items,
 * keeping only albums with at least 20 photos. Each item's first value is the cover photo id
 * prefixed with "@", which is how fetchPhoto knows to load a single photo.
 */
package lorlarex.apps.friendbrush.logic.image;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.data.TaggedPhotoListItem;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

import java.util.ArrayList;
import java.util.List;

class AlbumsCallback implements Request.Callback {
	final FacebookPhotoSource owner;
	final LoadListener callback;

	AlbumsCallback(FacebookPhotoSource owner, LoadListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCompleted(Response response) {
		if (response != null && response.getError() == null) {
			final List<PhotoListItem> result = new ArrayList<PhotoListItem>();

			// Any parse failure stops the loop but keeps the albums already added, and that
			// partial list is still delivered; an error response delivers nothing at all.
			try {
				final GraphObjectList<GraphObject> albums = response
						.getGraphObject()
						.getPropertyAsList("data", GraphObject.class);

				for (GraphObject album : albums) {
					final int count = (Integer) album.getProperty("count");
					if (count >= 20)
						result.add(new TaggedPhotoListItem("@"
								+ album.getProperty("cover_photo"),
								(String) album.getProperty("name"),
								(String) album.getProperty("id"), count));
				}
			} catch (final Exception e) {
			}

			if (callback != null)
				callback.onLoaded(result);
		}
	}
}
