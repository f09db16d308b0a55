package gs.molo.moloapp.controller.friend.listener;

import java.util.List;

import gs.molo.moloapp.controller.Callback;

/**
 * The blocked friends screen: given the blocked users, again after an unblock, or the error code.
 */
public interface BlockFriendView extends Callback {

	void onFriendList(List friendList);

	void onBlockList(List friendList);

	void onError(int operation);
}
