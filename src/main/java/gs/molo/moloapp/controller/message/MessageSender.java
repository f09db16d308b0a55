package gs.molo.moloapp.controller.message;

import gs.molo.moloapp.messages.MessageFactory;
import molo.DataStructure.MessageInfo;
import molo.appc.OfflineService;

/**
 * Sends a message to one chat room through the chat model (11009).
 */
public final class MessageSender {

	private MessageSender() {
	}

	public static void send(String roomId, MessageInfo message) {
		// Returns at once; the send runs on the data thread and no result comes back through this
		// class.
		OfflineService.appModel.postToDataThread(MessageFactory.create(11009, roomId, message));
	}
}
