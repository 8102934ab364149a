package lorlarex.apps.friendbrush.logic.workers;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.image.LocalPhotoSource;
import lorlarex.apps.friendbrush.logic.image.PhotoLoader;

import app.color.AbstractColor;
import app.color.distance.ColorDifference;

import com.google.b.a.a.aq;

import java.io.File;

/** This runs the computationally intensive brush mapping
 * algorithm in the background
 */
public final class ProduceWorker extends IntentService
{
	/********ORGANIZING PHOTOS INTO AN IMAGE MATRIX************/
	private static boolean running; ///Whether we're running
	/**
	 * Set at the start of each run; nearestPaletteIndex and createPaletteEntries read them, so
	 * algorithm must be set before the palette is built.
	 */
	private static ColorDifference metric; ///Color difference metric
	private static int algorithm=0;  ///Algorithm code that picks the metric and colour space
	private static boolean cancelRequested;   ///Whether cancel has been requested
	
	/** Broadcasts the progress to clients of ProduceWorker */
	public void broadcastProgress(int progress, int max)
	{
		Intent progressBroadcastIntent = new Intent("lorlarex.apps.friendbrush.PRODUCE_BROADCAST")
		.putExtra("lorlarex.apps.friendbrush.PROGRESS_VALUE",progress)
		.putExtra("lorlarex.apps.friendbrush.PROGRESS_MAX",max);
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(progressBroadcastIntent);
	}

	/** Whether we're currently running */
	public static boolean isRunning()
	{
		return running;
	}
	
	/** Allows the current produce operation to be cancelled asynchronously */
	public static void requestCancel()
	{
		cancelRequested=true;
	}
	
	/** Returns the index of the palette color nearest to the given color, skipping the given neighbour indices */
	private static int nearestPaletteIndex(AbstractColor memberColor, AbstractColor[] allColors, int left, int up, int upL)
	{
		// If every allowed distance is at least 10000, or all entries are excluded, index 0 is
		// returned.
		double colorDistance, bestDistance=10000.0;
		int bestColor=0, palLen = allColors.length;
		
		for (int i=0;i<palLen;i++) //Look for best match
		{
			colorDistance = metric.distance(memberColor,allColors[i]);
			// Excluding the neighbours' indices keeps adjacent tiles from repeating; with three or
			// fewer palette entries all may be excluded, yielding 0.
			if (colorDistance<bestDistance && i!=left && i!=up && i!=upL)
			{
				bestDistance=colorDistance;
				bestColor=i;
			}
		}
		
		return bestColor;
	}

	/** Converts the brush colors into palette entries */
	private static AbstractColor[] createPaletteEntries(int[] allColors) 
	{
		AbstractColor[] result = new AbstractColor[allColors.length];
		for (int i=0,len=result.length;i<len;i++)
		{
			result[i]=ColorDifference.colorFor(allColors[i],algorithm);
		}
		return result;
	}
	
	/** Loads the source image */
	private static Bitmap loadBitmap(String input)
	{
			return LocalPhotoSource.decodeFile(input);
	}
	
	/** Starts the service that creates a mosaic as specified by the user */
	public static void start(Activity context, String brushName, String fileName, boolean deleteFile)
	{
		Intent serviceIntent = new Intent(context,ProduceWorker.class);
		serviceIntent.putExtra("FILE_NAME",fileName);
		serviceIntent.putExtra("BRUSH_NAME",brushName);
		serviceIntent.putExtra("SHOULD_DELETE",deleteFile);
		context.startService(serviceIntent);
	}
	
