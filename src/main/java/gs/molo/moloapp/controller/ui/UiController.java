package gs.molo.moloapp.controller.ui;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.chat.ChatSession;
import gs.molo.moloapp.controller.ui.listener.UiListener;

/**
 * Tells the moloActivity screens that the user has been logged out and that the update banner
 * changed. The pending logout is the one ChatSession keeps for the fragment screens.
 */
public final class UiController extends ChatBaseHandler {

	public UiController(ChatHandler handler) {
		super(handler);
	}

	/**
	 * Only UiListener screens are told; other listeners registered here are passed over.
	 */
	public final void logout(Byte state) {
		for (Object l : listeners.toArray())
			if (l instanceof UiListener)
				((UiListener) l).logout(state);
	}

	public final void notifyUpdate() {
		for (Object l : listeners.toArray())
			if (l instanceof UiListener)
				((UiListener) l).notifyUpdate();
	}

	/**
	 * The user acknowledged the logout.
	 */
	public static void clear() {
		ChatSession.reset();
	}

	/**
	 * Tells the screens registered now about a logout not yet acknowledged.
	 */
	public static void refresh() {
		// A null state means no logout is waiting, so nothing is sent.
		Byte state = ChatSession.pendingLogout();
		if (state != null)
			((UiController) find(UiController.class)).logout(state);
	}
}
