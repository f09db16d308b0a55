package gs.molo.moloapp.controller.room.listener;

import molo.DataStructure.ExtendedChatRoom;

/**
 * The chat background screen: given the current room to load its background from and to apply
 * the chosen one to.
 */
public interface ChatRoomListener extends gs.molo.moloapp.controller.listener.chat.ChatRoomListener {

	void onBackgroundLoaded(ExtendedChatRoom chatRoom);

	void onApplyBackground(ExtendedChatRoom chatRoom);

	/**
	 * Rooms announced as added go to onBackgroundLoaded, and rooms announced as removed go to
	 * onApplyBackground.
	 */
	@Override
	default void notifyChatRoomAdded(ExtendedChatRoom room) {
		onBackgroundLoaded(room);
	}

	@Override
	default void notifyChatRoomRemoved(ExtendedChatRoom room) {
		onApplyBackground(room);
	}
}
