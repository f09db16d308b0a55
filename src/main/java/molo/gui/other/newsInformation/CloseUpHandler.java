package molo.gui.other.newsInformation;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the pulled-out header of a PullToRefreshLayout once its refresh is done: the layout
 * settles back to its place.
 */
final class CloseUpHandler extends Handler {
	final PullToRefreshLayout layout;

	CloseUpHandler(PullToRefreshLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		// State 5 goes in before the animator starts, so the first settling tick sees it.
		layout.setState(5);
		layout.animator.start();
	}
}
