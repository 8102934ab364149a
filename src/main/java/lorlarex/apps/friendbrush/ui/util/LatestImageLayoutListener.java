/*
 * Reloads the latest creation's thumbnail through EmptyStateViews whenever the view it listens on
 * changes width or height.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.view.View;

/**
 * Sits on the latest picture's parent. ThumbnailTask sizes the picture from that parent, so the
 * latest creation's picture is loaded again whenever the parent gets a new size, including its
 * first layout.
 */
class LatestImageLayoutListener implements View.OnLayoutChangeListener {

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// A layout that keeps the size, such as the one setting the picture causes, loads nothing.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			// On the first layout the old bounds are all 0, so a parent laid out at 480×300 counts
			// as a change and loads.
			EmptyStateViews.loadLatestThumbnail();
		}
	}
}
