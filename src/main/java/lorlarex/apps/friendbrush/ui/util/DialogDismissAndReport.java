/*
 * Runnable that closes the shared ImportProgress dialog if one is open, leaving the reference in
 * place, then gives ImportProgress.pendingResult to the host it was built with.
 */
package lorlarex.apps.friendbrush.ui.util;

final class DialogDismissAndReport implements Runnable {
  final ProgressDialogHost host;

  DialogDismissAndReport(ProgressDialogHost host) {
    this.host = host;
  }

  public void run() {
    if (ImportProgress.progressDialog != null) {
      ImportProgress.progressDialog.dismiss();
    }
    host.deliverResult(ImportProgress.pendingResult);
  }
}
