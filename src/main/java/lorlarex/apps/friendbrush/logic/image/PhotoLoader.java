package lorlarex.apps.friendbrush.logic.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;

import java.util.List;

/**
 * Base class of the photo loaders in Friend Brush.
 */
public abstract class PhotoLoader {
	/* Matrices used to generate the sepia and grayscale photo filters */
	public static final ColorMatrix grayscaleMatrix = new ColorMatrix(),
		sepiaMatrix = new ColorMatrix();
	/**
	 * Used only by centerCrop in this class. It is set up once in the static block and not changed
	 * afterwards, so every call shares the same settings.
	 */
	private static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/* A reference to the activity that created this photo loader */
	Activity activity;
	
	static {
		paint.setAntiAlias(true);
		// Each output channel gets the same weighted sum of red, green and blue, so the result is
		// gray. The weights add up to 1.0, so white stays white.
		grayscaleMatrix.set(new float [] {
				0.3f, 0.59f, 0.11f, 0, 0,
			    0.3f, 0.59f, 0.11f, 0, 0,
			    0.3f, 0.59f, 0.11f, 0, 0,
			    0,    0,	   0,	1, 0
		});
		// The red and green rows add up to more than 1 (1.351 and 1.203), so bright pixels clamp
		// at full intensity in those channels.
		sepiaMatrix.set(new float [] {
				.393f, .769f, .189f, 0, 0,
			    .349f, .686f, .168f, 0, 0,
			    .272f, .534f, .131f, 0, 0,
			    0,     0,     0,     1, 0,
		        0,     0,     0,     0, 1
		    });
	}
	
	/**
	 * Create a scaled copy of the bitmap while applying an optional
	 * filter (only sepia and grayscale are supported at the moment).
	 * @param filter 1 for grayscale, 8 for sepia, anything else for no filter
	 */
	public static Bitmap scaleWithFilter(Bitmap b, float factor, int filter) {
		int initialWidth = b.getWidth();
		int initialHeight = b.getHeight();
		// The size is truncated to whole pixels when the bitmap is created. For example, width 101
		// with factor 0.5 gives a 50-pixel-wide result. A size below 1 pixel makes createBitmap
		// throw.
		float endWidth = (float) b.getWidth() * factor;
		float endHeight = (float) b.getHeight() * factor;
		
		Bitmap scaledBitmap = Bitmap.createBitmap((int) endWidth, (int) endHeight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(scaledBitmap);
		// A fresh Paint keeps the color filter off the shared static paint that centerCrop uses.
		Paint paint = new Paint();

		if (filter == 1) {
			paint.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
		} else if (filter == 8) {
			paint.setColorFilter(new ColorMatrixColorFilter(sepiaMatrix));
		}

		canvas.drawBitmap(b, new Rect(0, 0, initialWidth, initialHeight),
				new RectF(0, 0, endWidth, endHeight), paint);
		
		return scaledBitmap;
	}
	
	/**
	 * Generates a thumbnail from a bitmap to be used in
	 * the tile selection screen.
	 * @param b The bitmap to produce a thumbnail from
	 * @param rw The required thumbnail width
	 * @param rh The required thumbnail height
	 * @return A centered and cropped thumbnail with the given width and height
	 */
	public static Bitmap centerCrop(Bitmap b, int rw, int rh) {
		int width = b.getWidth();
	    int height = b.getHeight();
		// Taking the larger ratio makes the image cover both target sides. The overflow is cut
		// equally from both ends.
		float scale = Math.max((float) rw / width, (float) rh / height);
		Bitmap newImage = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newImage);	  
	    Matrix transformation = new Matrix();
	    transformation.setScale(scale, scale);
	    // Example: 400x200 into 100x100 gives scale 0.5, so the image becomes 200x100. It is then
	    // shifted left by 50, cropping 50 pixels from each side.
	    transformation.postTranslate(0.5f * (rw - scale * width), 0.5f * (rh - scale * height));
	    canvas.drawBitmap(b, transformation, paint);
	    return newImage;
	}

	/* Factory method which will create a photo source depending on the photo
	 * source bits (mask 6) of the given flags. */
	public static PhotoLoader create(Activity a, int photoSource) {
		PhotoLoader result = null;
		// Bits 2 and 4 select the source. With neither bit set no loader is made and null is
		// returned, so callers must check.
		if ((photoSource & 6) == 2) {
			result = new LocalPhotoSource();
		} else if ((photoSource & 6) == 4) {
			result = new FacebookPhotoSource();
		} else if ((photoSource & 6) == 6) {
			result = new PlusPhotoSource();
		}
		if (result != null) {
			// deliverResult posts through this activity, so it must be set before any result is
			// delivered.
			result.activity = a;
		}
		return result;
	}
	
	/**
	 * Load a thumbnail from the photo with the given URI or path.
	 * @param uri The photo URI or path
	 * @param desiredSize The desired size of the thumbnail
	 * @return A bitmap of the thumbnail
	 */
	public abstract Bitmap loadThumbnail(String uri, int desiredSize);
	
	/**
	 * Load the photo list that would be shown in the tile selection screen
	 * @param connectionID Some usable string that would identify a list
	 * @return A list of {@link PhotoListItem} objects
	 */
	public abstract List<PhotoListItem> loadPhotoList(String connectionID);
	
	/**
	 * Load a list of photos and deliver the result to the listener.
	 * @param listener The object to receive the result when ready.
	 */
	public abstract void loadAsync(LoadListener listener);
	
	/**
	 * Refresh the list of photos and notify the listener.
	 * @param listener The object to receive the result when ready.
	 */
	public abstract void refreshAsync(LoadListener listener);
	
	/**
	 * Check if the photo source is ready.
	 * @return true if we can proceed with rendering photos, false otherwise.
	 */
	public abstract boolean isReady();
	
	/* Deliver a list of {@link PhotoListItem} objects to the listener on the UI thread */
	protected void deliverResult(List<PhotoListItem> result, LoadListener listener) {
		// A null listener drops the result silently. Otherwise the callback runs later on the UI
		// thread, not on the loading thread.
		if (listener != null)
			activity.runOnUiThread(new CallbackRunnable(this, listener, result));
	}
}
