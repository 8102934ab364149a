/*
 * Listens for CRUNCH_BROADCAST intents for ProgressFragment and turns them into progress display,
 * a finished result or an exit on error. A negative PROGRESS_MAX marks the end of the work: with a
 * CRUNCH_RESULT extra the activity finishes with RESULT_OK and this intent as the result data;
 * without it a toast chosen by PROGRESS_VALUE is shown and the progress screen is popped. Any
 * other broadcast updates the bar, the percentage and the counter.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.ui.util.EmptyStateViews;

class CrunchReceiver extends BroadcastReceiver {
    final ProgressFragment fragment;

    public CrunchReceiver(ProgressFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Activity activity = fragment.getActivity();
        // Broadcasts that arrive after the fragment has left its activity are dropped.
        if (action != null && activity != null) {
            if (action.equals("lorlarex.apps.friendbrush.CRUNCH_BROADCAST")) {
                int progressValue = intent.getIntExtra("lorlarex.apps.friendbrush.PROGRESS_VALUE", 0);
                // The defaults put a broadcast without extras in progress mode at 0 of 100.
                int progressMax = intent.getIntExtra("lorlarex.apps.friendbrush.PROGRESS_MAX", 100);
                if (progressMax < 0) {
                    String storedBrush = intent.getStringExtra("CRUNCH_RESULT");
                    if (storedBrush != null) {
                        FriendBrush.trackEvent("brushes", "create_brush", null, null);
                        intent.putExtra("CRUNCH_RESULT", storedBrush);
                        // The received intent itself is returned as the result, so the caller sees
                        // all of the broadcast's extras, including CRUNCH_RESULT.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        // Codes other than 1, 3 and 4 show no toast but still pop the progress
                        // screen.
                        switch (progressValue) {
                            case 1:
                                FriendBrush.showToast(fragment.getActivity(), Toast.LENGTH_LONG,
                                        fragment.getResources().getString(R.string.message_internet_lost));
                                break;
                            case 3:
                                FriendBrush.showToast(fragment.getActivity(), Toast.LENGTH_LONG,
                                        fragment.getResources().getString(R.string.message_too_many));
                                break;
                            case 4:
                                FriendBrush.showToast(fragment.getActivity(), Toast.LENGTH_LONG,
                                        fragment.getResources().getString(R.string.message_brush_storage_error));
                                break;
                        }
                        fragment.getFragmentManager().popBackStack();
                    }
                    // Checked after both the success and the failure branch.
                    if (progressValue == -1) {
                        EmptyStateViews.updateViews();
                    }
                } else if (fragment.progressBar != null) {
                    fragment.progressBar.setIndeterminate(false);
                    fragment.progressBar.setMax(progressMax);
                    fragment.progressBar.setProgress(progressValue);

                    // Update the counters
                    fragment.percentText.setText(String.format("%d%%", progressValue * 100 / progressMax));
                    fragment.counterText.setText(String.format("%1$d/%2$d", progressValue, progressMax));
                }
            }
        }
    }
}
