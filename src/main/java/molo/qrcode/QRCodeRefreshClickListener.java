/*
 * Confirms a QR code refresh by closing the confirmation dialog, showing the progress dialog and
 * asking the settings manager for a new code; the progress dialog stays up until it is dismissed
 * elsewhere.
 */
package molo.qrcode;

import android.view.View;

import molo.appc.OfflineService;

final class QRCodeRefreshClickListener implements View.OnClickListener {
	QRCodeRefreshClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.dialog.dismiss();
		activity.progressDialog.show();
		OfflineService.getAppModel().settingsManager.refreshQrCode();
	}

	private final MyQRCodeActivity activity;
}
