/*
 * Runnable that builds a horizontal progress dialog on the activity supplied by
 * ImportProgress.listener. Back press and outside touches cannot cancel it. It seeds the dialog
 * with the max and progress stored in ImportProgress, then publishes it through
 * ImportProgress.progressDialog. The listener receives the dialog through setDialog before it is
 * shown.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.app.ProgressDialog;

final class ProgressDialogCreator implements Runnable {
  ProgressDialogCreator() {}

  public void run() {
    ImportProgress.progressDialog = new ProgressDialog(ImportProgress.listener.getHostActivity());
    ImportProgress.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    ImportProgress.progressDialog.setCancelable(false);
    ImportProgress.progressDialog.setCanceledOnTouchOutside(false);
    ImportProgress.progressDialog.setMax(ImportProgress.maxProgress);
    ImportProgress.progressDialog.setProgress(ImportProgress.progress);
    ImportProgress.listener.setDialog(ImportProgress.progressDialog);
    ImportProgress.progressDialog.show();
  }
}
