package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.lifecycle.LifecycleListener;
import gs.molo.moloapp.controller.ui.UiController;

/**
 * A logout (15021) and a newer server version that shows the update banner (15025), passed on to
 * every kind of screen.
 */
public final class SettingsPresenter {
	private final ChatSession chatSession;
	private final UiController uiController;

	public SettingsPresenter(ChatHandler handler) {
		chatSession = new ChatSession(handler);
		uiController = new UiController(handler);
	}

	public final void setSettingsFlag(Byte reason) {
		// ChatSession goes first and records the logout as pending, so fragment screens resumed
		// later still see it.
		chatSession.logout(reason);
		uiController.logout(reason);
	}

	public final void resetSettings() {
		// The banner refresh reaches three kinds of screen: through uiController, the registered
		// ChatLoader and the registered LifecycleListener.
		uiController.notifyUpdate();
		((ChatLoader) ChatBaseHandler.find(ChatLoader.class)).notifyUpdate();
		((LifecycleListener) ChatBaseHandler.find(LifecycleListener.class)).refreshBroadcastVisibility();
	}
}
