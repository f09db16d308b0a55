/*
 * Drives the settle animation with a java.util.Timer. start replaces any running SettleTask with a
 * new one, given the layout's handler, that fires every 5 ms from now; stop cancels it, so at most
 * one task is scheduled at a time.
 */
package molo.gui.other.newsInformation;

import android.os.Handler;

import java.util.Timer;

final class SettleAnimator {
	final PullToRefreshLayout layout;
    private SettleTask task;
    private Timer timer;
    private Handler handler;

    public SettleAnimator(PullToRefreshLayout layout, Handler handler) {
        this.layout = layout;
        this.handler = handler;
        this.timer = new Timer();
    }

    public final void start() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new SettleTask(this, handler);
        timer.schedule(task, 0, 5);
    }

    public final void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
