package molo.qrcode;

import android.view.View;

/**
 * Cancel button of the refresh confirmation: the current code stays.
 */
final class MyQRCodeCancelClickListener implements View.OnClickListener {
	MyQRCodeCancelClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Only the dialog closes; nothing is refreshed.
		activity.dialog.dismiss();
	}

	private final MyQRCodeActivity activity;
}
