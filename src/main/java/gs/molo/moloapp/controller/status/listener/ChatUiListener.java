package gs.molo.moloapp.controller.status.listener;

import java.util.List;

import gs.molo.moloapp.controller.Callback;

/**
 * The main screen: told about network changes, new friends, the friend list, a renewed agreement
 * and the update banner.
 */
public interface ChatUiListener extends Callback {

	/**
	 * isNetworkChanged is passed on exactly as StatusManager receives it.
	 */
	void onNetworkChanged(boolean isNetworkChanged);

	void showLeaveDialog();

	void refreshBroadcastVisibility();

	void onNewFriendsArrived();

	void showFriendSections(List sections);

	void refreshCurrentTab();
}
