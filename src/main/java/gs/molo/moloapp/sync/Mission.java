package gs.molo.moloapp.sync;

import com.bumptech.glide.load.engine.executor.Prioritized;

/**
 * One sync step run on a mission executor: it sends a request and blocks in waitForResponse until
 * its packet callback has stored the reply (or a status) and called notifyResponse. A response
 * that comes before the wait is not lost. Its priority orders it on ChatManager's
 * FifoPriorityThreadPoolExecutor.
 */
public abstract class Mission extends SyncLock implements Runnable, Prioritized {
	private boolean responded;

	public abstract int getPriority();

	public final synchronized void waitForResponse() {
		try {
			// The loop covers spurious wakeups and returns at once if the reply came first.
			while (!responded) {
				wait();
			}
		} catch (InterruptedException e) {
			// An interrupt ends the wait without a reply.
			e.printStackTrace();
		}
		// Cleared so the same mission can wait for its next request.
		responded = false;
	}

	public final synchronized void notifyResponse() {
		responded = true;
		notifyAll();
	}
}
