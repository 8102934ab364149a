package lorlarex.apps.friendbrush.logic.workers;

import android.graphics.Bitmap;

/** This callback indicates that bitmap loading has completed */
public interface ThumbnailCallback
{
	/**
	 * Called with a non-null bitmap on the thread running onPostExecute, after the bitmap is
	 * cached.
	 */
	public void onThumbnailLoaded(int position, Bitmap result);
}
