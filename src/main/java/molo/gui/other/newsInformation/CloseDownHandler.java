package molo.gui.other.newsInformation;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the pulled-out footer of a PullToRefreshLayout once loading more is done: the layout
 * settles back to its place.
 */
final class CloseDownHandler extends Handler {
	final PullToRefreshLayout layout;

	CloseDownHandler(PullToRefreshLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The state is set before the animator starts, so its first tick already sees state 5.
		layout.setState(5);
		layout.animator.start();
	}
}
