package lorlarex.apps.friendbrush.logic.helpers;

import android.database.Cursor;

import java.util.Date;

/**
 * Represents a previously generated mosaic that has been saved
 * and associated with a brush that was used to create it.
 */
public class Creation {
	/**
	 * Assigned by the database. A Creation built in code keeps 0 until it is read back through
	 * fromCursor.
	 */
	private int creationId;
	String brush;
	int flags;
	private Date created;
	
	public int getCreationId() {
		return creationId;
	}

	public void setBrush(String brush) {
		this.brush = brush;
	}

	/**
	 * Must be set before insertCreation, which formats it with the shared timestamp format.
	 */
	public void setCreated(Date created) {
		this.created = created;
	}
	
	public String getBrush() {
		return brush;
	}

	public Date getCreated() {
		return created;
	}
	
	static Creation fromCursor(Cursor cursor) {
		Creation result = new Creation();
		// Any failure gives null, so callers of getCreation see the same null as for a missing
		// row.
		try {
			result.creationId = cursor.getInt(cursor.getColumnIndex("creationId"));
			result.brush = cursor.getString(cursor.getColumnIndex("brush"));
			result.created = BrushDatabase.dateFormat.parse(cursor.getString(cursor.getColumnIndex("created")));
			result.flags = cursor.getInt(cursor.getColumnIndex("flags"));
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}
}
