/*
 * Handles the reply to syncContacts' 9, 5, 2 request from its fourth byte. Result 1 tells the
 * update manager the contacts synced, while result 0 and any transport status code go to
 * deleteCategory. Other results are ignored.
 */
package molo.friend;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;

final class SyncContactsCallback extends PacketCallback {
	final FriendManager outer;

	SyncContactsCallback(final FriendManager friendManager, final Handler handler) {
		super(handler);
		this.outer = friendManager;
	}

	@Override
	public final void onMessage(final Packet packet) {
		packet.setPosition(3);
		switch (packet.readByte()) {
		case 0:

			OfflineService.getAppModel();
			gs.molo.moloapp.model.FriendManager.deleteCategory(0);
			break;
		case 1:

			OfflineService.getAppModel();
			OfflineService.instance.getUpdateManager().onContactsSynced();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onStatus(final int httpStatusCode) {
		OfflineService.getAppModel();
		gs.molo.moloapp.model.FriendManager.deleteCategory(httpStatusCode);
	}
}
