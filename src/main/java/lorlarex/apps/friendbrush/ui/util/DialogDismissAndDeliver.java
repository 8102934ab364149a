/*
 * Runnable that closes the shared ImportProgress dialog if one is open, clears that reference,
 * then hands its stored bundle to ImportProgress.listener.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.os.Bundle;

final class DialogDismissAndDeliver implements Runnable {
  final Bundle bundle;

  DialogDismissAndDeliver(Bundle bundle) {
    this.bundle = bundle;
  }

  public void run() {
    if (ImportProgress.progressDialog != null) {
      ImportProgress.progressDialog.dismiss();
      ImportProgress.progressDialog = null;
    }
    ImportProgress.listener.deliverResult(bundle);
  }
}
