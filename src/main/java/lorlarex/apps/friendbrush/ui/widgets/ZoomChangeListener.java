/*
 * Callback given the new zoom as an integer percent of the brush's native tile width.
 */
package lorlarex.apps.friendbrush.ui.widgets;

public interface ZoomChangeListener {
  public void onZoomChanged(int percent);
}
