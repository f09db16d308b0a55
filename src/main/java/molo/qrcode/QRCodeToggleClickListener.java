/*
 * Toggles the popup menu on the my-QR-code screen, using the menu's current visibility to pick the
 * direction. The mask layout is shown or hidden together with the menu, so the two stay in step.
 */
package molo.qrcode;

import android.view.View;

final class QRCodeToggleClickListener implements View.OnClickListener {
	QRCodeToggleClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.popupMenuLayout.getVisibility() == View.VISIBLE) {
			activity.popupMenuLayout.setVisibility(View.GONE);
			activity.maskLayout.setVisibility(View.GONE);
		} else {
			activity.popupMenuLayout.setVisibility(View.VISIBLE);
			activity.maskLayout.setVisibility(View.VISIBLE);
		}
	}

	private final MyQRCodeActivity activity;
}
