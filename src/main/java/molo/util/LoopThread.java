package molo.util;

/**
 * Runs a LoopCallback on its own thread: onStart, then onTick until requestStop, then onStop.
 * onTick is expected to block on its own input (such as a recorder read).
 */
public final class LoopThread extends Thread {
	private final LoopCallback callback;
	/**
	 * volatile so the loop sees a stop set from another thread.
	 */
	private volatile boolean running = true;

	public LoopThread(LoopCallback callback) {
		this.callback = callback;
	}

	public final void requestStop() {
		running = false;
	}

	@Override
	public final void run() {
		callback.onStart();
		// Checked only between ticks, so a blocking tick delays the stop. onStop still runs once
		// after it.
		while (running) {
			callback.onTick();
		}
		callback.onStop();
	}
}
