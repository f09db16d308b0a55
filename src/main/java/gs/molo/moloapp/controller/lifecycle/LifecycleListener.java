package gs.molo.moloapp.controller.lifecycle;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.status.listener.ChatUiListener;

/**
 * Tells the main screen, while it is in front, that the agreement must be confirmed again and that
 * the update banner changed.
 */
public final class LifecycleListener extends ChatBaseHandler {

	public LifecycleListener(ChatHandler handler) {
		super(handler);
	}

	/**
	 * Only listeners that implement the status.listener ChatUiListener are called, not the chat
	 * one; others registered here are skipped.
	 */
	public final void showLeaveDialog() {
		for (Object l : listeners.toArray())
			if (l instanceof ChatUiListener)
				((ChatUiListener) l).showLeaveDialog();
	}

	/**
	 * Same filter as showLeaveDialog, so only the main screen's listener sees the banner change.
	 */
	public final void refreshBroadcastVisibility() {
		for (Object l : listeners.toArray())
			if (l instanceof ChatUiListener)
				((ChatUiListener) l).refreshBroadcastVisibility();
	}
}
