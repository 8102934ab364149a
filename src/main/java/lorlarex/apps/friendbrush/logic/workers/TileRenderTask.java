package lorlarex.apps.friendbrush.logic.workers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

/** Renders all visible tiles of the creation in the background to save
 * computation power on the GUI thread.
 */
public final class TileRenderTask extends AsyncTask<Integer, Void, Bitmap>
{
	/**
	 * Must stay ascending; scaleIndex returns the first entry not below the request.
	 */
	private static final double[] scales = new double[]{0.1,0.25,0.5,0.75,1.0}; ///Available scales
	
	/******INSTANCE FIELDS**********************/
	private Bitmap source; ///The image from which tile art is extracted
	private int tileSize; ///The size of a tile in the source image
	private int[][] tileMap; ///Indices of the tiles in the image
	private int key; ///Hash key
	/**
	 * Static: only one task at a time; set in the constructor and cleared in finish.
	 */
	private static boolean busy = false; ///Whether another task is running
	private TileCallback listener; ///Listener for completion event
	
	/** Divides by the scale described by the given index */
	public static double divideByScale(int index, double a)
	{
		return a/scales[index];
	}
	
	/** Returns a scale index for the given scale */
	public static int scaleIndex(double scale)
	{
		// E.g. 0.3 gives index 2 (0.5); anything above 0.75 gives the last index.
		for (int i=0;i<scales.length-1;i++)
			if (scale<=scales[i])
				return i;
		return scales.length-1;
	}
	
	/** Packs given data into key */
	public static int packKey(int si, int x, int y)
	{
		// E.g. si 2, x 3, y 4 gives 3004002; keys are unique only while y and si stay below 1000.
		return (((x*1000)+y)*1000)+si;
	}
	
	/** Creates a new TileRender task, or returns null while another one is running */
	public static TileRenderTask create(Bitmap source, int tileSize, int[][] tileMap)
	{
		return busy ? null:new TileRenderTask(source,tileSize,tileMap);
	}
	
	/** Constructor */
	private TileRenderTask(Bitmap source, int tileSize, int[][] tileMap)
	{
		busy = true;
		this.source = source;
		this.tileSize=tileSize;
		this.tileMap=tileMap;
	}
	
	/** Performs the rendering */
	@Override
	protected Bitmap doInBackground(Integer... params)
	{
		return renderTile(params);
	}
	
	/** Renders the given tile using the given params */
	protected Bitmap renderTile(Integer[] params)
	{
		//Step 1 - retrieve parameters
		int scale = params[0];
		int x = params[1];
		int y = params[2];
		
		//Step 2 - set up canvas
		Bitmap result = Bitmap.createBitmap(200,200,Bitmap.Config.ARGB_8888);
		// Tile size on screen, e.g. 16 px at scale 0.25 gives 4 px; never below 1 px.
		final int adjTileSize = Math.max(1, (int) (tileSize*scales[scale]));
		// Output is the 200 x 200 block at x,y; e.g. 8 px tiles and x=1 start at column 25, and
		// the +2 covers partial tiles at both edges (end 52).
		final int xStart = x*200/adjTileSize;
		final int yStart = y*200/adjTileSize;
		final int xEnd = Math.min(tileMap.length, xStart+200/adjTileSize+2);
		final int yEnd = Math.min(tileMap[0].length, yStart+200/adjTileSize+2);
		Canvas drawingSpace = new Canvas(result);
		Rect srcRect = new Rect();
		Rect goalRect = new Rect();
		Paint p = new Paint();
		
		//Step 3 - render tiles
		key = packKey(scale,x,y);
		try
		{
			for (int xx=xStart;xx<xEnd;xx++)
				for (int yy=yStart;yy<yEnd;yy++)
				{
					int tileIndex=tileMap[xx][yy];
					// Same 16-wide grid as the brush file.
					int tileX=tileIndex%16, tileY=tileIndex/16; //Find the coordinates of the tile
					tileX*=tileSize; tileY*=tileSize; //get the source rect using tileX and tileY
					int destX=(xx*adjTileSize)-(x*200), destY=(yy*adjTileSize)-(y*200); //finding destination rect
					
					srcRect.set(tileX, tileY,tileX+tileSize,tileY+tileSize);			   
					goalRect.set(destX, destY, destX+adjTileSize, destY+adjTileSize);
					
					// Checked per tile; a recycled source gives null, so the listener is not
					// called.
					if (source.isRecycled())
						return null;
					
					drawingSpace.drawBitmap(source, srcRect, goalRect, p); //Draw the tile onto the surface
				}
		}
		catch (Exception e)
		{
			// Any failure gives null, so the listener gets nothing.
			return null;
		}
		
		return result;
	}
	
	/** Notify indirect caller when current task has concluded */
	@Override
	protected void onPostExecute(Bitmap result)
	{
		finish(result);
	}

	/** Delivers the result to the listener and frees the busy flag */
	protected void finish(Bitmap result)
	{
		if (listener!=null && result!=null)
			listener.onTileRendered(key, result);
		// Cleared even on null so a new task can be created.
		busy=false;
	}

	/** Sets the listener that receives the rendered tile */
	public void setListener(TileCallback listener)
	{
		this.listener=listener;
	}

}
