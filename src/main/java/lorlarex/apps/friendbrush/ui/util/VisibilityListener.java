package lorlarex.apps.friendbrush.ui.util;

/**
 * Receives true when system bars become visible and false when they are hidden.
 */
public abstract interface VisibilityListener {
  public abstract void onVisibilityChanged(boolean visible);
}
