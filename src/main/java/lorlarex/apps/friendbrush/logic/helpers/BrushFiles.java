/*
 * Keeps brushes and creations on disk under static directories that init sets, so init must run
 * before any other method. A brush is a PNG sheet plus a colors file sharing its base name, read
 * by brushColors and removed by deleteFiles(Brush). A creation is a .map of ints and a .png under
 * one free timestamp, read by loadGrid and getThumbnailFile and removed by deleteFiles(Creation).
 * All binary values are big-endian ints from DataOutputStream.
 */
package lorlarex.apps.friendbrush.logic.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Parcelable;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Files of brushes and creations. A brush is a PNG tile sheet plus a ".colors" file of its tile
 * colours; a creation is a ".map" file of tile indices plus a small PNG background, both named
 * after its created time.
 */
public final class BrushFiles {
	private static File brushDir;
	private static File creationDir;
	private static File cacheDir;
	private static File photoDir;
	private static File exportDir;
	
	/** Sets up where brush, creation, temporary and exported files live */
	public static void init(Context context) {
		brushDir = new File(context.getFilesDir(), "brushes");
		creationDir = new File(context.getFilesDir(), "creations");
		brushDir.mkdirs();
		creationDir.mkdirs();
		cacheDir = context.getCacheDir();
		// Null without external storage; File.createTempFile then uses the default temp dir.
		photoDir = context.getExternalCacheDir();
		exportDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}
	
	/** A new temporary file to copy a photo into before decoding */
	public static File getTempFile() throws IOException {
		return File.createTempFile("photo", ".tmp", cacheDir);
	}
	
	/** A new empty .jpg for the camera or the picker to write */
	public static File createImageFile() throws IOException {
		// createTempFile puts a random part between the prefix and the suffix, so every call
		// yields a new, distinct file.
		return File.createTempFile("IMG_", ".jpg", photoDir);
	}
	
	/**
	 * Writes the tile sheet and the colours of its drawn tiles (the non-null entries, in order) and
	 * points the brush's canvas at the sheet.
	 * @return false if the files could not be written
	 */
	public static boolean saveTiles(Brush brush, Parcelable[] photoList, Bitmap sheet) {
		File png = null;
		try {
			// A temp name gives each brush its own sheet in brushDir; colorsFile then derives the
			// matching .colors path from it.
			png = File.createTempFile("brush", ".png", brushDir);
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so quality 100 has no effect; a false return skips the colors file
			// and falls through to the cleanup below.
			boolean written = sheet.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			if (written) {
				DataOutputStream colors = new DataOutputStream(new BufferedOutputStream(
						new FileOutputStream(colorsFile(png.getPath()))));
				// Null slots are skipped, so the file holds one int per drawn tile; e.g. 5
				// non-null items give 20 bytes, which brushColors reads back as 5 colors.
				for (Parcelable item : photoList)
					if (item != null)
						colors.writeInt(((PhotoListItem)item).color);
				colors.close();
				brush.setCanvas(png.getPath());
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure removes both files; deleting one that was never created just returns false.
		if (png != null) {
			png.delete();
			colorsFile(png.getPath()).delete();
		}
		return false;
	}
	
	/** The average colours of the brush's tiles in sheet order; null if they cannot be read */
	public static int[] brushColors(Brush brush) {
		try {
			File file = colorsFile(brush.getCanvas());
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			// Each color is 4 bytes, so the count is length / 4, e.g. 64 bytes give 16 colors; a
			// missing file throws FileNotFoundException, an IOException, and yields null.
			int[] result = new int[(int)(file.length() / 4)];
			for (int i = 0; i < result.length; i++)
				result[i] = in.readInt();
			in.close();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** The brush's tile sheet, 16 tiles a row */
	public static Bitmap loadTileBitmap(Brush brush) {
		return BitmapFactory.decodeFile(brush.getCanvas());
	}
	
	/** Removes the files saveTiles wrote */
	public static void deleteFiles(Brush brush) {
		new File(brush.getCanvas()).delete();
		colorsFile(brush.getCanvas()).delete();
	}
	
	/**
	 * Keeps the tile map (result[0] width, result[1] height, then one tile index per cell, row by
	 * row) and the background picture of a new creation.
	 * @return The creation with its brush and created time set; null if it could not be written
	 */
	public static Creation saveCreation(String brush, int[] result, Bitmap background) {
		Creation creation = new Creation();
		creation.setBrush(brush);
		// Whole seconds, as the database keeps them; a second already taken moves on to the next.
		long time = System.currentTimeMillis() / 1000 * 1000;
		// Each pass stamps the creation and moves time one second on; the loop ends on the first
		// second with no .map file, so two creations saved in the same second get 12000 and 13000.
		do {
			creation.setCreated(new Date(time));
			time += 1000;
		} while (new File(creationBase(creation) + ".map").exists());
		try {
			DataOutputStream map = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(creationBase(creation) + ".map")));
			// The whole array goes out, width and height first, which loadGrid reads as its
			// header; e.g. a 3 by 2 map is 8 ints, 32 bytes.
			for (int value : result)
				map.writeInt(value);
			map.close();
			FileOutputStream out = new FileOutputStream(getThumbnailFile(creation));
			background.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Both files go on failure, so a half-written creation leaves no .map that would block
			// this timestamp later.
			deleteFiles(creation);
			creation = null;
		}
		return creation;
	}
	
	/** The creation's tile map as [column][row]; null if it cannot be read */
	public static int[][] loadGrid(Creation creation) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(
					new FileInputStream(creationBase(creation) + ".map")));
			int width = in.readInt(), height = in.readInt();
			// Column-major array over a row-major file: with width 3, the fourth cell value read
			// lands in grid[0][1].
			int[][] grid = new int[width][height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					grid[x][y] = in.readInt();
			in.close();
			return grid;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** The creation's background picture, decoded whole as its thumbnail */
	public static String getThumbnailFile(Creation creation) {
		return creationBase(creation) + ".png";
	}
	
	/** The PNG file a creation is exported to, in the app's pictures folder */
	public static String exportPath(Creation creation) {
		exportDir.mkdirs();
		// The name comes from the created time, so exporting the same creation again writes to the
		// same path.
		return new File(exportDir, "creation_" + stamp(creation) + ".png").getPath();
	}
	
	/** Removes the files saveCreation wrote */
	public static void deleteFiles(Creation creation) {
		new File(creationBase(creation) + ".map").delete();
		new File(getThumbnailFile(creation)).delete();
	}
	
	private static File colorsFile(String canvas) {
		// Swaps the text after the last dot, e.g. /x/brush12.png becomes /x/brush12.colors.
		return new File(canvas.substring(0, canvas.lastIndexOf('.')) + ".colors");
	}
	
	/* The created time as the database keeps it, made file-safe: yy-MM-dd_HH-mm-ss */
	private static String stamp(Creation creation) {
		return BrushDatabase.formatTimestamp(creation.getCreated()).replace(' ', '_').replace(':', '-');
	}
	
	private static String creationBase(Creation creation) {
		return new File(creationDir, stamp(creation)).getPath();
	}
}
