/*
 * Base class for the Robolectric tests. Before each test it swaps AsyncTask's executor for direct
 * calls, puts MediaProviderStub behind the media authority, and clears the listed static fields by
 * reflection, so one test's singletons, flags and views never reach the next. Subclasses use
 * runServices to drive started IntentServices, writePhoto and addToGallery to fill the gallery,
 * and idle or layout to let posted work and drawing happen.
 */
package lorlarex.apps.friendbrush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collection;

import stubs.media.MediaProviderStub;

/**
 * The host's part for the tests: the media provider stand-in, gallery photos, started services run
 * as the system would, AsyncTasks run in place, and the app's static state cleared between tests
 * (Robolectric keeps one class loader for the whole run).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void setUpHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runnable::run makes each AsyncTask's background work run on the calling thread, so a
		// test sees its effects without waiting on another thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// MediaStore content URIs use the media authority, so every gallery query and insert
		// reaches the stub.
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");
		String p = "lorlarex.apps.friendbrush.";
		// Each name must exist as a declared static field. A renamed field makes getDeclaredField
		// throw NoSuchFieldException and fails every test.
		reset(p + "logic.helpers.BrushDatabase", "instance");
		reset(p + "logic.helpers.ConnectivityHelper", "instance");
		reset(p + "logic.image.FacebookPhotoSource", "session", "user", "listener");
		reset("com.facebook.Session", "activeSession", "activeSessionCallbacks");
		reset(p + "ui.util.EmptyStateViews", "container", "placeholderView", "latestImage", "emptyView",
				"secondaryEmptyView", "tapToCreateView", "brushCountView", "creationCountView",
				"thumbnailTask", "refreshListener");
		reset(p + "ui.util.ImportProgress", "listener", "progressDialog", "pendingResult", "started",
				"progress");
		reset(p + "logic.workers.CrunchWorker", "running", "cancelRequested");
		reset(p + "logic.workers.ProduceWorker", "running", "cancelRequested");
		reset(p + "logic.workers.ExportWorker", "exporting");
		reset(p + "logic.workers.TileRenderTask", "busy");
		reset(p + "logic.workers.ThumbnailLoadTask", "activeCount");
		reset(p + "logic.workers.ExportNotificationReceiver", "notificationBuilder");
	}

	/** Sets the named static fields back to null, false or 0 (collections are emptied). */
	static void reset(String className, String... fields) throws Exception {
		Class<?> c = Class.forName(className);
		for (String name : fields) {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			Object v = f.get(null);
			// A collection is cleared in place rather than replaced, which works even on a final
			// field and keeps other holders of the same object in step. Only boolean and int
			// primitives get a value in the else branch; a long or double field would make set
			// throw IllegalArgumentException on null.
			if (v instanceof Collection)
				((Collection<?>) v).clear();
			else
				f.set(null, f.getType() == boolean.class ? Boolean.FALSE
						: f.getType() == int.class ? Integer.valueOf(0) : null);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs every service the app started, as the system would, until none is left. */
	@SuppressWarnings("unchecked")
	protected void runServices() throws Exception {
		// The first idle runs posted work that may itself start services, before the queue is
		// read.
		idle();
		Intent intent;
		// getNextStartedService removes the intent it returns, so a service that starts another is
		// handled in a later round, and the loop ends when none is left.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Every started service must be an IntentService subclass; the cast itself is
			// unchecked.
			Class<? extends IntentService> c = (Class<? extends IntentService>) Class
					.forName(intent.getComponent().getClassName());
			// handleIntent runs the service's intent handling on this thread, so its work and
			// broadcasts are done when it returns.
			Robolectric.buildIntentService(c, intent).create().handleIntent();
			idle();
		}
	}

	/** Writes a solid-colour JPEG and returns its path. */
	protected String writePhoto(String name, int color, int width, int height) throws Exception {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(app.getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// JPEG at quality 100 is still lossy, so a colour read back is near color but not
			// equal to it, and tests compare with a tolerance.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f.getAbsolutePath();
	}

	/** Adds a gallery row for an image file, as the media scanner would. */
	protected void addToGallery(String path, int bucketId, String bucketName, long dateTaken) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, path);
		v.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Lays a view out at a phone's size and draws it once, as a screen would; returns the drawing. */
	protected static Bitmap layout(View view) {
		// EXACTLY at 480×800 forces that size whatever size the view asks for.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}
}
