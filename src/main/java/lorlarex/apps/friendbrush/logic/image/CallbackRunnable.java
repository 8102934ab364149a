package lorlarex.apps.friendbrush.logic.image;

import java.util.List;

/* Listener call wrapper for results delivered from load threads */
class CallbackRunnable implements Runnable {
	final PhotoLoader parent;
	final LoadListener listener;
	final List items;
	
	CallbackRunnable(PhotoLoader parent, LoadListener listener, List items) {
		this.parent = parent;
		this.listener = listener;
		this.items = items;
	}
	
	@Override
	public void run() {
		// Runs on the UI thread; the items are passed through as given, null included.
		listener.onLoaded(items);
	}
}
