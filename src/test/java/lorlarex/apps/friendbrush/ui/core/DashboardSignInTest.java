/*
 * Tests signing in and out from the dashboard through ConnectivityHelper's shared instance. One
 * flow checks the start state, then signs in, signs out, and cancels a second sign-in, checking
 * both the helper and which of the two buttons is shown after each step.
 */
package lorlarex.apps.friendbrush.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;

import lorlarex.apps.friendbrush.AppTest;
import lorlarex.apps.friendbrush.MainActivity;
import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.ConnectivityHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DashboardSignInTest extends AppTest {
	/**
	 * Set at the start of the test, because assertSignedIn reads them.
	 */
	private View signIn, signOut;

	@Test
	public void plusSignInCancelAndSignOut() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConnectivityHelper helper = ConnectivityHelper.getInstance();
		signIn = activity.findViewById(R.id.sign_in_button);
		signOut = activity.findViewById(R.id.sign_out_button);
		// No account chosen yet: the silent connect at start fails.
		assertSignedIn(false);

		// Signing in shows the cancelable "connecting" dialog until the chosen account connects.
		signIn.performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.message_connecting), shadowOf(dialog).getMessage());
		// The connection finishes on the main looper, so the dialog is still up until idle() runs
		// it.
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(helper.isConnected());
		assertSignedIn(true);

		signOut.performClick();
		idle();
		assertFalse(helper.isConnected());
		assertSignedIn(false);

		// Cancelling the dialog ends the sign-in.
		signIn.performClick();
		dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		dialog.cancel();
		// Cancelling must both close the dialog and leave the helper disconnected and signed out.
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(helper.isConnected());
		assertSignedIn(false);
	}

	private void assertSignedIn(boolean signedIn) {
		assertEquals(signedIn, ConnectivityHelper.getInstance().isSignedIn());
		assertEquals(signedIn ? View.GONE : View.VISIBLE, signIn.getVisibility());
		// Exactly one of the two buttons is visible at any time, and which one follows isSignedIn.
		assertEquals(signedIn ? View.VISIBLE : View.GONE, signOut.getVisibility());
	}
}
