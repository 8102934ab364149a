package lorlarex.apps.friendbrush.logic.helpers;

/* An interface that represents an activity hook */
public interface ActivityHook {
}
