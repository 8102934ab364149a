/*
 * Answers a PlusPhotoSource listener with the items of one loaded page, always through
 * deliverResult. On success the list holds one item per person that passes the image check, in
 * page order; on failure it is empty. The page token is saved only on success, so a failed page
 * leaves nextPageToken unchanged.
 */
package lorlarex.apps.friendbrush.logic.image;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import com.google.android.gms.common.api.n;

import java.util.ArrayList;
import java.util.List;

class PlusPeopleCallback implements n<com.google.android.gms.plus.d> {
	final PlusPhotoSource source;
	final LoadListener callback;

	PlusPeopleCallback(PlusPhotoSource source, LoadListener callback) {
		this.source = source;
		this.callback = callback;
	}

	@Override
	public void a(com.google.android.gms.plus.d result) {
		final com.google.android.gms.plus.a.b.k people = result.f_();

		if (result.b().e()) {
			final int count = people.a();
			// The list is sized for the whole page; skipped people just leave capacity unused.
			final List<PhotoListItem> list = new ArrayList<PhotoListItem>(
					count);

			for (int i = 0; i < count; i++) {
				final com.google.android.gms.plus.a.b.a_2 person = people.b(i);
				final com.google.android.gms.plus.a.b.f image = person.q();

				// People without an image are skipped.
				if (image != null && image.h())
					list.add(new PhotoListItem(image.g(), person.n()));
			}

			// The token is stored before delivery, so isReady already shows whether another page
			// exists inside the listener.
			source.nextPageToken = result.g_();
			source.deliverResult(list, callback);
		} else
			source.deliverResult(new ArrayList<PhotoListItem>(), callback);

		// Runs on both the success and failure paths; any exception from it is ignored.
		try {
			people.b();
		} catch (final Exception e) {
		}
	}
}
