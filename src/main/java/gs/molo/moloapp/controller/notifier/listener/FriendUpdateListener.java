package gs.molo.moloapp.controller.notifier.listener;

import java.util.List;

import gs.molo.moloapp.controller.Callback;

/**
 * The add friend screen: given the list of invited friends, told when an add or block succeeded,
 * when a request failed and when a friend's chat state changed.
 */
public interface FriendUpdateListener extends Callback {

	void response_FriendList(List frs);

	/**
	 * Called after both a block (10014) and an add (10027), each time with the full new list.
	 */
	void handleBlockFriendSuccess(List fr);

	/**
	 * Action holds either the request type or the failure code.
	 */
	void onError(int action, String message);

	void response_ChatStateChange();
}
