/*
 * Completes the session setup started in SessionCallback: a returned user is cached in
 * FacebookPhotoSource and the listener is told the session is open, while a null user reports
 * error 1.
 */
package lorlarex.apps.friendbrush.logic.image;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class MeCallback implements Request.GraphUserCallback {
	final SessionCallback callback;

	MeCallback(SessionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {
		if (user != null) {
			FacebookPhotoSource.user = user;

			if (FacebookPhotoSource.listener != null)
				FacebookPhotoSource.listener.onSessionOpened();
		} else if (FacebookPhotoSource.listener != null)
			FacebookPhotoSource.listener.onSessionError(1);
	}
}
