/*
 * Shows production progress: the bar starts indeterminate, and ProgressReceiver updates the bar
 * and the percentage text through this fragment's fields. The receiver is registered for the
 * produce broadcast from onCreate until onDestroy. An ad banner is created only when the general
 * preferences resource is pref_general2, and the pause, resume and destroy hooks call it only when
 * it exists.
 */
package lorlarex.apps.friendbrush.ui.wizards.creation;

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

import com.google.android.gms.ads.f;

public class ProgressFragment extends Fragment {
    /**
     * Null until onCreateView runs; the receiver checks it before touching either view.
     */
    ProgressBar progressBar;
    TextView percentText;
    private final IntentFilter intentFilter = new IntentFilter("lorlarex.apps.friendbrush.PRODUCE_BROADCAST");
    private ProgressReceiver receiver;
    private f adBanner = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new ProgressReceiver(this);
        // Registered in onCreate rather than onCreateView, so it covers the fragment's whole
        // lifetime and not just its view's; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_progress, container, false);

        percentText = (TextView) rootView.findViewById(R.id.percent);
        TextView counter = (TextView) rootView.findViewById(R.id.counter);
        counter.setText("");

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Stays indeterminate until the first progress broadcast supplies a max.
        progressBar.setIndeterminate(true);

        if (FriendBrush.generalPrefsRes == R.xml.pref_general2) {
            adBanner = AdBanner.createBanner(getActivity(), rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        if (adBanner != null) {
            adBanner.a();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.b();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adBanner != null) {
            adBanner.c();
        }
    }
}
