/*
 * Visibility listener that ignores every change; SystemUiHelper falls back to it when no listener
 * is set.
 */
package lorlarex.apps.friendbrush.ui.util;

final class NoOpVisibilityListener implements VisibilityListener {
  public void onVisibilityChanged(boolean visible) {}
}
