package lorlarex.apps.friendbrush.ui.util;

/**
 * Implemented by UI parts that can reload their content on demand.
 */
public interface Refreshable {

    /**
     * Reloads the UI.
     */
    void onRefresh();
}
