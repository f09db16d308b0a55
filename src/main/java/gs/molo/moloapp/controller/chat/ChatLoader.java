package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.listener.UpdateEventListener;
import gs.molo.moloapp.controller.impl.UpdateController;

/**
 * Tells the fragment screens that the update banner changed and that an update is forced.
 */
public final class ChatLoader extends ChatBaseHandler {

	public ChatLoader(ChatHandler handler) {
		super(handler);
	}

	/**
	 * Each UpdateEventListener gets the banner refresh; other kinds of listener registered here
	 * are skipped.
	 */
	public final void notifyUpdate() {
		for (Object l : listeners.toArray())
			if (l instanceof UpdateEventListener)
				((UpdateEventListener) l).notifyUpdate();
	}

	public final void response_ForceToUpdate() {
		for (Object l : listeners.toArray())
			if (l instanceof UpdateEventListener)
				((UpdateEventListener) l).response_ForceToUpdate();
	}

	/**
	 * Shows a forced update to the screens registered now.
	 */
	public static void notifyPending() {
		// Does nothing until UpdateController has recorded a forced update. After that, each call
		// shows the dialog again.
		if (UpdateController.isForced())
			((ChatLoader) find(ChatLoader.class)).response_ForceToUpdate();
	}
}
