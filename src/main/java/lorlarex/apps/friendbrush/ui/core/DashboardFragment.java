/*
 * Runs the dashboard screen: a Google sign-in and sign-out pair, a Facebook login button, upgrade
 * and help buttons, and a latest-creation image that opens CreationViewer. Sign-in state comes
 * from the ConnectivityHelper singleton, which has this fragment as a listener between
 * onCreateView and onDestroyView. The stats and image views are stored in static EmptyStateViews
 * fields. The fragment attaches to ImportProgress as the ProgressDialogHost that configures its
 * dialog. The Facebook UiLifecycleHelper built in onCreate receives this fragment's resume, pause,
 * stop, destroy, state-saving and activity-result callbacks.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.ActivityHooks;
import lorlarex.apps.friendbrush.logic.helpers.ConnectivityHelper;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.helpers.SessionListener;
import lorlarex.apps.friendbrush.logic.image.FacebookPhotoSource;
import lorlarex.apps.friendbrush.logic.workers.ExportWorker;
import lorlarex.apps.friendbrush.ui.util.EmptyStateViews;
import lorlarex.apps.friendbrush.ui.util.ImportProgress;
import lorlarex.apps.friendbrush.ui.util.ProgressDialogHost;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import java.util.Arrays;

/**
 * Displays a Google+ sign in button, a Facebook sign in button,
 * and some information, such as stats and the most recent creation.
 */
public final class DashboardFragment extends Fragment
	implements View.OnClickListener, SessionListener, ProgressDialogHost {
	
	private Button signOutButton;
	private SignInButton signInButton;
	private UiLifecycleHelper facebookHelper;
	
	@Override
	public void deliverResult(Bundle b) {
		
	}
	
	@Override
	public void setDialog(ProgressDialog dialog) {
		// The dialog is set up as a cancelable spinner; cancelling it reaches
		// DashboardCancelListener, which cancels the sign-in in progress.
		dialog.setMessage(getResources().getString(R.string.message_connecting));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DashboardCancelListener(this));
	}
	
	@Override
	public void updateSignInState(boolean isSignedIn) {
		// Visibility follows the helper's current state rather than the isSignedIn argument, and
		// exactly one of the two buttons is shown.
		if (ConnectivityHelper.getInstance().isSignedIn()) {
			signOutButton.setVisibility(View.VISIBLE);
			signInButton.setVisibility(View.GONE);
		} else {
			signOutButton.setVisibility(View.GONE);
			signInButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public Activity getHostActivity() {
		return getActivity();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the Facebook helper finish a login started by the LoginButton, which
		// onCreateView bound to this fragment.
		facebookHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		ConnectivityHelper helper = ConnectivityHelper.getInstance();

		switch (v.getId()) {
		case R.id.sign_in_button:
			// A tap while already signed in does nothing.
			if (!helper.isSignedIn()) {
				helper.signIn(true);
			}
			break;
		case R.id.sign_out_button:
			helper.signOut();
			break;
            case R.id.premiumButton:
                ActivityHooks.applyDefaultPrefs(getActivity());
                break;
            case R.id.whyButton:
                FriendBrush.openHelp(getActivity(), 6);
                break;
            case R.id.image:

                Creation creation = (Creation)v.getTag();
                // The tapped image carries its Creation as the view tag. The tap is ignored when
                // no creation is set or while ExportWorker reports an export in progress.
                if (creation != null && !ExportWorker.isExporting()) {

                    Intent intent = new Intent(getActivity(), CreationViewer.class);
                    intent.putExtra("CREATION_ID", creation.getCreationId());
                    startActivity(intent);

                }
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here because every later forwarded callback dereferences it.
		facebookHelper = FacebookPhotoSource.createLifecycleHelper(getActivity());
		facebookHelper.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
		
		LoginButton facebookSignInButton = (LoginButton) view.findViewById(R.id.login_button);
		// Binding the button to this fragment routes the login result through this fragment's
		// onActivityResult; the permissions request basic_info and user_photos.
		facebookSignInButton.setFragment(this);
		facebookSignInButton.setReadPermissions(Arrays.asList("basic_info", "user_photos"));

		signInButton = (SignInButton) view.findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(this);
		
		signOutButton = (Button) view.findViewById(R.id.sign_out_button);
		signOutButton.setOnClickListener(this);

        Button premiumButton = (Button) view.findViewById(R.id.premiumButton);
        Button whyButton = (Button) view.findViewById(R.id.whyButton);

		// The buttons get the current state before the listener is registered, so the layout is
		// right even if no change is ever reported.
		updateSignInState(ConnectivityHelper.getInstance().isSignedIn());
		ConnectivityHelper.getInstance().addListener(this);
		
		// These static references point into this layout until onDestroy clears them; only
		// latestImage is null-checked before use here.
		EmptyStateViews.container = (ViewGroup)view.findViewById(R.id.upgradePanel);
		EmptyStateViews.brushCountView = (TextView)view.findViewById(R.id.dash_friend_bases);
		EmptyStateViews.creationCountView = (TextView)view.findViewById(R.id.dash_creations);
		EmptyStateViews.placeholderView = (TextView)view.findViewById(R.id.text);
		EmptyStateViews.latestImage = (ImageView)view.findViewById(R.id.image);
		
		if (EmptyStateViews.latestImage != null) {
			EmptyStateViews.latestImage.setOnClickListener(this);
		}
		
		premiumButton.setOnClickListener(this);
		whyButton.setOnClickListener(this);
		EmptyStateViews.updateViews();
		ImportProgress.attachListener(this);
		
		return view;
	}
	
	/**
	 * Stops sign-in changes from reaching the buttons of a destroyed layout; onCreateView adds the
	 * listener again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ConnectivityHelper.getInstance().removeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static view references and dismissing any import dialog keeps neither tied
		// to this fragment after it is gone.
		EmptyStateViews.clearViews();
		ImportProgress.dismissProgressDialog();
		facebookHelper.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The progress dialog is dismissed on every pause, and onResume attaches this fragment to
		// ImportProgress again.
		ImportProgress.dismissProgressDialog();
		facebookHelper.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ImportProgress.attachListener(this);
		FacebookPhotoSource.refreshSession();
		facebookHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		facebookHelper.onStop();
	}
}
