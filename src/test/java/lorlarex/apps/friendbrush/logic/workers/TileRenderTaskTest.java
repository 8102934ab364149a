/*
 * Checks which render scale TileRenderTask picks for a zoom, and that a block still draws tiles
 * that shrink below one pixel.
 */
package lorlarex.apps.friendbrush.logic.workers;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import lorlarex.apps.friendbrush.AppTest;

import org.junit.Test;

public class TileRenderTaskTest extends AppTest {
	@Test
	public void zoomPicksSmallestRenderScaleNotBelowIt() {
		double[] zooms = { 0.05, 0.1, 0.11, 0.25, 0.3, 0.75, 0.76, 1.0, 3.0 };
		// The pairs imply scales of 0.1, 0.25, 0.5 and 0.75, plus a last index used for every zoom
		// above 0.75, even 3.0.
		int[] indices = { 0, 0, 1, 1, 2, 3, 4, 4, 4 };
		for (int i = 0; i < zooms.length; i++)
			assertEquals("zoom " + zooms[i], indices[i], TileRenderTask.scaleIndex(zooms[i]));
		// What is left of the zoom after rendering at that scale: 0.48 renders at 0.5, drawn at 0.96.
		assertEquals(0.96, TileRenderTask.divideByScale(TileRenderTask.scaleIndex(0.48), 0.48), 1e-9);
	}

	@Test
	public void tilesUnderAPixelAtTheSmallestScaleStillRender() {
		// 8 px tiles at scale 0.1 are drawn 1 px wide.
		Bitmap sheet = Bitmap.createBitmap(16 * 8, 8, Bitmap.Config.ARGB_8888);
		sheet.eraseColor(Color.RED);
		// 8 px tiles at 0.1 come to 0.8 px. A 300×300 grid at one pixel per tile puts (150,150)
		// inside the block's drawn area.
		TileRenderTask task = TileRenderTask.create(sheet, 8, new int[300][300]);
		Bitmap block = task.renderTile(new Integer[] { 0, 0, 0 });
		task.finish(block);
		assertEquals(Color.RED, block.getPixel(150, 150));
	}
}
