/*
 * Handles the reply to setFriendNickname's request. Result 1 passes the stored friend id and
 * comment to updateCustomName. Result 0 and any transport status code go to syncCategory, and
 * other results are ignored.
 */
package molo.friend;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;

final class AddFriendCallback extends PacketCallback {
	final FriendManager outer;
	final long friendId;
	final String friendKey;

	AddFriendCallback(final FriendManager friendManager, final long fId,
			final String key) {
		this.outer = friendManager;
		this.friendId = fId;
		this.friendKey = key;
	}

	@Override
	public final void onMessage(final Packet packet) {
		// The result is read at offset 2, one byte earlier than the callbacks for three-byte
		// requests read theirs.
		packet.setPosition(2);
		switch (packet.readByte()) {
		case 0:
			OfflineService.getAppModel();
			gs.molo.moloapp.model.FriendManager.syncCategory(0);
			break;
		case 1:
			OfflineService.getAppModel().friendManager
					.updateCustomName(1, this.friendId, this.friendKey);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onStatus(final int msgCode) {
		OfflineService.getAppModel();
		gs.molo.moloapp.model.FriendManager.syncCategory(msgCode);
	}
}
