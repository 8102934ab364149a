package lorlarex.apps.friendbrush.ui.util;

import android.os.Build;
import android.view.View;

class SystemUiVisibilityAdapter implements View.OnSystemUiVisibilityChangeListener {
  final SystemUiHelper helper;

  SystemUiVisibilityAdapter(SystemUiHelper helper) {
    this.helper = helper;
  }

  /**
   * Below API 16 the action bar and window flag are toggled alongside the visibility flags.
   */
  public void onSystemUiVisibilityChange(int vis) {
    if ((vis & 2) != 0) {
      if (Build.VERSION.SDK_INT < 16) {
        helper.activity.getActionBar().hide();
        helper.activity.getWindow().setFlags(1024, 1024);
      }
      helper.listener.onVisibilityChanged(false);
      helper.uiVisible = false;
    } else {
      // Reapplies the same flags as showSystemUi before notifying the listener.
      helper.view.setSystemUiVisibility(1536);
      if (Build.VERSION.SDK_INT < 16) {
        helper.activity.getActionBar().show();
        helper.activity.getWindow().setFlags(0, 1024);
      }
      helper.listener.onVisibilityChanged(true);
      helper.uiVisible = true;
    }
  }
}
