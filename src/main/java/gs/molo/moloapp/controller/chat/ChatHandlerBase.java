package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatController;
import gs.molo.moloapp.controller.ListenerRegistry;

/**
 * Base of the settings controllers that the screens look up in ChatController by class: each
 * registers itself there when built.
 */
public abstract class ChatHandlerBase extends ListenerRegistry {

	public ChatHandlerBase(ChatController controller) {
		// Registered from the constructor, so the controller holds it from then on.
		controller.registerHandler(this);
	}
}
