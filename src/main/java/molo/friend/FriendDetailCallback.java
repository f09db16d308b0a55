/*
 * Parses the reply to the public-id search from its fourth byte. Result 1 copies the found user's
 * fields onto the cached MoloUser under its lock and fills addFriendState. It then tells the
 * update manager the match kind: 3 for the account itself, 5 for relation 1, 4 for relations 2 to
 * 4. Result 0 and transport statuses mark a category and clear success.
 */
package molo.friend;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

/**
 * Reply to searchByPublicId's 9, 5, 7 request; it fills in addFriendState with the lookup result.
 */
final class FriendDetailCallback extends PacketCallback {
	final FriendManager outer;

	FriendDetailCallback(final FriendManager friendManager, final Handler handler) {
		super(handler);
		this.outer = friendManager;
	}

	@Override
	public final void onMessage(final Packet packet) {
		packet.setPosition(3);
		switch (packet.readByte()) {
		case 0:
			// Reason byte: 1 marks category 1, while 2 or 3 mark category 2, and any other value
			// marks none.
			switch (packet.readByte()) {
			case 1:
				OfflineService.getAppModel();
				gs.molo.moloapp.model.FriendManager.markCategory(1);
				break;
			case 2:
			case 3:
				OfflineService.getAppModel();
				gs.molo.moloapp.model.FriendManager.markCategory(2);
				break;
			default:
				break;
			}

			this.outer.addFriendState.success = false;
			break;
		case 1:
			long friendId = packet.readLong();
			int serviceId = packet.readInt();
			String molokey = packet.readString();
			String name = packet.readString();
			String token = packet.readString();
			byte relation = packet.readByte();
			// The result is locked and used without a null check, so friendId must already resolve
			// to a player.
			MoloUser request1 = OfflineService.getAppModel().friendManager
					.findPlayer(friendId);
			synchronized (request1) {
				if (request1.getPlayerID() == 0L) {
					request1.setHeadCT(1L);
				}

				request1.setSerivceID(serviceId);
				request1.setMoloKey(molokey);
				request1.setName(name);
			}

			this.outer.addFriendState.user = request1;
			this.outer.addFriendState.token = token;
			this.outer.addFriendState.relation = (int) relation;
			// success is set only after user, token and relation are stored.
			this.outer.addFriendState.success = true;
			gs.molo.moloapp.model.FriendManager friendManager = OfflineService.getAppModel().friendManager;
			// the found user is the logged-in account itself
			if (request1.getMoloid() == friendManager.dataManager.settingsManager.getUserInfo().getMoloid()) {
				OfflineService.instance.getUpdateManager() 
						.onFriendSearchResult(token, request1, 3);
				return;
			}

			// Any relation outside 1 to 4 falls through to the empty default and sends no notice.
			switch (relation) {
			case 1:
				OfflineService.instance.getUpdateManager() 
						.onFriendSearchResult(token, request1,
								5);
				return;
			case 2:
			case 3:
			case 4:
				OfflineService.instance.getUpdateManager() 
						.onFriendSearchResult(token, request1,
								4);
				return;
			}
		default:
			break;
		}
	}

	@Override
	public final void onStatus(final int httpStatusCode) {

		OfflineService.getAppModel();
		gs.molo.moloapp.model.FriendManager.markCategory(httpStatusCode);
		this.outer.addFriendState.success = false;
	}
}
