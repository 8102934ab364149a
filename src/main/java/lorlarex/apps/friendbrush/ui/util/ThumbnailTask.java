/*
 * Renders a preview of the latest creation on a background thread and shows it in
 * EmptyStateViews.latestImage. The creation's grid of photo ids is drawn tile by tile from the
 * brush's canvas image. It is scaled to fit the preview's parent minus a 72 dp margin, then
 * captioned over a dark band. applyThumbnail runs on the UI thread after rendering, and both it
 * and onCancelled clear EmptyStateViews.thumbnailTask.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

public class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
		
		private Creation creation;
		
		public ThumbnailTask(Creation creation) {
			this.creation = creation;
		}
		
    	protected Bitmap renderThumbnail(Void... params) {
    		// Render everything.
    		View parent = (View) EmptyStateViews.latestImage.getParent();
    		int maxWidth = parent.getWidth() - FriendBrush.dpToPx(72);
    		int maxHeight = parent.getHeight() - FriendBrush.dpToPx(72);
    		Bitmap result = null;
    		
    		// No room left after the margin, for example before the parent has been laid out,
    		// skips rendering and returns null.
    		if(maxWidth > 0 && maxHeight > 0) {
    			BrushDatabase dbHelper = BrushDatabase.getInstance();
    			Brush brush = dbHelper.getBrush(creation.getBrush());
    			Bitmap canvas = BitmapFactory.decodeFile(brush.getCanvas());
    			int[][] photoMap = BrushFiles.loadGrid(creation);
    			int destWidth = photoMap.length;
    			int destHeight = photoMap[0].length;
    			int tileWidth = brush.getTileWidth();
    			
    			// Calculate maximum scaled width
    			float scaleX = (float)maxWidth / (float)destWidth;
    			float scaleY = (float)maxHeight / (float)destHeight;
    			// Example: room of 328x228 px and a 40x30 grid give scaleX 8.2 and scaleY 7.6. The
    			// smaller, 7.6, wins, giving a 304x228 bitmap in which each grid cell is a 7.6 px
    			// square.
    			float scale = Math.min(scaleX, scaleY);
    			int scaledWidth = (int)((float)destWidth * scale);
    			int scaledHeight = (int)((float)destHeight * scale);
    			
    			// Attempt to render the image
    			result = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    			Canvas drawing = new Canvas(result);
    			Paint p = new Paint();
    			Rect src = new Rect();
    			RectF dest = new RectF();
    			
    			try {
	    			for(int x = 0; x < destWidth; x++)
	    				for(int y = 0; y < destHeight; y++) {
	    					int photoId = photoMap[x][y];
	    					// The canvas holds tiles 16 per row. Photo id 35 with tileWidth 32
	    					// reads column 3 and row 2, the source square (96,64)-(128,96).
	    					int photoX = (photoId % 16) * tileWidth;
	    					int photoY = (photoId / 16) * tileWidth;
	    					float tileX = (float)x * scale;
	    					float tileY = (float)y * scale;
	    					src.set(photoX, photoY, photoX + tileWidth, photoY + tileWidth);
	    					dest.set(tileX, tileY, tileX + scale, tileY + scale);
	    					drawing.drawBitmap(canvas, src, dest, p);
	    					
	    					// Is this task being cancelled?
	    					if(isCancelled())
	    						break;
	    				}
	    			
	    			// Overlay text
	    			Resources res = FriendBrush.getContext().getResources();
	    			String text = res.getString(R.string.dash_latest_creation);
	    			p.setTextSize(FriendBrush.spToPx(14));
	    			// getTextBounds reuses src and gives a negative top. The baseline at 12 dp
	    			// minus top therefore puts the text's top 12 dp below the edge, inside a band
	    			// as tall as the text plus 24 dp.
	    			p.getTextBounds(text, 0, text.length(), src);
	    			p.setColor(0xaa000000);
	    			drawing.drawRect(0, 0, scaledWidth, src.height() + FriendBrush.dpToPx(24), p);
	    			p.setColor(0xccffffff);
	    			p.setAntiAlias(true);
	    			drawing.drawText(text, FriendBrush.dpToPx(18), FriendBrush.dpToPx(12) - src.top, p);
    			} catch (Exception ex) {
    				// Any failure while drawing recycles the bitmap, and the isRecycled check
    				// below then turns the result into null.
    				result.recycle();
    			}
	    		canvas.recycle();
	    		if(result.isRecycled())
	    			result = null;
    		}
    		return result;
    	}

    	protected void applyThumbnail(Bitmap result) {
    		
    		// latestImage may have been cleared while rendering ran, in which case the bitmap is
    		// dropped. The creation is stored as the view's tag.
    		if(result != null && EmptyStateViews.latestImage != null) {
    			EmptyStateViews.placeholderView.setVisibility(View.GONE);
    			EmptyStateViews.latestImage.setImageBitmap(result);
    			EmptyStateViews.latestImage.setTag(creation);
    			// Only an image that was GONE fades in, over 600 ms; one already visible just
    			// receives the new bitmap.
    			if(EmptyStateViews.latestImage.getVisibility() == View.GONE) {
    				EmptyStateViews.latestImage.setAlpha(0f);
                	EmptyStateViews.latestImage.setVisibility(View.VISIBLE);
                	try {
                		EmptyStateViews.latestImage.animate().setDuration(600).alpha(1f);
                	} catch(NullPointerException ex) {
                		// Fall back to showing it at once
                		EmptyStateViews.latestImage.setAlpha(1f);
                	}
    			}
    			
    		}
    		
    		EmptyStateViews.thumbnailTask = null;
    	}
    	
    	@Override
		protected Bitmap doInBackground(Void... params) {
			return renderThumbnail(params);
		}
    	
    	/**
    	 * For a cancelled task AsyncTask calls this instead of onPostExecute, so the rendered
    	 * bitmap is never applied and only the field is cleared.
    	 */
    	@Override
    	protected void onCancelled() {
    		EmptyStateViews.thumbnailTask = null;
    	}

    	@Override
		protected void onPostExecute(Bitmap result) {
    		applyThumbnail(result);
		}
    }
