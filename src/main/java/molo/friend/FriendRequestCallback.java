/*
 * Parses the key-query reply from its fourth byte. Result 1 reads id, service id, key, name and
 * token and copies them onto the cached user. It marks qrCodeState active with that user and
 * token, maps the token to the user in chatMap, then notifies the update manager. Result 0 and
 * transport statuses mark qrCodeState inactive and clear a category flag.
 */
package molo.friend;

import android.os.Handler;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.model.ChatManager;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

/**
 * Reply to queryByKey; it fills in qrCodeState with the resolved user.
 */
final class FriendRequestCallback extends PacketCallback {
	final FriendManager outer;

	FriendRequestCallback(final FriendManager friendManager, final Handler handler) {
		super(handler);
		this.outer = friendManager;
	}

	@Override
	public final void onMessage(final Packet packet) {
		packet.setPosition(3);
		switch (packet.readByte()) {
		case 0:
			OfflineService.getAppModel();
			gs.molo.moloapp.model.FriendManager.clearCategoryFlag(0);
			this.outer.qrCodeState.active = false;
			// Result 0 passes 0 as the timeout, while onStatus passes the status code instead.
			this.outer.qrCodeState.setTimeout(0);
			break;
		case 1:
			long friendId = packet.readLong();
			int serviceId = packet.readInt();
			String molokey = packet.readString();
			String name = packet.readString();
			String token = packet.readString();
			// The user must already be known to friendManager. It is locked while the fields are
			// updated, because other threads share the object.
			MoloUser request = OfflineService.getAppModel().friendManager
					.findPlayer(friendId);
			synchronized (request) {
				if (request.getPlayerID() == 0L) {
					request.setHeadCT(1L);
				}

				request.setSerivceID(serviceId);
				request.setMoloKey(molokey);
				request.setName(name);
			}

			this.outer.qrCodeState.active = true;
			this.outer.qrCodeState.session = request;
			this.outer.qrCodeState.token = token;
			// Stored before the notice, so the token already maps to the user when
			// onQrCodeResolved runs.
			OfflineService.getAppModel().chatMap.put(token, request);

			OfflineService.getAppModel();
			OfflineService.instance.getUpdateManager()
					.onQrCodeResolved(request, token);

		default:
			break;
		}
	}

	@Override
	public final void onStatus(final int httpStatusCode) {
		this.outer.qrCodeState.active = false;
		this.outer.qrCodeState.setTimeout(httpStatusCode);

		OfflineService.getAppModel();
		gs.molo.moloapp.model.FriendManager.clearCategoryFlag(httpStatusCode);
	}
}
