package molo.qrcode;

import android.view.View;

/**
 * Share button: closes the popup menu, then saves the code as
 * QRCode.jpg (MyQRCodeSaveTask), which hands over to the share chooser (MyQRCodeShareTask).
 */
final class MyQRCodeShareClickListener implements View.OnClickListener {
	MyQRCodeShareClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.popupMenuLayout.setVisibility(View.GONE);
		activity.maskLayout.setVisibility(View.GONE);
		activity.progressDialog.show();
		// Posted rather than run here, so the save runs after this click returns.
		activity.handler.post(activity.saveTask);
	}

	private final MyQRCodeActivity activity;
}
