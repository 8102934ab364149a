package lorlarex.apps.friendbrush.logic.workers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import lorlarex.apps.friendbrush.logic.data.PhotoListItem;
import lorlarex.apps.friendbrush.logic.data.TaggedPhotoListItem;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.image.PhotoLoader;

import com.google.b.a.a.aq;

import java.util.List;

/** A service that transforms a list of pictures into a brush */
public final class CrunchWorker extends IntentService
{
	/**
	 * Static so callers can query progress or cancel without holding the service instance; one
	 * value is shared by every run.
	 */
	private static boolean running = false;      ///Whether crunching is in progress
	private static boolean cancelRequested;   ///Whether cancel has been requested
	
	/** Broadcasts the progress of the crunching process */
	public void broadcastProgress(int progress, int max, String brush)
	{
		// Final message uses max -1 with the result code as the value, and CRUNCH_RESULT is added
		// only when a brush name is passed.
		Intent progressBroadcastIntent = new Intent("lorlarex.apps.friendbrush.CRUNCH_BROADCAST").putExtra("lorlarex.apps.friendbrush.PROGRESS_VALUE",progress).putExtra("lorlarex.apps.friendbrush.PROGRESS_MAX",max);
		if (brush!=null)
			progressBroadcastIntent.putExtra("CRUNCH_RESULT",brush);
		LocalBroadcastManager.getInstance(this).sendBroadcast(progressBroadcastIntent);
	}
	
	/** Retrieves the intent data */
	@Override public void onHandleIntent(Intent intent) 
	{
		/*******SET THINGS UP********/
		running=true; //Set flag
		// Reset at the start so a cancel left over from an earlier run doesn't abort this one.
		cancelRequested=false; //Reset cancel flag
		final long startTime = System.currentTimeMillis(); //Taking note of the start time
		
		final boolean uniformAverage = FriendBrush.isUniformAverage(); //Whether uniform averaging is enabled
		Brush brush = new Brush(); //create new brush to store results
		Parcelable[] photoList = intent.getParcelableArrayExtra("TILE_LIST");  //photo list to process
		final int tileWidth = intent.getIntExtra("TILE_WIDTH", 16);  //the width of the destination tile
		brush.setName(intent.getStringExtra("BRUSH_NAME")); //the brush's name
		brush.addFlags(intent.getIntExtra("BRUSH_FLAGS", 0)); //the brush's flags
		int result = -1; //a result to record
		
		if (photoList!=null) //is the list ok?
		{
			int tileCount = photoList.length; //number of items in photo list
			brush.setTileWidth(tileWidth); //setting tile width
			PhotoLoader photoLoader = PhotoLoader.create(null, brush.getDisplayFlags()); //start up photoloader
		
			// A single entry is treated as a tag and expanded into at most the first 1000 photos
			// it loads.
			if (tileCount==1) //a single entry is expanded into its photos
			{
				List<PhotoListItem> items = photoLoader.loadPhotoList(((TaggedPhotoListItem)photoList[0]).tag); //get a flat list
				tileCount = Math.min(1000, items.size()); //keep part of the photolist
				photoList = new Parcelable[tileCount];
				for (int i = 0; i < tileCount; i++)
					photoList[i] = items.get(i);
			}
			
			//drawing the tiles...
			Bitmap concatenated=null; //a surface we draw upon
			try  //Try to allocate enough space
			{
				// Surface is 16 tiles wide with tileCount/16+1 rows, e.g. 40 tiles of 16 px gives
				// 256 x 48 px; a multiple of 16 tiles leaves one empty spare row.
				concatenated = Bitmap.createBitmap(tileWidth*16, (tileCount/16+1)*tileWidth, Bitmap.Config.ARGB_8888); 
			}
			catch(OutOfMemoryError e)
			{
				// concatenated stays null, so drawing and saving are skipped and code 3 is
				// broadcast.
				result = 3; //out of memory
			}	
			int usedCount=0; //counts number of tiles used
			
			if (concatenated!=null) //if it has been created...
			{
				Canvas drawingSpace = new Canvas(concatenated); //''draw'' things there
				int drawX=0; //to draw next item at these coords
				int drawY=0;
				Paint drawPaint = new Paint(); //paint
				
				if (brush.getModeFlags()==1) //make it gray if required?
					drawPaint.setColorFilter(new ColorMatrixColorFilter(PhotoLoader.grayscaleMatrix));
				else if (brush.getModeFlags()==8)//or sepia?
					drawPaint.setColorFilter(new ColorMatrixColorFilter(PhotoLoader.sepiaMatrix));

				//Starting up computation of output image
				PowerManager pwrManager = (PowerManager)FriendBrush.getContext().getSystemService(Context.POWER_SERVICE);
				broadcastProgress(0,tileCount,null);
				
				//Draw the tiles
				int progress = 0; //processed item count
				PowerManager.WakeLock lock = pwrManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CrunchLock"); //keeps the CPU running
				lock.acquire(); //power lock to ensure it completes
	            for (int i = 0; i < tileCount; i++)
	            {
	            	final Bitmap currentTile = photoLoader.loadThumbnail(((PhotoListItem)photoList[i]).source,tileWidth); //load photo's thumbnail
	            	if (currentTile!=null) //are we ok?
	            	{
		            	drawingSpace.drawBitmap(currentTile, drawX*tileWidth, drawY*tileWidth, drawPaint); //draw the currently loaded thumbnail
		            	((PhotoListItem)photoList[i]).color = //setting this item's average color
		            			averageColor(concatenated, drawX*tileWidth, drawY*tileWidth, tileWidth, tileWidth,!uniformAverage);
		            	currentTile.recycle(); //removing the current image from memory
		            	
		            	// Coordinates advance only for loaded tiles, so skipped ones leave no gap;
		            	// e.g. drawX 15 becomes 16, drawY gains 1 and drawX wraps to 0.
		            	drawX++; drawY+=drawX/16; //update coords
		            	drawX=drawX%16;
						usedCount++;
	            	}
	            	else //nullify unused tile
	            	{
	            		// Without skip-missing, one unreadable photo aborts the whole brush with
	            		// code 1; with it, the entry is nulled and left out of the count.
	            		if (!FriendBrush.isSkipMissingEnabled())
	            		{
	            			concatenated.recycle();
	            			result = 1; //tile could not be loaded
	            			break;
	            		}
	            		else
	            			photoList[i] = null;
	            	}
		            
		            // Cancel is checked once per tile, after that tile is drawn.
		            if (cancelRequested) //cancel brush processing upon request
		            {
		            	concatenated.recycle();
		            	result = 2; //canceled
		            	break;
		            }
		            
		            broadcastProgress(++progress,tileCount,null); //indicate our progress
	            }
	            lock.release(); //release power lock
			}
			
			String output=null;
			if (concatenated!=null && !cancelRequested && result==-1) //finish crunching phase
			{
				brush.setPhotoCount(usedCount); //actual size
				if (BrushFiles.saveTiles(brush, photoList, concatenated)) //save brush tiles
				{
					output = BrushDatabase.getInstance().insertBrush(brush);
					FriendBrush.getTracker().a(aq.a("brushes", Long.valueOf(System.currentTimeMillis()-startTime),"crunch",null).a()); //send timing analytics
				}
				else
					result = 4; //saving failed
				concatenated.recycle(); //dispose of object (ready for gc)
			}
					
			running=false; //clear flag
			// max -1 marks the last message; result -1 means success, otherwise a failure code,
			// and output carries the value returned by insertBrush.
			broadcastProgress(result, -1, output); //finished crunching
		} 
	}
	
