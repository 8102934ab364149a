/*
 * Reacts to Facebook session changes: an open session lacking basic_info or user_photos is closed.
 * Otherwise the session is stored and, if no user is cached yet, a me request runs with
 * MeCallback. A closed session reports error 0 to the listener.
 */
package lorlarex.apps.friendbrush.logic.image;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;

final class SessionCallback implements Session.StatusCallback {
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (session.isOpened()) {
			final String[] REQUIRED_PERMISSIONS = { "basic_info", "user_photos" };

			if (!session.getPermissions().containsAll(
					Arrays.asList(REQUIRED_PERMISSIONS)))
				session.close();
			else {
				FacebookPhotoSource.session = session;

				if (FacebookPhotoSource.user == null)
					Request.newMeRequest(session, new MeCallback(this))
							.executeAsync();
			}
		} else if (session.isClosed() && FacebookPhotoSource.listener != null)
			FacebookPhotoSource.listener.onSessionError(0);
	}
}
