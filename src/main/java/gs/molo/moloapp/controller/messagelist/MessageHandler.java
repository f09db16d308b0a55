package gs.molo.moloapp.controller.messagelist;

import gs.molo.moloapp.controller.MessageListController;

/**
 * The chat list part of MessageListController; no message code is routed to it.
 */
public final class MessageHandler {

	/**
	 * Holds no state and does not keep the controller it is given.
	 */
	public MessageHandler(MessageListController controller) {
	}
}
