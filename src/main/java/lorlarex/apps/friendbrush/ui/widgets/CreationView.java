/*
 * Custom view that shows a creation's grid as tiles rendered in the background, with one-finger
 * panning and two-finger pinch zoom. selectTileSet loads the brush, the grid and the tile bitmap,
 * clears the tile cache and resets zoom to fit. onDraw finds the 200-pixel tiles that are visible
 * at the current scale step and draws those that are cached. For each missing one it draws a
 * placeholder and starts a TileRenderTask. Finished tiles come back through
 * CreationViewTileCallback, which fills tileCache and redraws. Zoom, pan, clamping and saved state
 * all adjust the same two things: tileWidth (screen pixels per grid cell) and translateX/Y (canvas
 * offset).
 */
package lorlarex.apps.friendbrush.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.workers.ExportWorker;
import lorlarex.apps.friendbrush.logic.workers.TileRenderTask;

public final class CreationView extends View {
  private int viewWidth;
  private int viewHeight;
  /**
   * Indexed grid[x][y]: grid.length is the width in cells and grid[0].length the height, so the
   * code expects at least one column.
   */
  private int[][] grid;
  private Paint bitmapPaint;
  /**
   * View-pixel offset of the canvas's top-left corner; after clamping it is at most 0 on an axis
   * where the canvas is larger than the view.
   */
  private int translateX = 0;
  private int translateY = 0;
  /**
   * Offsets captured at ACTION_DOWN; both drag and pinch are computed from these.
   */
  private int startTranslateX = 0;
  private int startTranslateY = 0;
  // Whether a one-finger drag is in progress
  private boolean dragging = false;
  /**
   * Smallest allowed tileWidth: the cell size at which the whole grid fits the view, but never
   * below 2 pixels.
   */
  private double minTileWidth;
  /**
   * -1 means unset, which makes updateViewSize choose the fit-to-view size.
   */
  private double tileWidth = -1.0D;
  /**
   * First finger's position when the gesture started; touchX2/touchY2 hold the second finger's
   * position for pinches.
   */
  private float touchX1;
  private float touchY1;
  private float touchX2;
  private float touchY2;
  /**
   * tileWidth when the current pinch began, or -1 when no pinch is active; it also serves as the
   * pinch-in-progress flag.
   */
  private double pinchStartTileWidth = -1.0D;
  private Brush tileSet;
  private Bitmap tileBitmap;
  /**
   * Drawn in place of any tile that is not cached yet.
   */
  private Bitmap placeholderTile;
  private Paint backgroundPaint;
  private ZoomChangeListener zoomListener;
  /**
   * Package-visible so CreationViewTileCallback can store finished tiles in it.
   */
  LruCache<Integer, Bitmap> tileCache;

