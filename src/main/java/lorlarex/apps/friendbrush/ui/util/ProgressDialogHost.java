/*
 * Callbacks that import progress code needs from its host: where to keep the dialog, where to
 * deliver the result bundle, and which activity to build on.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public interface ProgressDialogHost {
  public void setDialog(ProgressDialog dialog);

  public void deliverResult(Bundle result);

  public Activity getHostActivity();
}
