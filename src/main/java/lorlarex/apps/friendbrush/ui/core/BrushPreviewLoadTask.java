/*
 * Decodes a brush's canvas file into a Bitmap off the UI thread, then shows it in the fragment's
 * previewImage. The view is tagged with the brush so BrushPreviewClickListener can offer a
 * creation from it. doInBackground calls loadBitmap, which stores the brush in a field that
 * showPreview later reads in onPostExecute, so each task instance serves one brush.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import lorlarex.apps.friendbrush.logic.helpers.Brush;

import java.io.FileInputStream;

/**
 * Loads a preview image on a thread other than the UI thread.
 */
final class BrushPreviewLoadTask extends AsyncTask {
	private Brush brush;
	final BrushesFragment fragment;
	
	BrushPreviewLoadTask(BrushesFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	protected Bitmap loadBitmap(Brush... brushes) {
		brush = brushes[0];
		Bitmap b = null;
		// Any failure opening or decoding the file leaves b null, and showPreview then leaves the
		// preview untouched.
		try (FileInputStream in = new FileInputStream(brush.getCanvas())) {
			b = BitmapFactory.decodeStream(in);
		} catch (Exception e) { }
		return b;
	}
	
	protected void showPreview(Bitmap b) {
		if (b != null) {
			try {
				fragment.previewImage.setTag(brush);
				fragment.previewImage.setImageBitmap(b);
				fragment.previewImage.setVisibility(View.VISIBLE);	
			} catch (Exception e) {
				// If showing the bitmap throws, it is recycled and the preview hidden, so no
				// half-set image stays visible.
				if (!b.isRecycled()) b.recycle();
				fragment.previewImage.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object[] arg0) {
		return loadBitmap((Brush)arg0[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showPreview((Bitmap)result);
	}
}