	/** Whether crunching is in progress*/
	public static boolean isRunning()
	{
		return running;
	}
	
	/** Allows the current crunch operation to be cancelled asynchronously */
	public static void requestCancel()
	{
		cancelRequested=true;
	}
	
	/** Returns the distance of the point from the center, relative to the larger dimension */
	private static double radialDistance(int x, int y, int w, int h)
	{
		// Normalised by the larger side; e.g. w=h=16 and point (0,0) gives sqrt(128)/16, about
		// 0.71, while the centre gives 0.
		int dim = Math.max(w, h);
		int wD2 = w/2;
		int hD2 = h/2;
		double distance = Math.sqrt(Math.pow(x-wD2,2)+Math.pow(y-hD2,2));
		
		return distance/dim;
	}
	
	/** Computes the average color of the given area, sampling every second pixel */
	public static int averageColor(Bitmap surface, int x, int y, final int w, final int h, final boolean weighted)
	{
		int xEnd=surface.getWidth(),yEnd=surface.getHeight();
		final int stepX = 2, stepY = 2;

		//Compute average color
		int px;
		double r=0.0,g=0.0,b=0.0;
		double totalWeight=0.0, weight;
		
		// Clamp the area to the bitmap so a tile near the edge never reads outside it.
		xEnd=Math.min(xEnd, x+w); //constrain image size
		yEnd=Math.min(yEnd, y+h);
		// Every second pixel on both axes, e.g. 64 samples for a 16 x 16 tile.
		for (int xx=x;xx<xEnd;xx+=stepX)
			for (int yy=y;yy<yEnd;yy+=stepY)
			{
				px = surface.getPixel(xx, yy); //Computing a weight for this pixel
				if (weighted)
					weight = radialDistance(xx-x,yy-y,w,h);
				else
					weight=1.0;
				
				//pixel's color added to final result
				r += weight*Color.red(px); //record pixel's red component
				g += weight*Color.green(px);
				b += weight*Color.blue(px);
				
				totalWeight+=weight;
		}
		
		// Zero weight occurs for an empty area, or in weighted mode when the only sample is the
		// centre, e.g. w=h=1; black is returned then.
		if (totalWeight==0.0)
			px=Color.BLACK;
		else
		{ 
			r/=totalWeight;
			g/=totalWeight;
			b/=totalWeight;
			// Channels are truncated, not rounded.
			px=Color.rgb((int)r, (int)g, (int)b);
		}
		return px;
	}
	
	/** Required constructor */
	public CrunchWorker()
	{
		super("Cruncher");
	}
}
