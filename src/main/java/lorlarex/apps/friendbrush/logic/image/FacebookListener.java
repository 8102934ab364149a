/*
 * Session outcome callbacks; errors are 0 for a closed session and 1 for a failed user lookup.
 */
package lorlarex.apps.friendbrush.logic.image;

public interface FacebookListener {
	public void onSessionOpened();
	public void onSessionError(int type);
}
