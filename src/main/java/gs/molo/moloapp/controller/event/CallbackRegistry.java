package gs.molo.moloapp.controller.event;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.event.listener.CheckAuthListener;

/**
 * Reaches the root screen for its whole life, also while other screens cover it: tells it that an
 * outside product request has ended.
 */
public final class CallbackRegistry extends ChatBaseHandler {

	public CallbackRegistry(ChatHandler handler) {
		super(handler);
	}

	/**
	 * Only CheckAuthListener registrations are told. No data goes with the call.
	 */
	public final void clearProductSn() {
		for (Object l : listeners.toArray())
			if (l instanceof CheckAuthListener)
				((CheckAuthListener) l).clearProductSn();
	}
}
