package lorlarex.apps.friendbrush.logic.workers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.image.PhotoLoader;
import lorlarex.apps.friendbrush.ui.util.BitmapCache;

/** This AsyncTask decodes an image's thumbnail in the background */
public final class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap>
{
	private PhotoLoader loader;   ///PhotoLoader reference to use
	/**
	 * Stays -1 and is passed to the loader unless setThumbnailSize is called.
	 */
	private int thumbnailSize=-1;//Thumbnail resolution
	private BitmapCache cache;   ///Cache to update	
	private int position; ///Position of the item in the list
	private ThumbnailCallback callback;  ///Called on bitmap actions
	/**
	 * Shared across instances: incremented in start and decremented on completion or cancel; a
	 * task that is created but never started isn't counted.
	 */
	private static int activeCount=0; ///Counts active tasks
	
	private ThumbnailLoadTask(int position, PhotoLoader loader, BitmapCache cache, ThumbnailCallback callback)
	{
		this.position=position;
		this.loader=loader;
		this.cache=cache;
		this.callback=callback;
	}
	
	/** Creates a task that loads the thumbnail for the given position,
	 * or returns null when too many tasks are active.
	 */
	public static ThumbnailLoadTask create(int position, PhotoLoader loader, BitmapCache bitmaps, ThumbnailCallback callback) 
	{
		// Refuses once more than four are started and unfinished, so at most five run at once.
		if (activeCount>4)
			return null;
		else
			return new ThumbnailLoadTask(position,loader,bitmaps,callback);
	}
	
	/** Loads the bitmap in the background */
	@Override
	protected Bitmap doInBackground(String... params) 
	{
		return loadThumbnail(params);
	}
	
	/** Loads a thumbnail from given path */
	protected Bitmap loadThumbnail(String[] params)
	{
		return  loader.loadThumbnail(params[0],thumbnailSize);
	}
	
	/** Set the thumbnail size */
	public void setThumbnailSize(int size)
	{
		thumbnailSize=size;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) 
	{
		deliverResult(result);
	}
	
	/** Stores the loaded bitmap in the cache and notifies the callback */
	protected void deliverResult(Bitmap result)
	{
		if (result!=null)
		{
			// Cache is keyed by list position, not by path.
			cache.put(position, new BitmapDrawable(FriendBrush.getContext().getResources(),result));
			if (callback!=null)
				callback.onThumbnailLoaded(position, result);
		}
		// Decremented even when loading failed, so the slot is always freed.
		activeCount--;
	}
	
	@Override
	protected void onCancelled(Bitmap result) 
	{
		releaseSlot(result);		
	}
	
	/** Releases the async slot on cancellation */
	protected void releaseSlot(Bitmap result)
	{
		// AsyncTask calls this instead of onPostExecute on cancel, so the slot is freed here.
		activeCount--;
		super.onCancelled(result);
	}
	
	/** Starts loading the given path */
	public void start(String path)
	{
		// Counted before execute so create sees it at once.
		activeCount++;
		this.execute(path);
	}
	
}
