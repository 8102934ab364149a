/*
 * Callback told whether the system bars are now visible (true) or hidden (false).
 */
package lorlarex.apps.friendbrush.ui.util;

public interface VisibilityListener {
  public void onVisibilityChanged(boolean visible);
}
