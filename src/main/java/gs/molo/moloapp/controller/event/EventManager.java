package gs.molo.moloapp.controller.event;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.event.listener.CheckAuthListener;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * Tells the root screen where the login state leads: the main screen, the agreement, the name
 * input or the login sync.
 */
public final class EventManager extends ChatBaseHandler {

	public EventManager(ChatHandler handler) {
		super(handler);
	}

	/**
	 * Asks the login model for the current state (message 15001); its answer reaches the root
	 * screen that is registered by then.
	 */
	public static void dispatchPending() {
		// Returns at once. The answer, one of 15001 to 15004, comes later, so a root screen that
		// registers after it arrives is not told.
		OfflineService.appModel.postToDataThread(MessageFactory.create(15001));
	}

	public final void onAuthPassNormal() {
		for (Object l : listeners.toArray())
			if (l instanceof CheckAuthListener)
				((CheckAuthListener) l).onAuthPassNormal();
	}

	public final void openAgreement() {
		for (Object l : listeners.toArray())
			if (l instanceof CheckAuthListener)
				((CheckAuthListener) l).openAgreement();
	}

	/**
	 * moloId is handed on for the name input (15003).
	 */
	public final void onCheckAuthDelayed(long moloId) {
		for (Object l : listeners.toArray())
			if (l instanceof CheckAuthListener)
				((CheckAuthListener) l).onCheckAuthDelayed(moloId);
	}

	public final void openLoginSync() {
		for (Object l : listeners.toArray())
			if (l instanceof CheckAuthListener)
				((CheckAuthListener) l).openLoginSync();
	}
}