	/** Build the image matrix */
	@Override protected void onHandleIntent(Intent intent) 
	{
		/********PRELIMINARIES************/
		running=true;
		cancelRequested=false; //Reset cancel flag
		final long startTime = System.currentTimeMillis(); //Taking note of the start time
		// A pixel budget: the output dimension setting times one million.
		int pixelBudget=1000000*FriendBrush.getOutputDimension(); //desired image size
		String sourceFile = intent.getStringExtra("FILE_NAME"); //image to process		
		Brush brush = BrushDatabase.getInstance().getBrush(intent.getStringExtra("BRUSH_NAME")); //brush to use
		if (brush==null || sourceFile==null)
		{
			running=false;
			return;
		}
		
		//Setting up destination image
		Bitmap fullImage = loadBitmap(sourceFile);
		
		// The prefix is removed only after loading, so loadBitmap still sees it; deletion uses the
		// stripped path.
		if (sourceFile.startsWith("!:")) //Remove the path prefix
			sourceFile = sourceFile.substring(2);
		
		if (intent.getBooleanExtra("SHOULD_DELETE", false)) //delete image if requested
			new File(sourceFile).delete();
		
		// Scales so that each source pixel becomes one tile within the budget; e.g. 4,000,000, a
		// 4000 x 3000 image and 16 px tiles give about 0.036, so 144 x 108 pixels and 2304 x 1728
		// px.
		float zoomRatio = (float) Math.sqrt((double)pixelBudget/(fullImage.getWidth()*fullImage.getHeight()))/brush.getTileWidth(); //scale factor
		
		//Setting up source image
		int previewSize;
		final int flags = brush.getModeFlags();
		Bitmap sourceImage = PhotoLoader.scaleWithFilter(fullImage,zoomRatio,flags);
		int w = sourceImage.getWidth(), h = sourceImage.getHeight();
		
		//Setting up mask background
		previewSize=FriendBrush.dpToPx(150);
		Bitmap background =PhotoLoader.centerCrop(fullImage,previewSize,previewSize); //reduce image to the preview size
		// Mode 1 means grayscale; any other non-zero mode gets sepia.
		if (flags!=0) //greyscale or sepia?
		{
			Paint p= new Paint();
			p.setColorFilter(new ColorMatrixColorFilter(flags==1?PhotoLoader.grayscaleMatrix:PhotoLoader.sepiaMatrix));
			Bitmap bg=Bitmap.createBitmap(previewSize,previewSize,Bitmap.Config.ARGB_8888); //Instantiating a new bitmap
			Canvas drawingSpace=new Canvas(bg); //Draw the filtered bitmap
			drawingSpace.drawBitmap(background,0,0,p);
			background.recycle(); //Recycling source bitmap
			background=bg;
		}
		fullImage.recycle(); //recycling source image

		/********CONVERTING FROM RGB TO INDEXED*********/
		int[] result = new int[(w*h)+2]; //array of color indices;
		//0 is the width, 1 is the height
		final boolean chaos = FriendBrush.isChaosEnabled();
		
		broadcastProgress(0,h+1);
		
		/***select appropriate difference formula according to algo setting***/
		algorithm=	(flags == 1) ? 7:FriendBrush.getAlgorithm(); //modify algorithm to suit the number of colors
		metric=ColorDifference.metricFor(algorithm);
		AbstractColor[] palette = createPaletteEntries(BrushFiles.brushColors(brush));
		int left, up, upL;
		
		/********CONDUCT THE COLOR QUANTIZATION PROCESS**********/
		result[0]=w; result[1]=h; //Setting the first two numbers to the image's dimensions
		// Offset 2 skips the two dimension entries; stride w keeps rows contiguous.
		sourceImage.getPixels(result, 2, w, 0, 0, w, h); //reading color data
		sourceImage.recycle();
		int rowCount = 1; //rows processed so far
		broadcastProgress(rowCount,h+1);
		
		PowerManager pwrManager = (PowerManager)FriendBrush.getContext().getSystemService(Context.POWER_SERVICE); //to prevent CPU sleep
		PowerManager.WakeLock lock = pwrManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ProduceLock");
		lock.acquire(); //power lock to ensure it completes
		// -1 means success, 2 cancel and 4 a failed save; the final broadcast uses max -1.
		int status = -1; //final state to broadcast
		int x=0;
		for (int entry=2;entry<result.length;entry++) //map each pixel to a palette index
		{
			/***********PRINT PHOTO TO MATRIX************/
			left=entry>2?result[entry-1]:-1;
			// The bounds keep the lookups from reaching the dimension entries: up needs entry-w >=
			// 2, upL needs entry-w-1 >= 2.
			up=entry>w+1?result[entry-w]:-1;
			upL=entry>w+2?result[entry-w-1]:-1;
			if (chaos)
				result[entry] = nearestPaletteIndex(ColorDifference.colorFor(result[entry],algorithm),palette,left,up,upL);
			else
				result[entry] = nearestPaletteIndex(ColorDifference.colorFor(result[entry],algorithm),palette,-1,-1,-1);
			
			x++;
			// Progress and cancel are handled only at the end of each row.
			if (x==w)
			{
				x=0;	rowCount++;
				broadcastProgress(rowCount,h+1);
				if (cancelRequested) //cancel brush processing upon request
				{
					status = 2; //canceled
					break;
				}
			}
		}
		lock.release();
		
		// The timing is sent even when saveCreation returns null, which ends with status 4.
		if (!cancelRequested)
		{
			/********SAVE AND UPDATE DATABASE********/
			Creation creation = BrushFiles.saveCreation(brush.getCreated(), result, background);
			if (creation!=null)
				BrushDatabase.getInstance().insertCreation(creation);
			else
				status = 4; //saving failed
			
			FriendBrush.getTracker().a(aq.a("creations", Long.valueOf(System.currentTimeMillis()-startTime), "produce",null).a()); //send timing analytics
		}
		else
			status = 2; //canceled
		running=false;
		broadcastProgress(status,-1);
	}	

	/** Required constructor */
	public ProduceWorker()
	{
		super("Creator");
	}
}
