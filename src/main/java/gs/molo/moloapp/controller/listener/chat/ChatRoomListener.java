package gs.molo.moloapp.controller.listener.chat;

import gs.molo.moloapp.controller.Callback;
import molo.DataStructure.ExtendedChatRoom;

/**
 * The current chat room, handed back when its background is loaded (11023) or to be applied
 * (11024).
 */
public interface ChatRoomListener extends Callback {

	/**
	 * Both methods receive the room object itself, never only its id.
	 */
	void notifyChatRoomAdded(ExtendedChatRoom room);

	void notifyChatRoomRemoved(ExtendedChatRoom room);
}
