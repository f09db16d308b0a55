/*
 * Runnable that sends the screen's scanned code to OfflineService's packet dispatcher with
 * queryByKey; a null or empty code sends nothing.
 */
package molo.qrcode;

import android.text.TextUtils;

import molo.appc.OfflineService;

final class AddFriendByQRCodeSendTask implements Runnable {

	final AddFriendByQRCodeActivity activity;

	AddFriendByQRCodeSendTask(AddFriendByQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(activity.qrCode)) {
			OfflineService service = OfflineService.instance;
			OfflineService instance = OfflineService.instance;
			instance.packetDispatcher.queryByKey(activity.qrCode);
		}
	}
}
