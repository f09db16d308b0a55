/*
 * Single-permit handoff: await blocks until signal sets the flag, then consumes it, so an earlier
 * signal is not lost.
 */
package gs.molo.moloapp.sync;

public class SyncLock {

	private boolean signalled;

	public final synchronized void await() {
		try {
			while (!signalled) {
				this.wait();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		signalled = false;
	}

	public final synchronized void signal() {
		signalled = true;
		notify();
	}
}
