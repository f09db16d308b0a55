package gs.molo.moloapp.controller;

import android.os.Message;

import java.util.Iterator;

/**
 * Runs on the registry's thread and hands one message to every registered controller; each one
 * picks the codes it handles.
 */
final class MessagePostTask implements Runnable {
	private final HandlerRegistry registry;
	private final Message message;

	MessagePostTask(HandlerRegistry registry, Message message) {
		this.registry = registry;
		this.message = message;
	}

	@Override
	public final void run() {
		// Every controller gets every message, in the cache's iteration order.
		Iterator it = registry.handlerCache.values().iterator();
		while (it.hasNext()) {
			((DataObserver) it.next()).handleMessage(message);
		}
	}
}
