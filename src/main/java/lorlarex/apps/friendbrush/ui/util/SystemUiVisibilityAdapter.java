/*
 * Reacts to system UI visibility changes on behalf of a SystemUiHelper, reading and writing the
 * helper's fields directly.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

class SystemUiVisibilityAdapter implements View.OnSystemUiVisibilityChangeListener {
  final SystemUiHelper helper;

  SystemUiVisibilityAdapter(SystemUiHelper helper) {
    this.helper = helper;
  }

  public void onSystemUiVisibilityChange(int visibility) {
    // Hidden navigation means the bars have gone away; hideSystemUi sets this flag.
    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
      // Before Jelly Bean, the action bar and the window's fullscreen flag are switched by hand to
      // match the bars.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        helper.activity.getActionBar().hide();
        helper.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      // The listener is called before uiVisible changes, so if it reads uiVisible it sees the
      // previous state.
      helper.listener.onVisibilityChanged(false);
      helper.uiVisible = false;
    } else {
      // Keeps only the layout flags, the same set showSystemUi uses, so content stays laid out
      // behind the bars and does not jump when they return.
      helper.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        helper.activity.getActionBar().show();
        // setFlags with value 0 and the FLAG_FULLSCREEN mask clears only that flag.
        helper.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      helper.listener.onVisibilityChanged(true);
      helper.uiVisible = true;
    }
  }
}
