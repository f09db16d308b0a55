/*
 * Packet callback for the QR-code request sent by SelfManager.refreshQrCode. Status codes, and a
 * result byte of 0, are forwarded as notify levels. Result 1 stores the new code and its time,
 * then notifies listeners.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

final class QrCodeResponseHandler extends PacketCallback {

	final SelfManager selfManager;

	QrCodeResponseHandler(SelfManager selfManager) {
		this.selfManager = selfManager;
	}

	@Override
	public final void onStatus(int state) {
		selfManager.updateNotifyLevel(state);
	}

	@Override
	public final void onMessage(Packet packet) {
		// The result byte is read at offset 3. For result 1, a string and then a long follow, in
		// that order.
		packet.setPosition(3);
		switch (packet.readByte() & 0xff) {
		default:
			break;

		case 0:
			selfManager.updateNotifyLevel(0);
			break;

		case 1:
			selfManager.getUserInfoModel().getUserInfo().qrcode = packet.readString();
			selfManager.getUserInfoModel().getUserInfo().qrcodeTime = packet.readLong();
			selfManager.dataManager.service.getUpdateManager().notifyQrCodeChanged();
			break;

		}
	}
}
