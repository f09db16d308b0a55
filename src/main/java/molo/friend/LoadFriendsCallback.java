/*
 * Sends friend-list replies to FriendManager.dispatch for parsing and transport status codes to
 * restoreCategory.
 */
package molo.friend;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;

/**
 * Forwards replies to dispatch, which moves them onto the manager's looper thread.
 */
final class LoadFriendsCallback extends PacketCallback {
	final FriendManager outer;

	/**
	 * Built without a Handler, as is AddFriendCallback, while the other callbacks receive the
	 * manager's handler.
	 */
	LoadFriendsCallback(final FriendManager friendManager) {
		this.outer = friendManager;
	}

	@Override
	public final void onMessage(final Packet packet) {
		this.outer.dispatch(packet);
	}

	@Override
	public final void onStatus(final int msgCode) {
		OfflineService.getAppModel();
		gs.molo.moloapp.model.FriendManager.restoreCategory(msgCode);
	}
}
