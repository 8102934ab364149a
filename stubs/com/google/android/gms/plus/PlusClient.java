/*
 * Stand-in for the Google Play services client that signs in to Google+ and loads the user's
 * people (a plain stand-in, not the real library). The account the user chose is kept in the
 * app's "gms_plus" preferences; the account chooser is a user who agrees. The people come from
 * the JSON file named by the system property friendbrush.plus.people:
 *   {"pageSize": 20, "people": [{"name": "Ann", "image": "ann.jpg"}, {"name": "Bob"}]}
 * pageSize (default 20) people per page; an image path is a local picture file, relative to the
 * JSON file's folder unless absolute; a person without one has an image with no URL. Pictures are
 * served by PictureServer.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.n;
import com.google.android.gms.plus.a.b.a_2;
import com.google.android.gms.plus.a.b.f;
import com.google.android.gms.plus.a.b.k;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class PlusClient {
	/** Told on the main thread how a connect ended */
	public interface ConnectionListener {
		void onConnected();

		/**
		 * The Play services failure callback carries a ConnectionResult the app can resolve, but
		 * here nothing is passed.
		 */
		void onConnectionFailed();
	}

	private static final String KEY_ACCOUNT = "account";

	private final SharedPreferences prefs;
	private final ConnectionListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting = false;
	private boolean connected = false;

	public PlusClient(Context context, ConnectionListener listener) {
		prefs = context.getSharedPreferences("gms_plus", Context.MODE_PRIVATE);
		this.listener = listener;
	}

	/**
	 * Connects with the chosen account; with none chosen the connect fails. Does nothing while
	 * connecting or connected. A disconnect before the answer drops it.
	 */
	public void connect() {
		if (connecting || connected)
			return;
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (connecting) {
					connecting = false;
					connected = prefs.getBoolean(KEY_ACCOUNT, false);
					if (connected)
						listener.onConnected();
					else
						listener.onConnectionFailed();
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * The account chooser and consent screen, where the user agrees: the account is kept and
	 * RESULT_OK comes back to the activity's onActivityResult under requestCode.
	 */
	public void chooseAccount(final Activity activity, final int requestCode) {
		prefs.edit().putBoolean(KEY_ACCOUNT, true).apply();
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.onActivityResult(requestCode, Activity.RESULT_OK, null, null);
			}
		});
	}

	public void clearDefaultAccount() {
		prefs.edit().remove(KEY_ACCOUNT).apply();
	}

	/**
	 * Loads the page of people that pageToken names (null for the first) in the background;
	 * the callback gets the result on the main thread. Without readable data the status fails.
	 */
	public void loadVisiblePeople(String pageToken, n<d> callback) {
		// There is no connection check, so this loads even when not connected. A Play services
		// client throws IllegalStateException in that case.
		new PeopleLoadTask(callback).execute(pageToken);
	}

	static final class PeopleLoadTask extends AsyncTask<String, Void, d> {
		final n<d> callback;

		PeopleLoadTask(n<d> callback) {
			this.callback = callback;
		}

		@Override
		protected d doInBackground(String... pageToken) {
			try {
				final File file = new File(System.getProperty("friendbrush.plus.people"));
				final JSONObject data = new JSONObject(new String(
						Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				final JSONArray people = data.getJSONArray("people");
				// Page tokens here are plain start indexes, such as "20" for the second page when
				// pageSize is 20. The service's tokens are opaque strings.
				final int start = pageToken[0] == null ? 0 : Integer.parseInt(pageToken[0]);
				final int end = Math.min(start + data.optInt("pageSize", 20), people.length());
				final List<a_2> page = new ArrayList<a_2>();

				for (int i = start; i < end; i++) {
					final JSONObject person = people.getJSONObject(i);
					String url = null;

					if (person.has("image")) {
						File image = new File(person.getString("image"));
						if (!image.isAbsolute())
							image = new File(file.getParentFile(), person.getString("image"));
						url = PictureServer.address(image);
					}
					page.add(new a_2(person.optString("name"), new f(url)));
				}

				// Status is named in full: inside an AsyncTask the name means AsyncTask.Status.
				return new d(new com.google.android.gms.common.api.Status(true), new k(page),
						end < people.length() ? String.valueOf(end) : null);
			} catch (final Exception e) {
				return new d(new com.google.android.gms.common.api.Status(false),
						new k(new ArrayList<a_2>()), null);
			}
		}

		@Override
		protected void onPostExecute(d result) {
			callback.a(result);
		}
	}
}
