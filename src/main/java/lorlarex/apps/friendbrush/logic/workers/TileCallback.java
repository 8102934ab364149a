package lorlarex.apps.friendbrush.logic.workers;

import android.graphics.Bitmap;

/** This interface describes the listener of TileRenderTask */
public interface TileCallback
{
	/** Listens for the completion of an asynchronous tile rendering */
	public void onTileRendered(int key, Bitmap result);
}
