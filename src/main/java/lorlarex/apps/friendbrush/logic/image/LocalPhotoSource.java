/*
 * Reads photos from the device's MediaStore: buckets (folders) with enough images, the photos in
 * one bucket, or every image, and decodes them as full bitmaps or square thumbnails. Item ids
 * carry the file path prefixed with "!:", which decodeFile and loadThumbnail strip before
 * decoding. Queries run on the calling thread and their results go through deliverResult, so
 * loadAsync and refreshAsync finish their work before they return.
 */
package lorlarex.apps.friendbrush.logic.image;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.data.TaggedPhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LocalPhotoSource extends PhotoLoader {
	/**
	 * Copies in 1 KB chunks and closes both streams when done. Errors are passed on to the caller.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		try {
			final byte buffer[] = new byte[1024];
			int read;
			while ((read = input.read(buffer)) > 0)
				output.write(buffer, 0, read);
		} finally {
			output.close();
			input.close();
		}
	}

	/**
	 * Three forms are accepted: a "!:" path is downsampled to about 480 pixels, a content URI
	 * under com.google.android is copied to a temp file first, and anything else is decoded at
	 * full size.
	 */
	public static Bitmap decodeFile(String file) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap b;

		if (file.startsWith("!:")) {
			file = file.substring(2);

			// The first pass reads only the dimensions; the sample size then uses the larger
			// ratio, so 4000x3000 gives max(8, 6) = 8 and decodes to 500x375.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);
			final int width = options.outWidth;
			final int height = options.outHeight;

			options.inJustDecodeBounds = false;
			options.inSampleSize = Math.max(1, Math.max(width / 480, height
					/ 480));

			final Bitmap source = BitmapFactory.decodeFile(file, options);
			if (source != null)
				source.setDensity(0);
			b = source;
		} else if (file.startsWith("content://com.google.android")) {
			File tempFile = null;
			// The stream is copied to a temp file and decoded from there; the temp file is deleted
			// whether decoding worked or not, and any failure gives null.
			try {
				tempFile = BrushFiles.getTempFile();
				InputStream input = FriendBrush.getContext().getContentResolver()
						.openInputStream(Uri.parse(file));
				final OutputStream output = new FileOutputStream(tempFile);
				copyStream(input, output);
				output.close();
				b = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			} catch (final Exception e) {
				e.printStackTrace();
				b = null;
			}
			if (tempFile != null)
				tempFile.delete();
		} else
			b = BitmapFactory.decodeFile(file, options);

		return b;
	}

	@Override
	public Bitmap loadThumbnail(String file, int thumbnailSize) {
		if (file.startsWith("!:"))
			file = file.substring(2);

		Bitmap b;

		// A negative size means the whole image, decoded without sampling or cropping.
		if (thumbnailSize < 0)
			b = BitmapFactory.decodeFile(file);
		else {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inScaled = false;
			BitmapFactory.decodeFile(file, opts);
			final int width = opts.outWidth;
			final int height = opts.outHeight;

			opts.inJustDecodeBounds = false;
			// The smaller ratio keeps both sides at least the thumbnail size before cropping, and
			// under 100 pixels the sample is halved; for example, 4000x3000 at 96 gives min(41,
			// 31) = 31, which is halved to 15.
			opts.inSampleSize = Math.max(
					1,
					Math.min(width / thumbnailSize, height / thumbnailSize));

			if (thumbnailSize < 100 && opts.inSampleSize > 1)
				opts.inSampleSize /= 2;

			final Bitmap source = BitmapFactory.decodeFile(file, opts);
			if (source == null)
				b = null;
			else {
				source.setDensity(0);
				b = centerCrop(source, thumbnailSize, thumbnailSize);
				source.recycle();
			}
		}

		return b;
	}

	@Override
	public List<PhotoListItem> loadPhotoList(String bucketId) {
		final List<PhotoListItem> infos = new ArrayList<PhotoListItem>();
		final String CONTENT_COLS[] = { Media.DATA, Media.DATE_TAKEN };
		final String WHERE_CLAUSE = Media.BUCKET_ID + "=?";
		final Cursor cursor = FriendBrush.getContext().getContentResolver()
				.query(Media.EXTERNAL_CONTENT_URI, CONTENT_COLS, WHERE_CLAUSE,
						new String[] { bucketId }, Media.DATE_TAKEN + " DESC");

		// Lists the bucket's photos newest first, each labelled with its date taken as formatted
		// by FriendBrush.
		if (cursor != null && cursor.moveToFirst()) {
			final int dataColumn = cursor.getColumnIndexOrThrow(Media.DATA);
			final int dateColumn = cursor.getColumnIndex(Media.DATE_TAKEN);

			do
				infos.add(new PhotoListItem("!:"
						+ cursor.getString(dataColumn), FriendBrush
						.formatDate(new Date(cursor.getLong(dateColumn)))));
			while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return infos;
	}

	@Override
	public void loadAsync(LoadListener callback) {
		deliverResult(listAllPhotos(), callback);
	}

	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * Every external image, ordered by bucket name and labelled with its file name.
	 */
	public List<PhotoListItem> listAllPhotos() {
		final String PROJECTION_BUCKET[] = { Media.DATA };
		final Cursor cursor = FriendBrush.getContext().getContentResolver()
				.query(Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null,
						null, Media.BUCKET_DISPLAY_NAME);
		final List<PhotoListItem> infos = new ArrayList<PhotoListItem>();

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int dataColumnIndex = cursor.getColumnIndexOrThrow(Media.DATA);

				do {
					final String data = cursor.getString(dataColumnIndex);
					infos.add(new PhotoListItem("!:" + data, new File(data)
							.getName()));
				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		return infos;
	}

	@Override
	public void refreshAsync(LoadListener callback) {
		final String PROJECTION_BUCKET[] = { Media.DATA, Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME, "COUNT(" + Media.BUCKET_ID + ") AS cnt" };
		// The provider wraps the selection in parentheses, so the query reads WHERE (1) GROUP BY
		// (2). That groups rows by the second projected column, the bucket id, with cnt counting
		// the images in each bucket.
		final String SELECTION_BUCKET = "1) GROUP BY (2";
		// Buckets with the most recent photo come first.
		final String SORT_ORDER = "MAX(datetaken) DESC";
		final Cursor cursor = FriendBrush.getContext().getContentResolver()
				.query(Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET,
						SELECTION_BUCKET, null, SORT_ORDER);
		final List<PhotoListItem> infos = new ArrayList<PhotoListItem>();

		if (cursor != null && cursor.moveToFirst()) {
			final int dataColumnIndex = cursor
					.getColumnIndexOrThrow(Media.DATA);
			final int idColumnIndex = cursor.getColumnIndex(Media.BUCKET_ID);
			final int nameColumnIndex = cursor
					.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
			final int countColumnIndex = cursor.getColumnIndex("cnt");

			do {
				final int count = cursor.getInt(countColumnIndex);
				// Buckets under 20 images are skipped; the DATA column gives one image path from
				// the bucket, which serves as its cover.
				if (count >= 20)
					infos.add(new TaggedPhotoListItem("!:"
							+ cursor.getString(dataColumnIndex), cursor
							.getString(nameColumnIndex), cursor
							.getString(idColumnIndex), count));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		deliverResult(infos, callback);
	}
}