  public CreationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Cache capacity is a quarter of the VM's maximum heap, in KB to match BitmapLruCache's size
    // unit; for example, a 256 MB heap gives 262144 KB and a 65536 KB cache.
    int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024L);
    int cacheSize = maxMemory / 4;
    tileCache = new BitmapLruCache(this, cacheSize);
    BitmapFactory.Options o = new BitmapFactory.Options();
    // Stops density scaling, so the placeholder keeps the pixel size stored in the resource.
    o.inScaled = false;
    placeholderTile = BitmapFactory.decodeResource(getResources(), R.drawable.tile, o);
    zoomListener = null;

    backgroundPaint = new Paint();
    backgroundPaint.setColor(Color.BLACK);

    setFocusable(true);
  }

  /**
   * Starts a background render of one tile at the given scale index, except while an export runs
   * or when TileRenderTask.create returns null. onDraw calls this for every cache miss, so a tile
   * that is still missing on the next draw is requested again.
   */
  private void startTileRender(int scaleIndex, int tileX, int tileY) {
    if (ExportWorker.isExporting()) {
      return;
    }

    TileRenderTask task = TileRenderTask
        .create(tileBitmap, tileSet.getTileWidth(), grid);
    if (task == null) {
      return;
    }
    task.setListener(new CreationViewTileCallback(this));
    task.execute(scaleIndex, tileX, tileY);
  }

  /**
   * Needs tileSet to be set. The cast applies to tileWidth before the multiplication, so the
   * fraction is dropped first: tileWidth 48.7 with a 32-pixel brush tile reports 48*100/32 = 150
   * percent.
   */
  private void setDstTileWidth(double w) {
    int baseTileWidth = tileSet.getTileWidth();
    tileWidth = w;
    if (zoomListener != null) {
      zoomListener.onZoomChanged((int)tileWidth * 100 / baseTileWidth);
    }
  }

  /**
   * On each axis, keeps the view covered where the canvas is larger and centres the canvas where
   * it is smaller. For example, a canvas 1000 wide in a 600-wide view keeps translateX within
   * [-400, 0], and a canvas 400 wide gets translateX = 100.
   */
  private void clampTranslation() {
    if (grid == null) {
      return;
    }
    int canvasWidth = (int)(grid.length * tileWidth);
    int canvasHeight = (int)(grid[0].length * tileWidth);

    int minTranslateX = -canvasWidth + viewWidth;
    int minTranslateY = -canvasHeight + viewHeight;

    if (canvasWidth < viewWidth) {
      translateX = (viewWidth - canvasWidth) / 2;
    } else {
      translateX = Math.max(minTranslateX, Math.min(0, translateX));
    }
    if (canvasHeight < viewHeight) {
      translateY = (viewHeight - canvasHeight) / 2;
    } else {
      translateY = Math.max(minTranslateY, Math.min(0, translateY));
    }
  }

  /**
   * Records the view size. Once a grid is loaded, it sets minTileWidth to the cell size that fits
   * the whole grid: a 1080x1920 view and a 60x100 grid give min(18, 19.2) = 18. An unset width
   * jumps to that size; a set width is kept unless it is now below the minimum.
   */
  private void updateViewSize(int width, int height) {
    viewWidth = width;
    viewHeight = height;
    if (grid == null) {
      return;
    }
    minTileWidth =
        Math.max(2.0D, Math.min((double)width / grid.length, (double)height / grid[0].length));
    if (tileWidth < 0.0D) {
      setDstTileWidth(minTileWidth);
    } else {
      setDstTileWidth(Math.max(tileWidth, minTileWidth));
    }
    clampTranslation();
    invalidate();
  }

  /**
   * Loads creation id and its brush from BrushDatabase and returns null if either is missing. The
   * old tile bitmap is recycled before those lookups, so after a null return there is no tile
   * bitmap, while grid and tileSet still hold the previous set.
   */
  public Creation selectTileSet(int id) {
    if (tileBitmap != null) {
      if (!tileBitmap.isRecycled()) {
        tileBitmap.recycle();
      }
      tileBitmap = null;
    }
    BrushDatabase db = BrushDatabase.getInstance();

    Creation creation = db.getCreation(id);
    if (creation == null) {
      return null;
    }
    Brush brush = db.getBrush(creation.getBrush());
    if (brush == null) {
      return null;
    }
    tileSet = brush;
    grid = BrushFiles.loadGrid(creation);
    tileBitmap = BrushFiles.loadTileBitmap(tileSet);
    bitmapPaint = new Paint();
    if (tileCache != null) {
      // Drops tiles rendered for the previous set and resets zoom so the new grid fits the current
      // view size.
      tileCache.evictAll();
      tileWidth = -1.0D;
      updateViewSize(viewWidth, viewHeight);
    }
    return creation;
  }

  /**
   * Stores zoom and pan under the keys that restoreState reads back.
   */
  public void saveState(Bundle state) {
    state.putDouble("TILE_WIDTH", tileWidth);
    state.putInt("EXTRA_TRANS_X", translateX);
    state.putInt("EXTRA_TRANS_Y", translateY);
  }

  /**
   * A missing TILE_WIDTH gives -1, which leaves zoom unset so the next updateViewSize fits the
   * grid; missing translation keys read as 0. Restored offsets are not clamped until the next
   * clamp call.
   */
  public void restoreState(Bundle state) {
    try {
      setDstTileWidth(state.getDouble("TILE_WIDTH", -1.0D));
      translateX = state.getInt("EXTRA_TRANS_X");
      translateY = state.getInt("EXTRA_TRANS_Y");
    } catch (Exception ex) {
      setDstTileWidth(-1.0D);
    }
  }

  public Bitmap getBitmap() {
    return tileBitmap;
  }

  /**
   * Same percent formula as setDstTileWidth; returns 0 before any tile set is selected.
   */
  public int getZoomPercent() {
    return tileSet == null ? 0 : (int)tileWidth * 100 / tileSet.getTileWidth();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (grid == null) {
      return;
    }

    Rect rs = new Rect();
    RectF rd = new RectF();

    // The clip bounds are the region to repaint; filling it with black covers any area outside the
    // canvas.
    canvas.getClipBounds(rs);
    canvas.drawRect(rs, backgroundPaint);

    // TileRenderTask turns the zoom ratio into a discrete scale index, and divideByScale gives the
    // factor left over at that index; each rendered 200-pixel tile is drawn 200 times that factor
    // wide.
    int dstTileIndex = TileRenderTask.scaleIndex(tileWidth / tileSet.getTileWidth());
    double dstTileW = TileRenderTask.divideByScale(dstTileIndex, tileWidth / tileSet.getTileWidth());
    int dstTileWi = (int)(200.0D * dstTileW);

    int canvasWidth = (int)(grid.length * tileWidth);
    int canvasHeight = (int)(grid[0].length * tileWidth);
    // Range of rendered tiles overlapping the clip. The start is clamped to 0, the end is capped
    // by the canvas size, and one is added to cover a partial tile. Example: dstTileWi 150,
    // translateX -400, clip 0..1080 and a canvas at least 1480 wide give X from 400/150 = 2 up to
    // 1480/150 + 1 = 10, exclusive.
    int canvasTileX1 = Math.max(0, (rs.left - translateX) / dstTileWi);
    int canvasTileX2 = Math.min(canvasWidth, rs.right - translateX) / dstTileWi + 1;
    int canvasTileY1 = Math.max(0, (rs.top - translateY) / dstTileWi);
    int canvasTileY2 = Math.min(canvasHeight, rs.bottom - translateY) / dstTileWi + 1;

    // Rendered tiles are 200x200 pixels
    rs.set(0, 0, 200, 200);

    for (int x = canvasTileX1; x < canvasTileX2; ++x) {
      for (int y = canvasTileY1; y < canvasTileY2; ++y) {
        // The key includes the scale index, so tiles cached at another zoom step are never drawn
        // at this one.
        int hash = TileRenderTask.packKey(dstTileIndex, x, y);
        Bitmap tile = tileCache.get(hash);

        float left = x * dstTileWi + translateX;
        float top = y * dstTileWi + translateY;
        rd.set(left, top, left + dstTileWi, top + dstTileWi);
        // On a miss, the placeholder is scaled into the same slot; the callback's invalidate later
        // redraws the slot with the real tile.
        if (tile == null) {
          startTileRender(dstTileIndex, x, y);
          canvas.drawBitmap(placeholderTile, rs, rd, bitmapPaint);
          continue;
        }
        canvas.drawBitmap(tile, rs, rd, bitmapPaint);
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A new size refits the minimum zoom and re-clamps the pan.
    updateViewSize(w, h);
  }

  /**
   * Pan and pinch are computed from positions recorded at gesture start, not from per-event
   * deltas. The translation is clamped after every other event. Each event is still passed on to
   * View's own handler.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_POINTER_UP:
    // Lifting any finger ends both drag and pinch; the finger still down does not pan again until
    // a new ACTION_DOWN.
    case MotionEvent.ACTION_UP:
      dragging = false;
      if (pinchStartTileWidth >= 0.0D) {
        pinchStartTileWidth = -1.0D;
      }
      break;
    case MotionEvent.ACTION_POINTER_DOWN:
      // Only the second finger starts a pinch, and later fingers are ignored. It records both
      // positions and the current tileWidth as the pinch baseline, and keeps startTranslateX/Y
      // from ACTION_DOWN.
      if (event.getActionIndex() != 1) {
        break;
      }
      touchX1 = event.getX(0);
      touchY1 = event.getY(0);
      touchX2 = event.getX(1);
      touchY2 = event.getY(1);
      pinchStartTileWidth = tileWidth;
      break;
    case MotionEvent.ACTION_DOWN:
      touchX1 = event.getX();
      touchY1 = event.getY();
      dragging = true;
      startTranslateX = translateX;
      startTranslateY = translateY;
      break;
    // Covers move, cancel and any other action; each is applied to whichever gesture is active.
    default:
      if (pinchStartTileWidth >= 0.0D)
      {
        if (event.getPointerCount() > 1) {
          float prevDist = (float)Math.sqrt(Math.pow(touchX1 - touchX2, 2.0D) + Math.pow(
              touchY1 - touchY2, 2.0D));
          float curDist = (float)Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2.0D) + Math
              .pow(event.getY(0) - event.getY(1), 2.0D));
          // Current finger distance over the distance at pinch start: fingers 200 px apart moving
          // to 300 px apart give 1.5.
          float relativeScaleFactor = curDist / prevDist;

          // Finger midpoints at pinch start and now.
          int touchCx = (int)((touchX1 + touchX2) / 2.0F);
          int touchCy = (int)((touchY1 + touchY2) / 2.0F);
          int newTouchCx = (int)((event.getX(0) + event.getX(1)) / 2.0F);
          int newTouchCy = (int)((event.getY(0) + event.getY(1)) / 2.0F);

          // Scales the baseline width, never below minTileWidth. The change is applied only while
          // the width is under twice the brush's native tile width, or when it shrinks, so zooming
          // in stops at about 200 percent.
          double zoomTileWidth = Math.max(minTileWidth, pinchStartTileWidth * relativeScaleFactor);
          if ((zoomTileWidth < 2 * tileSet.getTileWidth()) || (zoomTileWidth < tileWidth)) {
            setDstTileWidth(zoomTileWidth);
            // Moves the content under the old midpoint to the new midpoint: offset = newCentre -
            // oldCentre*factor + start*factor, each part truncated. For example, start 0 and both
            // centres at 500 with factor 2 give translateX = 500 - 1000 = -500.
            translateX = (int)(newTouchCx - touchCx * relativeScaleFactor);
            translateX += (int)(startTranslateX * relativeScaleFactor);
            translateY = (int)(startTranslateY * relativeScaleFactor);
            translateY += (int)(newTouchCy - touchCy * relativeScaleFactor);
          }
          try {
            // Blocks the handling thread for 25 ms on each such move before the redraw is
            // requested.
            Thread.sleep(25L);
          } catch (InterruptedException ex) {
          }
          invalidate();
        }
      } else if (dragging) {
        // Start offset plus total finger travel since ACTION_DOWN, so rounding errors do not build
        // up across moves.
        translateX = (startTranslateX + (int)(event.getX() - touchX1));
        translateY = (startTranslateY + (int)(event.getY() - touchY1));
        try {
          Thread.sleep(25L);
        } catch (InterruptedException ex) {
        }
        invalidate();
      }
      // The clamp comes after invalidate only queues a redraw, so the frame that follows uses the
      // clamped offsets.
      clampTranslation();
    }

    return super.onTouchEvent(event);
  }

  /**
   * The listener receives the zoom percent on every tileWidth change; passing null turns it off.
   */
  public void setOnZoomChangedListener(ZoomChangeListener listener) {
    zoomListener = listener;
  }
}
