package gs.molo.moloapp.controller.chat;

/**
 * The chat list's controller as the chat tab holds it; ConversationHandler creates it.
 */
public interface ChatManager {
}
