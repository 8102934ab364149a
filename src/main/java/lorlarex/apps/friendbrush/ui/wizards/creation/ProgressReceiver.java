/*
 * Turns produce broadcasts into updates on its ProgressFragment. A negative max marks an end
 * message: with value -1 it records the event, finishes the activity with RESULT_OK and refreshes
 * the empty-state views, and any other value is ignored. Otherwise the bar becomes determinate
 * with the given max and value, and the percentage text follows.
 */
package lorlarex.apps.friendbrush.ui.wizards.creation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.ui.util.EmptyStateViews;

class ProgressReceiver extends BroadcastReceiver {
    final ProgressFragment fragment;

    public ProgressReceiver(final ProgressFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FragmentActivity activity = fragment.getActivity();
        // Broadcasts that arrive while the fragment has no activity are dropped, since every later
        // step needs one.
        if (action == null || activity == null) {
            return;
        }

        int value = intent.getIntExtra("lorlarex.apps.friendbrush.PROGRESS_VALUE", 0);
        // Missing extras default to 0 of 100, which shows 0%.
        int max = intent.getIntExtra("lorlarex.apps.friendbrush.PROGRESS_MAX", 100);

        // A negative max with a value other than -1 returns without touching the views.
        if (max < 0) {
            if (value == -1) {
                FriendBrush.trackEvent("creations", "create_creation", null, null);
                Intent result = new Intent();
                fragment.getActivity().setResult(Activity.RESULT_OK, result);
                fragment.getActivity().finish();
                EmptyStateViews.updateViews();
            }
            return;
        }

        if (fragment.progressBar != null) {
            fragment.progressBar.setIndeterminate(false);
            fragment.progressBar.setMax(max);
            fragment.progressBar.setProgress(value);
            // Integer percentage, so 37 of 50 shows 74%; a max of 0 shows 0%.
            fragment.percentText.setText(String.format("%d%%", (value * 100) / Math.max(1, max)));
        }
    }
}
