package lorlarex.apps.friendbrush.logic.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Database storage helper class. This provides access to user brushes
 * and creations and stores or deletes entries when required.
 */
public final class BrushDatabase extends SQLiteOpenHelper {
	private static BrushDatabase instance = null;
	/**
	 * Two-digit, zero-padded fields run from year down to second, so text order matches time order
	 * for ORDER BY created. Resolution is one second.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	
	/** Singleton access */
	public static synchronized BrushDatabase getInstance() {
		if (instance == null)
			instance = new BrushDatabase(FriendBrush.getContext());
		return instance;
	}

	/**
	 * Format a date to a timestamp that will be used as a primary key
	 * for a brush.
	 * @param d Date to be formatted
	 * @return String representative of the timestamp
	 */
	public static String formatTimestamp(Date d) {
		// Same format as the keys stored by insertBrush, so the result can be passed to getBrush.
		return dateFormat.format(d);
	}
	
	/**
	 * Construct a new database helper for the given context
	 * @param context Application context
	 */
	private BrushDatabase(Context context) {
		super(context, "friendBrushDB", null, 1);
	}

	/**
	 * Called to create the database the first time it is being configured.
	 * @param db Database instance
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creations.brush holds a Brushes.created key by value. No foreign key exists, so
		// deleteBrushIfUnused does the reference check itself.
		db.execSQL("CREATE TABLE Brushes("
				+ "created TEXT PRIMARY KEY, "
				+ "name TEXT NOT NULL, "
				+ "flags INTEGER, "
				+ "photoCount INTEGER, "
				+ "tileWidth INTEGER, "
				+ "canvas TEXT NOT NULL);");
		db.execSQL("CREATE TABLE Creations("
				+ "creationId INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "brush TEXT, "
				+ "created TEXT, "
				+ "flags INTEGER);");
	}

	/**
	 * Called when a database update runs. This will reset the brushes table.
	 * @param db Database instance
	 * @param oldVersion Old database version
	 * @param newVersion New database version
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Brushes");
		onCreate(db);
	}
	
	/**
	 * Lookup a brush with the given creation timestamp.
	 * @param created The creation timestamp.
	 * @return A brush object representing the saved brush; may be null if not found.
	 */
	public synchronized Brush getBrush(String created) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Brushes WHERE created=?", new String [] {
			created
		});
		// Also null when the row exists but its timestamp cannot be parsed, since fromCursor
		// returns null on any exception.
		Brush result = (cursor.moveToFirst() ? Brush.fromCursor(cursor) : null);
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Lookup a creation by its ID.
	 * @param creationId Creation ID
	 * @return A {@link Creation} object representing the generated mosaic; may be
	 * null if not found or there was an error.
	 */
	public synchronized Creation getCreation(int creationId) {
		SQLiteDatabase db = getReadableDatabase();
		Creation result = null;
		if (db != null) {
			Cursor cursor = db.rawQuery("SELECT * FROM Creations WHERE creationId=?", new String [] {
				String.valueOf(creationId)
			});
			result = (cursor.moveToFirst() ? Creation.fromCursor(cursor) : null);
			cursor.close();
			db.close();
		}
		return result;
	}
	
	/**
	 * Inserts a new brush in the database.
	 * @param b The brush object to insert
	 * @return The timestamp representative of the brush creation
	 * date; null if the database could not be opened
	 */
	public synchronized String insertBrush(Brush b) {
		// getReadableDatabase normally returns the same writable database as getWritableDatabase,
		// which the INSERT below relies on.
		SQLiteDatabase db = getReadableDatabase();
		Date date = Calendar.getInstance().getTime();
		// This timestamp becomes the primary key. Two brushes inserted within the same second
		// collide, and the second INSERT throws. The Brush object is not updated, so callers must
		// keep the returned value.
		String timestamp = dateFormat.format(date);
		if (db != null) {
			// Numbers are bound as text. The INTEGER columns convert numeric text back to integers
			// when storing.
			db.execSQL("INSERT INTO Brushes (name, created, flags, photoCount, tileWidth, canvas) VALUES (?, ?, ?, ?, ?, ?);", new String[] {
				b.getName(), timestamp, String.valueOf(b.getFlags()), String.valueOf(b.getPhotoCount()), String.valueOf(b.getTileWidth()), b.getCanvas()
			});
			db.close();
		} else {
			timestamp = null;
		}
		return timestamp;
	}

	/**
	 * Inserts a new creation in the database.
	 * @param c The creation object to insert
	 */
	public synchronized void insertCreation(Creation c) {
		SQLiteDatabase db = getReadableDatabase();
		if (db != null) {
			// creationId is left out so AUTOINCREMENT assigns it. c.getCreated() must be non-null
			// to be formatted.
			db.execSQL("INSERT INTO Creations (brush, created, flags) VALUES (?, ?, ?);", new String[] {
				c.getBrush(), dateFormat.format(c.getCreated()), String.valueOf(c.flags)
			});
			db.close();
		}
	}
	
	/**
	 * Count brushes in the database.
	 * @return The number of brushes stored
	 */
	public synchronized int countBrushes() {
		SQLiteDatabase db = getReadableDatabase();
		// COUNT(*) always yields exactly one row, which holds zero when the table is empty.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Brushes", new String [] {});
		int result = 0;
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return result;
	}
	
	/**
	 * Deletes the creation given.
	 * @param c The creation to delete
	 */
	public synchronized void deleteCreation(Creation c) {
		SQLiteDatabase db = getReadableDatabase();
		if (db != null) {
			db.execSQL("DELETE FROM Creations WHERE creationId=?", new String[] {
					String.valueOf(c.getCreationId())
			});
			db.close();
		}
	}
	
	/**
	 * Deletes the brush given; this operation will have no effect
	 * if the brush is used by at least one creation.
	 * @param b The brush to delete
	 * @return True if the brush was deleted, false if there was still
	 * at least one creation that used the brush
	 */
	public synchronized boolean deleteBrushIfUnused(Brush b) {
		SQLiteDatabase db = getReadableDatabase();
		boolean deleted = false;
		if (db != null) {
			// The check and the delete run inside one synchronized call, so no other call on this
			// singleton can add a creation in between.
			Cursor cursor = db.rawQuery("SELECT * FROM Creations WHERE brush=?", new String [] {
				b.getCreated()
			});
			if (!cursor.moveToFirst()) {
				cursor.close();
				db.execSQL("DELETE FROM Brushes WHERE created=?", new String[] {
					b.getCreated()
				});
				db.close();
				deleted = true;
			} else {
				cursor.close();
				db.close();
			}
		}
		return deleted;
	}
	
	/**
	 * Gets all brushes stored in the database.
	 * @return A list of all brushes order by creation timestamp.
	 */
	public synchronized List<Brush> getAllBrushes() {
		SQLiteDatabase db = getReadableDatabase();
		// Oldest first, relying on the sortable timestamp format.
		Cursor cursor = db.rawQuery("SELECT * FROM Brushes ORDER BY created ASC", new String[] {});
		List<Brush> result = new ArrayList<Brush>();
		if (cursor.moveToFirst()) {
			do {
				Brush current = Brush.fromCursor(cursor);
				result.add(current);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return result;
	}
	
	/**
	 * Counts all stored creations
	 * @return The number of creations
	 */
	public synchronized int countCreations() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Creations", new String [] {});
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * Obtains all saved creations from the database
	 * @return A list of all stored creations
	 */
	public synchronized List<Creation> getAllCreations() {
		SQLiteDatabase db = getReadableDatabase();
		List<Creation> result = new ArrayList<Creation>();
		if (db != null) {
			// Newest first. An empty table, or a database that could not be opened, gives an empty
			// list.
			Cursor cursor = db.rawQuery("SELECT * FROM Creations ORDER BY created DESC", new String[] {});
			if (cursor.moveToFirst()) {
				do {
					result.add(Creation.fromCursor(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return result;
	}
	
	/**
	 * Gets the most recently saved creation.
	 * @return The latest creation; null if there is none
	 */
	public synchronized Creation getLatestCreation() {
		SQLiteDatabase db = getReadableDatabase();
		Creation result = null;
		if (db!=null) {
			// When several creations share the same second, which one comes first is unspecified.
			Cursor cursor = db.rawQuery("SELECT * FROM Creations ORDER BY created DESC LIMIT 1", new String[] {});
			if (cursor.moveToFirst()) {
				result = Creation.fromCursor(cursor);
			}
			cursor.close();
			db.close();
		}
		return result;
	}
}
