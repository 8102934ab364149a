// Plain stand-in for the phone's media provider (the gallery's image table behind
// MediaStore.Images.Media.EXTERNAL_CONTENT_URI); not the platform provider. Robolectric has none,
// so the launcher and the tests register this one for the authority "media" and insert rows for
// the image files they wrote. Its rows live in a local SQLite file, named by the system property
// "stubs.media.db" (default "media_stub.db" in the app's databases folder).
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Images table with the columns the app reads. A query runs as SELECT projection FROM images
 * WHERE (selection) ORDER BY sort, as the platform builds it; a uri ending in a number is that
 * one row.
 */
public class MediaProviderStub extends ContentProvider {
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), System.getProperty("stubs.media.db", "media_stub.db"), null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, "
						+ "bucket_id INTEGER, bucket_display_name TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS images");
				onCreate(db);
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String where = TextUtils.isEmpty(selection) ? null : "(" + selection + ")";
		String[] args = selectionArgs;
		if (isItem(uri)) {
			where = "_id=?" + (where == null ? "" : " AND " + where);
			args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
			args[0] = uri.getLastPathSegment();
			if (selectionArgs != null)
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM images"
				+ (where == null ? "" : " WHERE " + where)
				+ (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
		return helper.getReadableDatabase().rawQuery(sql, args);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert("images", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The uri is ignored here, unlike the platform provider, which limits a uri ending in a
		// number to that row; so a null selection deletes every row, even through an item uri.
		return helper.getWritableDatabase().delete("images", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// As in delete, the uri is ignored, so an item uri does not narrow the update to its own
		// row.
		return helper.getWritableDatabase().update("images", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return isItem(uri) ? "vnd.android.cursor.item/image" : "vnd.android.cursor.dir/image";
	}

	/* A uri ending in a number names one image */
	private static boolean isItem(Uri uri) {
		return TextUtils.isDigitsOnly(String.valueOf(uri.getLastPathSegment()));
	}
}
