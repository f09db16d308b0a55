package gs.molo.moloapp.controller.conversation;

import gs.molo.moloapp.controller.ConversationHandler;

/**
 * The chat list's controller that ConversationHandler hands to the chat tab.
 */
public final class ChatManager implements gs.molo.moloapp.controller.chat.ChatManager {

	/**
	 * The handler is not stored; the instance carries no state.
	 */
	public ChatManager(ConversationHandler handler) {
	}
}
