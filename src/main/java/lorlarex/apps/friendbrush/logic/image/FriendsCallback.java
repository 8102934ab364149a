/*
 * Builds the friends list for FacebookPhotoSource.loadAsync: the signed-in user comes first, with
 * id "me" and the name cached by MeCallback, then each friend by id and name. An error response
 * yields an empty list, and either way the result goes through owner.deliverResult.
 */
package lorlarex.apps.friendbrush.logic.image;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

class FriendsCallback implements Request.GraphUserListCallback {
	final FacebookPhotoSource owner;
	final LoadListener callback;

	FriendsCallback(FacebookPhotoSource owner, LoadListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCompleted(List<GraphUser> users, Response response) {
		List<PhotoListItem> result;

		if (response != null && response.getError() == null) {
			result = new ArrayList<PhotoListItem>();
			result.add(new PhotoListItem("me",
					FacebookPhotoSource.user.getName()));

			for (GraphUser user : users)
				result.add(new PhotoListItem(user.getId(), user.getName()));
		} else
			result = new ArrayList<PhotoListItem>();

		owner.deliverResult(result, callback);
	}
}
