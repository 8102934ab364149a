/*
 * Builds each help page from its index. newInstance stores the index in the fragment's arguments,
 * and onCreateView inflates the entry of HelpActivity.pageLayouts at that index, then wires the
 * two about-page buttons when the layout has them. openUrl and marketIntent are static helpers
 * that build VIEW intents; openUrl also starts its activity from the given fragment.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorlarex.apps.friendbrush.R;

/**
 * One help page: the layout HelpActivity.pageLayouts holds for its index. On the about page it
 * binds the rate and profile buttons.
 */
public class HelpFragment extends Fragment {
	private static final String ARG_PAGE = "page";
	
	/**
	 * Builds the fragment for the page at index.
	 */
	public static HelpFragment newInstance(int index) {
		HelpFragment fragment = new HelpFragment();
		Bundle args = new Bundle();
		// The index lives in the arguments rather than a field because the framework restores
		// arguments when it recreates the fragment with its no-argument constructor.
		args.putInt(ARG_PAGE, index);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Opens the web page of the Google+ profile with the given id.
	 */
	static void openUrl(HelpFragment fragment, String profileId) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://plus.google.com/" + profileId));
		fragment.startActivity(intent);
	}
	
	/**
	 * The market VIEW intent for this app's package.
	 */
	static Intent marketIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package name is read at run time, so the intent names whatever package the app is
		// installed under.
		intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		return intent;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments is null for a fragment made without newInstance. An index outside
		// pageLayouts throws ArrayIndexOutOfBoundsException on the next line.
		int page = getArguments().getInt(ARG_PAGE);
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(HelpActivity.pageLayouts[page], container, false);
		
		// Only the about page has these buttons.
		View rateButton = view.findViewById(R.id.helpRateButton);
		if (rateButton != null) {
			rateButton.setOnClickListener(new HelpRateListener(this));
		}
		View profileButton = view.findViewById(R.id.helpProfileButton);
		if (profileButton != null) {
			profileButton.setOnClickListener(new HelpPlusProfileListener(this));
		}
		return view;
	}
}
