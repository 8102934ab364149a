package lorlarex.apps.friendbrush.ui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * This class is used as a singleton to hold the current import progress status.
 */
public class ImportProgress {

    /**
     * Static state outlives any host activity. A recreated host reconnects through attachListener.
     */
    static ProgressDialogHost listener = null;
    static ProgressDialog progressDialog;
    static int maxProgress = 100;
    static int progress = 0;
    static Bundle pendingResult = null;

    private static boolean started;

    /**
     * Dismisses the current progress dialog
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        listener = null;
    }

    /**
     * Sets the maximum progress and passes it on to the attached host, if any.
     *
     * @param max New max progress.
     */
    public static void setMaxProgress(int max) {
        // The maximum is stored even without a dialog. The update is posted only when both a
        // dialog and a host exist.
        maxProgress = max;
        if (progressDialog != null && listener != null)
            listener.getHostActivity().runOnUiThread(new ProgressMaxUpdater(max));
    }

    /**
     * Delivers the import result to the attached host, or keeps it until one is attached.
     *
     * @param resultInfo The result info bundle
     */
    public static void showResult(Bundle resultInfo) {
        // With no host attached, the result is kept until attachListener runs.
        if (listener != null) {
            listener.getHostActivity().runOnUiThread(new DialogDismissAndDeliver(resultInfo));
            progress = 0;
            started = false;
        } else pendingResult = resultInfo;
    }

    /**
     * Attaches a progress view.
     *
     * @param progressView New progress view.
     */
    public static void attachListener(ProgressDialogHost progressView) {
        // Re-attaching the same host skips this block and only restores progress.
        if (listener != progressView) {
            listener = progressView;
            if (ImportProgress.started) {
                // A pending result wins over showing the dialog. State is reset so a new import
                // can start.
                if (pendingResult == null) showProgressDialog();
                else {
                    // Report the pending result and reset the state
                    progressView.getHostActivity().runOnUiThread(new DialogDismissAndReport(progressView));
                    pendingResult = null;
                    progressDialog = null;
                    progress = 0;
                    started = false;
                }
            }
        }

        // Restore any progress...
        if (progressDialog != null)
            progressDialog.setProgress(progress);
    }

    /**
     * Sets the current progress. Will have no effect until a progress view is attached.
     *
     * @param percentComplete New progress value.
     */
    public static void setProgress(int percentComplete) {
        // Stored even without a host, so attachListener can restore it.
        progress = percentComplete;
        if (listener != null) {
            listener.getHostActivity().runOnUiThread(new ProgressValueUpdater(percentComplete));
        }
    }

    /**
     * @return true if an import operation has started (and not completed), otherwise, false.
     */
    public static boolean isStarted() {
        return started;
    }

    /**
     * Convenience method to get the activity that is hooked to the current import progress.
     *
     * @return The activity of the attached host.
     */
    public static Activity getActivity() {
        // Only valid while a host is attached.
        return listener.getHostActivity();
    }

    /**
     * Sets the current state to started.
     *
     * @return If this method returns false, it means another import operation is already in progress.
     */
    public static boolean start() {
        boolean result;
        // Returns false while an import is marked started. Only showResult or a delivered pending
        // result clears the flag.
        if (!ImportProgress.started) {
            result = true;
            ImportProgress.started = true;
            if (listener != null)
                showProgressDialog();
        } else result = false;
        return result;
    }

    // Displays the progress dialog.
    private static void showProgressDialog() {
        // The dialog is built on the host's UI thread. Callers ensure a listener is attached.
        listener.getHostActivity().runOnUiThread(new ProgressDialogCreator());
    }
}
