package gs.molo.moloapp.controller.chat.ui;

import java.util.List;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.image.NetworkImageView;
import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.ser.chat.MoloUser;

/**
 * The chat room screen. It receives the events of ChatEventDispatcher; each one is turned into
 * the screen's method for it here.
 */
public interface ChatUiListener extends gs.molo.moloapp.controller.listener.chat.ChatUiListener {

	/**
	 * Two events end here: 11039 (read states synced) and 11014 (messages changed).
	 */
	void notifyMessagesChanged();

	void scrollToPosition(int position);

	void onSendFailed(int resultCode, String errorMsg);

	void onAddFriendResult(int result, MoloUser user);

	void onSearchResult(LazyList result);

	void openImage(NetworkImageView nowView);

	void switchRoom(String roomId);

	void onNewMsgId(String roomId, long messageId);

	void onMessagesLoaded(String roomId, LazyList result);

	void onUserBlocked(List blockedUsers);

	void onRoomInfo(ExtendedChatRoom room);

	void onNewMessage(MessageInfo latestMessage, int messageCount);

	void onMemberUpdate(MoloUser member, int function);

	void onNotifyStateChanged(boolean flag);

	void onPassCheckResult(boolean result, String message);

	void refreshView();

	void onErrorCode(int resultCode);

	void onUnblocked(List blockedFriends);

	void onNetworkChanged(boolean connected);

	void onDataReady();

	void onMembersChanged(List members);

	void showFileMissingHint();

	void onConnected();

	void refreshAdapter();

	/** 11031: the room's messages were deleted. */
	@Override
	default void notifyRefresh() {
		refreshView();
	}

	/** 11012: position of the message searched for. */
	@Override
	default void notifyProgress(int position) {
		scrollToPosition(position);
	}

	/** 10058: a request failed with its code and text. */
	@Override
	default void notifyStatusText(int type, String text) {
		onSendFailed(type, text);
	}

	/** 10028: a user's relation changed. */
	@Override
	default void notifyStatusItem(int type, MoloUser user) {
		onAddFriendResult(type, user);
	}

	/** 11013: messages matching a search in the room. */
	@Override
	default void notifyMessagesLoaded(LazyList result) {
		onSearchResult(result);
	}

	/** 11034: an image to open. */
	@Override
	default void notifyImageLoaded(NetworkImageView imageView) {
		openImage(imageView);
	}

	/** 11005: the room to show. */
	@Override
	default void notifyTitleChanged(String title) {
		// title carries the id of the room to show (11005).
		switchRoom(title);
	}

	/** 11006: a message got its server id. */
	@Override
	default void notifyTimeChanged(String roomId, long time) {
		// time carries the message's new server id, not a time.
		onNewMsgId(roomId, time);
	}

	/** 11019: a room's messages. */
	@Override
	default void notifyMessagesLoadedFor(String roomId, LazyList results) {
		onMessagesLoaded(roomId, results);
	}

	/** 11026: the room's members. */
	@Override
	default void notifyChatsLoaded(List items) {
		// 11026 goes to onMembersChanged: the items are the room's members.
		onMembersChanged(items);
	}

	/** 11008: the room's data. */
	@Override
	default void notifyChatRoomUpdated(ExtendedChatRoom room) {
		onRoomInfo(room);
	}

	/** 11007: the latest message and the count. */
	@Override
	default void notifyMessageStatus(MessageInfo info, int count) {
		onNewMessage(info, count);
	}

	/** 10024: a member and his relation code. */
	@Override
	default void notifyItemStatus(MoloUser user, int count) {
		// count carries the member's relation code, passed on as function.
		onMemberUpdate(user, count);
	}

	/** 11029: whether the room notifies new messages. */
	@Override
	default void notifyEnabled(boolean enabled) {
		onNotifyStateChanged(enabled);
	}

	/** 11004: the result of a check, with a text when it failed. */
	@Override
	default void notifyEnabledWithText(boolean enabled, String text) {
		onPassCheckResult(enabled, text);
	}

	/** 11039: read states were synced. */
	@Override
	default void notifyCleared() {
		notifyMessagesChanged();
	}

	/** 11030: the answer code of a room setting. */
	@Override
	default void notifyItemRemoved(int code) {
		onErrorCode(code);
	}

	/** 10021: users removed from the block list. */
	@Override
	default void notifyItemsRemoved(List items) {
		onUnblocked(items);
	}

	/** 11035: the network state changed. */
	@Override
	default void notifyVisibility(boolean visible) {
		// visible carries the network state: true when connected.
		onNetworkChanged(visible);
	}

	/** 11011: a message's file is missing. */
	@Override
	default void notifyPaused() {
		// This is not a lifecycle pause. 11011 means a message's file is missing.
		showFileMissingHint();
	}

	/** 10017: users added to the block list. */
	@Override
	default void notifyItemsAdded(List items) {
		onUserBlocked(items);
	}

	/** 11014: the room's messages changed; they are loaded again. */
	@Override
	default void notifyResumed() {
		// Same target as notifyCleared: the message list is loaded again.
		notifyMessagesChanged();
	}

	/** 11021: a room setting was saved. */
	@Override
	default void notifyStopped() {
		// This is not a lifecycle stop. 11021 means a room setting was saved.
		onDataReady();
	}

	/** 11032: connected again. */
	@Override
	default void notifyDestroyed() {
		// This is not a lifecycle destroy. 11032 means the connection came back.
		onConnected();
	}
}
