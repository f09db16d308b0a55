package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.ListenerRegistry;
import molo.appc.OfflineService;

/**
 * Base of the login and account controllers that the screens look up in ChatHandler by class:
 * each registers itself there when built and keeps the screens registered with it.
 */
public abstract class ChatBaseHandler extends ListenerRegistry {

	public ChatBaseHandler(ChatHandler handler) {
		// Registered from the constructor, so find can return it as soon as it is built.
		handler.registerHandler(this);
	}

	/**
	 * The instance of the given class held by the app's ChatHandler.
	 */
	protected static Object find(Class type) {
		// Looks up the app-wide ChatHandler through the service locator, not the one given to a
		// constructor.
		return OfflineService.serviceLocator.getHandler(ChatHandler.class).getHandler(type);
	}
}
