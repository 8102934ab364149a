/*
 * Feeds every touch on the creation view to a GestureDetector and calls toggleFullScreen on the
 * viewer when a single tap is confirmed. The one object serves as both the detector's callback and
 * the view's touch listener.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the creation view's touches for a single tap, which toggles the viewer's full screen.
 * Drags and pinches are no taps and stay with the view.
 */
final class ViewerTapListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	final CreationViewer viewer;
	final GestureDetector detector;

	ViewerTapListener(CreationViewer viewer) {
		this.viewer = viewer;
		this.detector = new GestureDetector(viewer, this);
	}

	/**
	 * Returns false so the view still pans and zooms with every event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Confirmed means the double-tap timeout passed with no second tap, so a double tap never
		// toggles.
		viewer.toggleFullScreen();
		return true;
	}
}
