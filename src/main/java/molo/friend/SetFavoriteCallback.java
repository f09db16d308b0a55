/*
 * Handles the favorite-flag reply, reading its result from the third byte. On result 1 it reads a
 * key and a flag byte and sets the flag on the matching known user under its lock. It then saves
 * the user through updatePlayers and calls setFavorite, and an unknown key is ignored. Result 0
 * and transport statuses go to moveCategory.
 */
package molo.friend;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class SetFavoriteCallback extends PacketCallback {
	final FriendManager outer;

	SetFavoriteCallback(final FriendManager friendManager, final Handler handler) {
		super(handler);
		this.outer = friendManager;
	}

	@Override
	public final void onMessage(final Packet packet) {
		packet.setPosition(2);
		switch (packet.readByte()) {
		case 0:
			OfflineService.getAppModel();
			gs.molo.moloapp.model.FriendManager.moveCategory(0);
			break;
		case 1:
			String molokey = packet.readString();
			byte favorite = packet.readByte();
			MoloUser request = OfflineService.getAppModel().friendManager
					.findPlayerByKey(molokey);
			if (request != null) {
				synchronized (request) {
					// Any nonzero byte counts as favorite.
					request.setIsFavorite(favorite != 0);
				}

				OfflineService.getAppModel().friendManager
						.updatePlayers(new BaseUser[] { request });

				OfflineService.getAppModel().friendManager
						.setFavorite(1, request.getIsFavorite(), request);
			}
		default:
			break;
		}
	}

	@Override
	public final void onStatus(final int httpStatusCode) {
		OfflineService.getAppModel();
		gs.molo.moloapp.model.FriendManager.moveCategory(httpStatusCode);
	}
}
