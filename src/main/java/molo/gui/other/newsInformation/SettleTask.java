package molo.gui.other.newsInformation;

import android.os.Handler;

import java.util.TimerTask;

/**
 * One tick of the SettleAnimator: it runs on the timer's thread and asks the layout's handler
 * (RefreshHandler) to take one settling step on the layout's thread.
 */
final class SettleTask extends TimerTask {
	final SettleAnimator animator;
	private final Handler handler;

	SettleTask(SettleAnimator animator, Handler handler) {
		this.animator = animator;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Only posts a message, because the layout's views must be changed on the layout's own
		// thread.
		handler.obtainMessage().sendToTarget();
	}
}
