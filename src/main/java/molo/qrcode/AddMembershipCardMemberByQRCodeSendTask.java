/*
 * Runnable that passes the member screen's scanned code to OfflineService's packet dispatcher
 * through queryByKey; when the code is null or empty, no query is made.
 */
package molo.qrcode;

import android.text.TextUtils;

import molo.appc.OfflineService;

final class AddMembershipCardMemberByQRCodeSendTask implements Runnable {

	final AddMembershipCardMemberByQRCodeActivity activity;

	AddMembershipCardMemberByQRCodeSendTask(AddMembershipCardMemberByQRCodeActivity activity) {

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
