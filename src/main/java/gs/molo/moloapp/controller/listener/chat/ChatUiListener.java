/*
 * Declares the chat room callbacks a screen implements; extending Callback lets an implementation
 * sit in a controller's listener list, where dispatch code picks it out by type and calls one of
 * these methods for each event.
 */
package gs.molo.moloapp.controller.listener.chat;

import java.util.List;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.image.NetworkImageView;
import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.ser.chat.MoloUser;

/**
 * The chat room events ChatEventDispatcher passes on, one method for each message
 * ConversationHandler routes to it.
 */
public interface ChatUiListener extends Callback {

	void notifyRefresh();

	void notifyProgress(int position);

	void notifyStatusText(int type, String text);

	void notifyStatusItem(int type, MoloUser user);

	/**
	 * The result is a greenDAO LazyList, which reads its entities from the query's cursor as they
	 * are accessed rather than holding them all at once.
	 */
	void notifyMessagesLoaded(LazyList result);

	void notifyImageLoaded(NetworkImageView imageView);

	void notifyTitleChanged(String title);

	void notifyTimeChanged(String roomId, long time);

	/**
	 * Unlike notifyMessagesLoaded, this carries the room id along with the results.
	 */
	void notifyMessagesLoadedFor(String roomId, LazyList results);

	void notifyChatsLoaded(List items);

	void notifyChatRoomUpdated(ExtendedChatRoom room);

	void notifyMessageStatus(MessageInfo info, int count);

	void notifyItemStatus(MoloUser user, int count);

	void notifyEnabled(boolean enabled);

	void notifyEnabledWithText(boolean enabled, String text);

	void notifyCleared();

	void notifyItemRemoved(int code);

	void notifyItemsRemoved(List items);

	void notifyVisibility(boolean visible);

	void notifyPaused();

	void notifyItemsAdded(List items);

	void notifyResumed();

	void notifyStopped();

	void notifyDestroyed();
}
