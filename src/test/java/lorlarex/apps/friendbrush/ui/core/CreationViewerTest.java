/*
 * Tests the creation viewer on a 20 by 20 creation of 50 px tiles that openViewer produces and
 * then opens by its id. The checks cover fitted zoom, drawing, PNG export with its progress dialog
 * and notification, and pinch zoom and drag clamping. They also cover a creation whose brush has
 * been deleted, and the import progress dialog being closed from a worker thread. Translations are
 * read back through the view's saved state, and touches are built by hand as multi-pointer
 * MotionEvents, so the assertions rely on the view's own zoom and pan code.
 */
package lorlarex.apps.friendbrush.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.ui.util.ImportProgress;
import lorlarex.apps.friendbrush.ui.widgets.CreationView;
import lorlarex.apps.friendbrush.ui.wizards.creation.NewCreationActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class CreationViewerTest extends AppTest {
	private Creation creation;
	private CreationViewer viewer;
	private CreationView view;

	@Before
	public void openViewer() throws Exception {
		// 20 x 20 cells of 50 px tiles.
		NewCreationActivityTest.prefs("pref_output_dimension_l", "1");
		// Setting "1" for the output dimension is what gives the 20 x 20 grid that the tests
		// assume.
		creation = NewCreationActivityTest.produce(NewCreationActivityTest.makeBrush(2),
				NewCreationActivityTest.quarters(app.getExternalFilesDir(null) + "/q.png"));
		viewer = Robolectric.buildActivity(CreationViewer.class,
				new Intent(app, CreationViewer.class).putExtra("CREATION_ID", creation.getCreationId())).setup().get();
		// Layout gives the creation view its size; the fitted zoom and the tile positions depend
		// on it.
		layout(viewer.getWindow().getDecorView());
		idle();
		view = (CreationView) viewer.findViewById(R.id.creationView);
	}

	@Test
	public void viewerShowsTilesAndZoomAndExportsPng() throws Exception {
		assertFalse(viewer.isFinishing());
		// Fitted: the 20 cells fill the width (480 px), so a cell is 24 px of a 50 px tile.
		assertEquals("48%", ((TextView) viewer.findViewById(R.id.zoomText)).getText().toString());
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// The point is the centre of cell (2, 2): 2 * 24 + 12 = 60 across, and 60 down from the
		// top of the creation, which is centred vertically at (height - 480) / 2.
		assertEquals(NewCreationActivityTest.TILES[0], screen.getPixel(2 * 24 + 12, (view.getHeight() - 480) / 2 + 60));

		shadowOf(viewer).clickMenuItem(R.id.action_export);
		// Export runs as a service, so the PNG exists only after the services have run.
		runServices();

		Bitmap png = BitmapFactory.decodeFile(BrushFiles.exportPath(creation));
		assertEquals(20 * 50, png.getWidth());
		assertEquals(20 * 50, png.getHeight());
		Brush brush = BrushDatabase.getInstance().getBrush(creation.getBrush());
		Bitmap sheet = BitmapFactory.decodeFile(brush.getCanvas());
		int[][] grid = BrushFiles.loadGrid(creation);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++)
				assertEquals(sheet.getPixel(grid[x][y] % 16 * 50 + 7, grid[x][y] / 16 * 50 + 31),
						png.getPixel(x * 50 + 7, y * 50 + 31));

		ShadowDialog progress = shadowOf(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The progress dialog must already be dismissed by the time export has finished.
		assertTrue(progress.hasBeenDismissed());
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals(app.getString(R.string.message_exported), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.message_exported_as, new File(BrushFiles.exportPath(creation)).getName()),
				done.tickerText.toString());
	}

	@Test
	public void panAndZoomStayOnTheCreation() {
		int w = view.getWidth(), h = view.getHeight();
		// Pinch the fingers twice as far apart: cells grow from 24 to 48 px, the creation to 960.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The high bits select pointer index 1, so this is the second finger going down at 200,
		// 100.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		// The fingers go from 100 px apart to 200 px apart, a scale of 2.
		touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
		touch(MotionEvent.ACTION_UP, 50, 100);
		// 48 px per 50 px tile is 96%.
		assertEquals("96%", ((TextView) viewer.findViewById(R.id.zoomText)).getText().toString());

		// Dragging stops at the creation's edges.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// A drag of +2000 would push the creation past its top-left corner, so the translation
		// clamps at 0, 0.
		touch(MotionEvent.ACTION_MOVE, 2100, 2100);
		assertTranslation(0, 0);
		touch(MotionEvent.ACTION_MOVE, -3000, -3000);
		// The most negative translation lines the creation's far edge up with the view's: view
		// size minus 960.
		assertTranslation(w - 960, h - 960);
		touch(MotionEvent.ACTION_UP, -3000, -3000);

		// A view wider than the creation centres it; cells grow to fit the new height (50 px).
		view.layout(0, 0, 2000, 1000);
		// A height of 1000 gives 1000 / 20 = 50 px cells, so the creation is 1000 px across, and
		// (2000 - 1000) / 2 = 500 centres it.
		assertTranslation(500, 0);
		// Centred across, the creation still pans down its length.
		view.layout(0, 0, 2000, 600);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 0);
		// Dragging from y 100 to 0 moves the creation up by 100, which is inside that range.
		assertTranslation(500, -100);
		touch(MotionEvent.ACTION_UP, 100, 0);
	}

	@Test
	public void viewWithoutACreationOrItsBrushTakesTouchAndDraws() throws Exception {
		// A creation whose brush is gone leaves the one shown before on screen.
		Creation orphan = NewCreationActivityTest.produce(NewCreationActivityTest.makeBrush(2),
				app.getExternalFilesDir(null) + "/q.png");
		BrushDatabase.getInstance().getWritableDatabase().execSQL("DELETE FROM Brushes WHERE created=?",
				new String[] { orphan.getBrush() });
		// selectTileSet returns null for a creation without its brush, and the draw after it must
		// not throw.
		assertEquals(null, view.selectTileSet(orphan.getCreationId()));
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

		// A freshly built view has no creation loaded, and these touches check that it handles
		// input anyway.
		view = new CreationView(viewer, null);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 50, 50);
	}

	@Test
	public void progressEndedOffTheMainThreadClosesTheDialog() throws Exception {
		ImportProgress.start();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// showResult is called off the main thread; the dialog only closes once idle() runs the
		// main-thread work it queued.
		Thread worker = new Thread(() -> ImportProgress.showResult(new Bundle()));
		worker.start();
		worker.join();
		idle();
		assertFalse(dialog.isShowing());
	}

	private void assertTranslation(int x, int y) {
		Bundle state = new Bundle();
		view.saveState(state);
		// The view stores its pan offsets in the bundle under these keys, so the saved state is
		// how the test reads them.
		assertEquals(x, state.getInt("EXTRA_TRANS_X"));
		assertEquals(y, state.getInt("EXTRA_TRANS_Y"));
	}

	/** Sends the view a touch event with one pointer per x, y pair. */
	private void touch(int action, float... xy) {
		// xy holds x, y pairs, so n is the number of pointers; pointer i gets id i.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Times, meta state, buttons, edge flags, device and source are all 0, and the precision
		// is 1, so only the action and the pointer coordinates matter.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
