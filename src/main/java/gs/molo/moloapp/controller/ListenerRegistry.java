package gs.molo.moloapp.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks registered with a controller, in registration order and each once. The
 * screens register under several names (addListener, register, attachView, ...); all of them
 * act on the same list.
 */
public class ListenerRegistry {
	/**
	 * Keeps registration order.
	 */
	protected List listeners = new ArrayList();

	public final void addListener(Callback callback) {
		// contains uses equals, so an equal callback is not added a second time.
		if (!listeners.contains(callback))
			listeners.add(callback);
	}

	public final void removeListener(Callback callback) {
		// Removes the first equal entry; a callback that was never added is ignored.
		listeners.remove(callback);
	}

	/**
	 * This and every method below only delegate to addListener or removeListener.
	 */
	public final void register(Callback callback) {
		addListener(callback);
	}

	public final void unregister(Callback callback) {
		removeListener(callback);
	}

	public final void addCallback(Callback callback) {
		addListener(callback);
	}

	public final void removeCallback(Callback callback) {
		removeListener(callback);
	}

	public final void registerCallback(Callback callback) {
		addListener(callback);
	}

	public final void unregisterCallback(Callback callback) {
		removeListener(callback);
	}

	public final void registerListener(Callback callback) {
		addListener(callback);
	}

	public final void unregisterListener(Callback callback) {
		removeListener(callback);
	}

	public final void registerView(Callback callback) {
		addListener(callback);
	}

	public final void unregisterView(Callback callback) {
		removeListener(callback);
	}

	public final void attachView(Callback callback) {
		addListener(callback);
	}

	public final void detachView(Callback callback) {
		removeListener(callback);
	}
}
