package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.listener.SessionEventListener;

/**
 * Tells the fragment screens that the user has been logged out. The logout stays pending until
 * the user acknowledges it, so every screen that comes to the front in the meantime is told again.
 */
public final class ChatSession extends ChatBaseHandler {
	/**
	 * Null means no logout is pending. logout sets it and only reset clears it.
	 */
	private Byte pendingLogout;

	public ChatSession(ChatHandler handler) {
		super(handler);
	}

	public final void logout(Byte errCode) {
		// Stored before the listeners are told, so a screen that registers later still gets it
		// through notifyPending.
		pendingLogout = errCode;
		for (Object l : listeners.toArray())
			if (l instanceof SessionEventListener)
				((SessionEventListener) l).logout(errCode);
	}

	/**
	 * The reason of the logout not yet acknowledged, or null.
	 */
	public static Byte pendingLogout() {
		return ((ChatSession) find(ChatSession.class)).pendingLogout;
	}

	/**
	 * The user acknowledged the logout.
	 */
	public static void reset() {
		((ChatSession) find(ChatSession.class)).pendingLogout = null;
	}

	/**
	 * Tells the screens registered now about a logout not yet acknowledged.
	 */
	public static void notifyPending() {
		// Read once, so the null check and the resend use the same value.
		Byte state = pendingLogout();
		if (state != null)
			((ChatSession) find(ChatSession.class)).logout(state);
	}
}
