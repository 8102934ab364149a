package lorlarex.apps.friendbrush.logic.workers;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineHelper;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngWriter;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

import java.io.File;
import java.io.FileOutputStream;

/** This service exports the selected creation as a png file
 */
public final class ExportWorker extends IntentService
{
	/**
	 * Static so other components can check it without the service instance.
	 */
	private static boolean exporting = false; ///Whether we're still exporting a previous creation
	
	/** Returns true iff the worker is still exporting */
	public static boolean isExporting()
	{
		return exporting;
	}
	
	/** Sends the progress broadcast to clients of ExportWorker */
	public void broadcastProgress(int progress, int max, int creation, String fileName)
	{
		Intent progressBroadcastIntent = new Intent("lorlarex.apps.friendbrush.EXPORT_BROADCAST")
		.putExtra("lorlarex.apps.friendbrush.PROGRESS_VALUE",progress)
		.putExtra("lorlarex.apps.friendbrush.PROGRESS_MAX",max)
		.putExtra("CREATION_ID",creation);
		
		if (fileName!=null)
			progressBroadcastIntent.putExtra("FILE_NAME",fileName);
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(progressBroadcastIntent);
	}
	
	/** Generates the file */
	@Override protected void onHandleIntent(Intent intent) 
	{
		exporting=true; //setting up export phase
		Creation creation  = BrushDatabase.getInstance().getCreation(intent.getIntExtra("CREATION_ID", -1));
		broadcastProgress(0,100,creation.getCreationId(),null); //announce the start of the export
		
		/*******GETTING TILE LAYOUT*******/
		int[][] tileIndex = BrushFiles.loadGrid(creation); //retrieve tile layout
		
		/********BRUSH EXTRACTION********/
		Resources appResources = FriendBrush.getContext().getResources(); //fetching application resources
		// Only a bitmap re-rendered inside the loop is recycled at the end; this first one is left
		// as is.
		Bitmap brushTiles = BrushFiles.loadTileBitmap(BrushDatabase.getInstance().getBrush(creation.getBrush())); //fetch brush tile file from disk
		boolean brushReloaded = false; //whether brush tiles were reloaded from disk
		Brush brush = BrushDatabase.getInstance().getBrush(creation.getBrush());  //brush to retrieve
		
		int tileWidth = brush.getTileWidth(); //tile width
		// First index of tileIndex is the tile column, second the tile row; e.g. 50 x 30 tiles of
		// 16 px gives 800 x 480 px.
		ImageInfo imgInfo = new ImageInfo(tileIndex.length*tileWidth, tileIndex[0].length*tileWidth, 8, false); //image description
		String fileName = BrushFiles.exportPath(creation); //compute path to export
		
		PngWriter imgWriter = null;
		try
		{
			imgWriter = new PngWriter(new FileOutputStream(fileName), imgInfo); //write to file
			imgWriter.getMetadata().setDpi(72.0); //image metadata
			imgWriter.getMetadata().setTimeNow(0);
			imgWriter.getMetadata().setText("Title", "Creation "+creation.getCreationId());
			imgWriter.getMetadata().setText("Software", "Friend Brush for Android");
			
			ImageLineInt pixels =  new ImageLineInt(imgInfo);
			int yy, xx;
			// Progress max is the number of tile rows, and one broadcast is sent at the first
			// pixel row of each tile row.
			int tileRows = imgInfo.rows/tileWidth;
			for (int y = 0; y < imgInfo.rows; y++) //loop through image's rows
			{
				yy = y/tileWidth;
				for (int x = 0; x < imgInfo.cols; x++)
				{
					xx = x/tileWidth;
					//compute subrects of the brush pixels for rendering
					int tileNumber=tileIndex[xx][yy]; //tile to draw
					// Brush file is a grid 16 tiles wide, as written by CrunchWorker; e.g. tile 37
					// sits at column 5, row 2.
					int tileCol=tileNumber%16; //coords of tile in brush file
					int tileRow=tileNumber/16;
	           		int srcX=tileCol*tileWidth+(x%tileWidth); //coords of pixel to pick from brush file
	           		int srcY=tileRow*tileWidth+(y%tileWidth);

	           		// Checked before every pixel read, so a brush bitmap recycled during the
	           		// export is rendered again instead of being read.
	           		if (brushTiles==null || brushTiles.isRecycled()) //recreate brush if it's a null value or recycled
				   {
					   brushTiles = BrushFiles.loadTileBitmap(brush);
					   brushReloaded = true;
				   }
	           		
					ImageLineHelper.setPixelRGB8(pixels, x, brushTiles.getPixel(srcX, srcY)); //write pixel to image
				}
				imgWriter.writeRow(pixels); //write the row to file
				
				if (y%tileWidth==0) //inform clients of progress
					broadcastProgress(y/tileWidth,tileRows,creation.getCreationId(),null);
			}
			imgWriter.end(); //finish writing file
			
			if (brushReloaded && !brushTiles.isRecycled()) //dispose of brush tiles
			   brushTiles.recycle();
		}
		catch (Exception e) //any error clear fileName
		{
			// Any failure while writing leads to the failure message below.
			if (imgWriter!=null)
				imgWriter.close(); //release the file
			fileName = null;
		}
		exporting = false; //stop exporting
		
		/*********SEND LAST MESSAGE**********/
		if (fileName!=null)
		{
			File createdFile = new File(fileName);
			// Value rows+1 against max rows lets the receiver recognise this as the last message;
			// FILE_NAME carries the finished message text.
			broadcastProgress(tileIndex[0].length+1,tileIndex[0].length,creation.getCreationId(),
					String.format(appResources.getString(R.string.message_exported_as), createdFile.getName()));
		}
		else
		{
			broadcastProgress(tileIndex[0].length+1,tileIndex[0].length,creation.getCreationId(),
					appResources.getString(R.string.message_export_failed));
		}
	}
	
	/** Constructor */
	public ExportWorker()
	{
		super("Exporter");
	}
}
