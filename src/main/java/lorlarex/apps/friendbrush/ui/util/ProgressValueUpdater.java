/*
 * Runnable that pushes one progress value to the shared import dialog, and does nothing while no
 * dialog is set.
 */
package lorlarex.apps.friendbrush.ui.util;

final class ProgressValueUpdater implements Runnable {
  final int progress;

  ProgressValueUpdater(int progress) {
    this.progress = progress;
  }

  public void run() {
    if (ImportProgress.progressDialog != null) {
      ImportProgress.progressDialog.setProgress(progress);
    }
  }
}
