package gs.molo.moloapp.sync;

/**
 * One-shot wait/notify helper that a mission thread uses to block until a packet callback wakes
 * it.
 */
public class SyncLock {

	public final synchronized void await() {
		try {
			this.wait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final synchronized void signal() {
		// Wakes at most one thread blocked in await on this same object.
		notify();
	}
}
