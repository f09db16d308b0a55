package gs.molo.moloapp.sync;

/**
 * One sync step run on a mission executor: it sends a request and blocks in waitForResponse until
 * its packet callback has stored the reply (or a status) and called notifyResponse. A response
 * that comes before the wait is not lost.
 */
public abstract class Mission extends SyncLock implements Runnable {
	private boolean responded;

	public abstract int getPriority();

	public final synchronized void waitForResponse() {
		try {
			while (!responded) {
				wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		responded = false;
	}

	public final synchronized void notifyResponse() {
		responded = true;
		notifyAll();
	}
}
