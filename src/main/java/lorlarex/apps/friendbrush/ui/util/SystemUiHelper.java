/*
 * Switches a view between immersive fullscreen with the system bars hidden and a layout that keeps
 * content under visible bars. The system's visibility changes reach a SystemUiVisibilityAdapter
 * once installVisibilityListener attaches it. The adapter updates uiVisible and forwards the new
 * state to the current VisibilityListener. That listener falls back to a shared no-op instance, so
 * callbacks never have to check for null.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.app.Activity;
import android.view.View;

public class SystemUiHelper {

  private static VisibilityListener defaultListener = new NoOpVisibilityListener();

  /**
   * Written only by the adapter; it starts true because the bars are shown before any change
   * arrives.
   */
  boolean uiVisible = true;

  protected Activity activity;
  protected View view;
  protected VisibilityListener listener;

  private View.OnSystemUiVisibilityChangeListener visibilityListener;

  public SystemUiHelper(Activity activity, View view) {
    listener = defaultListener;
    visibilityListener = new SystemUiVisibilityAdapter(this);
    this.activity = activity;
    this.view = view;
  }

  public void installVisibilityListener() {
    view.setOnSystemUiVisibilityChangeListener(visibilityListener);
  }

  public void setListener(VisibilityListener newListener) {
    listener = newListener == null ? defaultListener : newListener;
  }

  // Fullscreen layout with navigation and status bar hidden
  public void hideSystemUi() {
    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN);
  }

  // Fullscreen layout with system bars shown
  public void showSystemUi() {
    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }
}
