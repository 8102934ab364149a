package lorlarex.apps.friendbrush.ui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Supplies the activity for the progress dialog and receives the dialog and result.
 */
public abstract interface ProgressDialogHost {
  public abstract void setDialog(ProgressDialog dialog);

  public abstract void deliverResult(Bundle result);

  public abstract Activity getHostActivity();
}
