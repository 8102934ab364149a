/*
 * Holds one saved brush's settings: name, canvas, photo count, tile width and a bit set of flags.
 * Rows from the Brushes table become Brush objects through fromCursor, while a Bundle round trip
 * via writeToBundle and readFromBundle carries only name, flags and tile width.
 */
package lorlarex.apps.friendbrush.logic.helpers;

import android.database.Cursor;
import android.os.Bundle;

import java.util.Date;

/**
 * Represents a friend brush that could be used to generate
 * a mosaic. Contains all data required to render the mosaic,
 * and fetch user photos
 */
public class Brush {
	protected String created;
	/**
	 * Parsed from created in fromCursor; no other method here sets or reads it.
	 */
	protected Date createdDate;
	protected String name;
	protected String canvas;
	protected int photoCount;
	protected int flags;
	protected int tileWidth;
	
	public String getCreated() {
		return created;
	}
	
	public void addFlags(int flags) {
		this.flags |= flags;
	}
	
	public void readFromBundle(Bundle data) {
		this.name = data.getString(BRUSH_NAME);
		// Absent keys read as null for the name and 0 for flags and tile width.
		this.flags = data.getInt(BRUSH_FLAGS);
		this.tileWidth = data.getInt(TILE_WIDTH);
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public void writeToBundle(Bundle data) {
		data.putString(BRUSH_NAME, name);
		data.putInt(BRUSH_FLAGS, flags);
		data.putInt(TILE_WIDTH, tileWidth);
	}

	public void setCanvas(String canvas) {
		this.canvas = canvas;
	}
	
	public void removeFlags(int flags) {
		this.flags &= ~flags;
	}

	public int getFlags() {
		return flags;
	}

	public void setPhotoCount(int count) {
		this.photoCount = count;
	}

	public int getDisplayFlags() {
		// Keeps bits 1, 2 and 4 only; flags 0x1F gives 0x16.
		return this.flags & 0x16;
	}

	public void setTileWidth(int width) {
		this.tileWidth = width;
	}

	public int getModeFlags() {
		// Keeps bits 0 and 3; flags 0x0B gives 9.
		return this.flags & 9;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public String getCanvas() {
		return canvas;
	}
	
	static Brush fromCursor(Cursor cursor) {
		Brush result = new Brush();
		try {
			result.created = cursor.getString(cursor.getColumnIndex("created"));
			result.createdDate = BrushDatabase.dateFormat.parse(result.created);
			result.name = cursor.getString(cursor.getColumnIndex("name"));
			result.flags = cursor.getInt(cursor.getColumnIndex("flags"));
			result.photoCount = cursor.getInt(cursor.getColumnIndex("photoCount"));
			result.tileWidth = cursor.getInt(cursor.getColumnIndex("tileWidth"));
			result.canvas = cursor.getString(cursor.getColumnIndex("canvas"));
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}
	
	/* Bundle constants */
	public static final String BRUSH_NAME = "BRUSH_NAME";
	public static final String BRUSH_FLAGS = "BRUSH_FLAGS";
	public static final String TILE_WIDTH = "TILE_WIDTH";
}
