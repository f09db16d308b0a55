/*
 * Handles the expiry menu item on the my-QR-code screen. It closes the popup menu, then picks a
 * dialog by comparing the current time with the app model's next allowed refresh time.
 */
package molo.qrcode;

import android.view.View;

import java.util.Date;

import molo.appc.OfflineService;
import molo.appc.R;

final class QRCodeExpiryClickListener implements View.OnClickListener {
	QRCodeExpiryClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Date currentDate = new Date();
		long currentDateTime = currentDate.getTime();
		activity.popupMenuLayout.setVisibility(View.GONE);

		// A stored time of 0 is treated as no wait pending. For example, with next=900, now=1000
		// shows the invalidation confirmation and now=800 shows the too-soon message.
		if (OfflineService.getAppModel().nextQRCodeRefreshTime == 0
				|| currentDateTime > OfflineService.getAppModel().nextQRCodeRefreshTime) {
			activity.confirmDialogView
					.setMessageText(activity.getString(R.string.oriQRcode_Will_Invalid));
			activity.dialog.setContentView(activity.confirmDialogView.getPanel());
		} else {
			// refresh requested too soon
			activity.popupView.setTitle("");
			activity.popupView.setMessage(OfflineService.instance
					.getString(R.string.hint_QRCodeRefreshTofast));
			activity.dialog.setContentView(activity.popupView.getPanel());
		}
		// Neither dialog can be closed by back or an outside touch, only through its own panel.
		activity.dialog.setCancelable(false);
		activity.dialog.show();
	}

	private final MyQRCodeActivity activity;
}
