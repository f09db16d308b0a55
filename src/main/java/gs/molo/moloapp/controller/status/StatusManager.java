package gs.molo.moloapp.controller.status;

import java.util.List;

import gs.molo.moloapp.controller.GroupEventHandler;
import gs.molo.moloapp.controller.groupevent.GroupEventBase;
import gs.molo.moloapp.controller.status.listener.ChatUiListener;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * Tells the main screen, while it is in front, about the friend list, new friends and network
 * changes.
 */
public final class StatusManager extends GroupEventBase {

	/**
	 * Every update here goes only to ChatUiListener instances; other registered listeners are
	 * passed over.
	 */
	public StatusManager(GroupEventHandler handler) {
		super(handler);
	}

	/**
	 * Asks the friend model for the number of new friends (message 10053); the answer comes back
	 * as onNewFriendsArrived.
	 */
	public static void refresh() {
		OfflineService.appModel.postToDataThread(MessageFactory.create(10053));
	}

	public final void onNewFriendsArrived() {
		for (Object l : listeners.toArray())
			if (l instanceof ChatUiListener)
				((ChatUiListener) l).onNewFriendsArrived();
	}

	public final void onNetworkChanged(boolean isNetworkChanged) {
		for (Object l : listeners.toArray())
			if (l instanceof ChatUiListener)
				((ChatUiListener) l).onNetworkChanged(isNetworkChanged);
	}

	/**
	 * sections is the friend list split into sections, passed on as received.
	 */
	public final void showFriendSections(List sections) {
		for (Object l : listeners.toArray())
			if (l instanceof ChatUiListener)
				((ChatUiListener) l).showFriendSections(sections);
	}

	public final void refreshCurrentTab() {
		for (Object l : listeners.toArray())
			if (l instanceof ChatUiListener)
				((ChatUiListener) l).refreshCurrentTab();
	}

	public final void refreshBroadcastVisibility() {
		for (Object l : listeners.toArray())
			if (l instanceof ChatUiListener)
				((ChatUiListener) l).refreshBroadcastVisibility();
	}
}
