package lorlarex.apps.friendbrush.logic.image;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import java.util.List;

/* Interface for photo loading events */
public interface LoadListener {
	/**
	 * Called on the UI thread when results arrive through PhotoLoader.deliverResult.
	 */
	public void onLoaded(List<PhotoListItem> result);
}
