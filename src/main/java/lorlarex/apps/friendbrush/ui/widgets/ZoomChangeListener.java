package lorlarex.apps.friendbrush.ui.widgets;

/**
 * Receives zoom as a percentage of the brush's native tile width.
 */
public abstract interface ZoomChangeListener {
  public abstract void onZoomChanged(int percent);
}
