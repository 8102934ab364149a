package lorlarex.apps.friendbrush.logic.helpers;

/* Interface for Google+ sign-in state changes, told by ConnectivityHelper */
public interface SessionListener {
	/**
	 * Called on the UI thread whenever the sign-in state changes.
	 */
	public void updateSignInState(boolean isSignedIn);
}
