/*
 * Starts MainActivity with MediaProviderStub behind the media authority, then draws the activity's
 * window and the latest dialog to PNG files under target/, relative to the working directory. It
 * does not extend AppTest, so no static state is cleared and AsyncTasks keep Robolectric's default
 * executor.
 */
package lorlarex.apps.friendbrush;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stubs.media.MediaProviderStub;

/**
 * Starts the app the way its host would (README: mvn test -Dtest=Launcher): MainActivity through
 * the manifest's application, with the media provider stand-in in place, and writes PNGs of the
 * main window and of the startup notice to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		snapshot(activity.getWindow().getDecorView(), "target/main.png");
		// getLatestDialog is null when setup showed no dialog, and the next line then fails.
		Dialog notice = ShadowDialog.getLatestDialog();
		snapshot(notice.getWindow().getDecorView(), "target/notice.png");
	}

	static void snapshot(View view, String file) throws Exception {
		// AT_MOST lets the view be shorter than 800 px, so a dialog is drawn at its own height.
		// The bitmap takes the measured size, and a measured size of 0 makes createBitmap throw.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file);
	}
}
