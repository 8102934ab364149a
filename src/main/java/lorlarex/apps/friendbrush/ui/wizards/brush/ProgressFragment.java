/*
 * Shows crunch progress with a bar, a percentage and a done/total counter, which CrunchReceiver
 * updates from local broadcasts. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it lasts for the fragment's whole life rather than just its view; until
 * onCreateView runs the bar is null and progress broadcasts are skipped. A banner is created only
 * when the general preferences resource is pref_general2, and the banner object is then called in
 * onPause, onResume and onDestroy.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.ui.AdBanner;

public class ProgressFragment extends Fragment {
    /**
     * Package-visible so that CrunchReceiver writes to these views directly.
     */
    TextView percentText;
    TextView counterText;
    ProgressBar progressBar;

    private CrunchReceiver progressReceiver;
    private final IntentFilter crunchFilter = new IntentFilter("lorlarex.apps.friendbrush.CRUNCH_BROADCAST");
    private com.google.android.gms.ads.f adView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressReceiver = new CrunchReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(progressReceiver, crunchFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_progress, container, false);

        percentText = (TextView)view.findViewById(R.id.percent);
        counterText = (TextView)view.findViewById(R.id.counter);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        // Stays indeterminate until the first progress broadcast sets a max and a value.
        progressBar.setIndeterminate(true);

        if (FriendBrush.generalPrefsRes == R.xml.pref_general2) {
            adView = AdBanner.createBanner(getActivity(), view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so no broadcast reaches the fragment after it
        // is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.b();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.c();
        }
    }
}
