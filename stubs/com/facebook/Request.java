// A plain stand-in for the Facebook SDK's Request, not the real library.
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * A Graph request answered from a local store instead of the Graph server. The system property
 * {@value #STORE_PROPERTY} names a directory holding one JSON document per graph path: "/me" is
 * me.json, "/me/friends" is me/friends.json, "/{id}/picture" is {id}/picture.json. A leading
 * slash is optional and the parameters pick nothing: the document is the answer. No setting, no
 * document or one that does not parse gives a response with an error.
 */
public class Request {
	/** Told of a response on the main thread. */
	public interface Callback {
		void onCompleted(Response response);
	}

	/** Told of the user, or null on error. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** Told of the users listed under "data", or null on error. */
	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	public static final String STORE_PROPERTY = "friendbrush.facebook.graph";

	private final Session session;
	private final String graphPath;
	/**
	 * Passed on by forPath but never read when executing, whereas the SDK sends it as the
	 * request's HTTP verb.
	 */
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(response.getError() == null ? response.getGraphObject()
						.cast(GraphUser.class) : null, response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session,
			final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(response.getError() == null ? response.getGraphObject()
						.getPropertyAsList("data", GraphUser.class) : null, response);
			}
		});
	}

	/** The same request for another path of the store, as paging links make. */
	Request forPath(String path) {
		return new Request(session, path, null, httpMethod, callback);
	}

	/** Reads the path's document from the store on the calling thread. */
	public final Response executeAndWait() {
		final String store = System.getProperty(STORE_PROPERTY);
		if (store == null)
			return new Response(this, null, new FacebookRequestError("no Graph store set in "
					+ STORE_PROPERTY));

		final String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		final File document = new File(store, path + ".json");
		try {
			return new Response(this, new GraphObject(new JSONObject(new String(
					Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8))), null);
		} catch (final Exception e) {
			return new Response(this, null, new FacebookRequestError(document + ": " + e));
		}
	}

	/** Reads the document off the main thread and tells the callback on the main thread. */
	public final void executeAsync() {
		// Returns nothing, unlike the SDK's executeAsync, which hands back the RequestAsyncTask it
		// starts.
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				return executeAndWait();
			}

			@Override
			protected void onPostExecute(Response response) {
				if (callback != null)
					callback.onCompleted(response);
			}
		}.execute();
	}
}
