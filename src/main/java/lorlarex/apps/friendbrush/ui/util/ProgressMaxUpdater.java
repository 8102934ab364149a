/*
 * Runnable that sets a new maximum on the shared import dialog; the dialog must already exist when
 * it runs.
 */
package lorlarex.apps.friendbrush.ui.util;

final class ProgressMaxUpdater implements Runnable {
  final int max;

  ProgressMaxUpdater(int max) {
    this.max = max;
  }

  public void run() {
    ImportProgress.progressDialog.setMax(max);
  }
}
