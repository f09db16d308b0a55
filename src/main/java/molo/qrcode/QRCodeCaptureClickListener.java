/*
 * Routes clicks from the scan screen's three buttons by comparing the clicked view with the
 * activity's button fields. Two of the buttons open other activities for a result, and the third
 * puts the scan layout back.
 */
package molo.qrcode;

import android.content.Intent;
import android.view.View;

import molo.molophotobrowse.photo.PhotoListActivity;

final class QRCodeCaptureClickListener implements View.OnClickListener {
	QRCodeCaptureClickListener(QRCodeCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.equals(activity.showQRCodeButton)) {
			Intent intent_QecodeToCapture = new Intent();
			intent_QecodeToCapture.setClass(activity.activity,
					MyQRCodeActivity.class);
			// Request code 0 here and 2 for the picture pick keep the two returned results apart.
			activity.activity.startActivityForResult(intent_QecodeToCapture,
					0);
		} else if (v.equals(activity.choosePicButton)) {
			Intent choosePicIntent = new Intent(activity.activity,
					PhotoListActivity.class);
			// PhotoListActivity receives the extra "Type" with the value 0.
			choosePicIntent.putExtra("Type", 0);
			activity.activity.startActivityForResult(choosePicIntent,
					2);
		} else if (v.equals(activity.backToScanButton)) {
			// Returns to scanning by hiding the dark backdrop and the back button and showing the
			// hint and both action buttons again.
			activity.blackBackLayout.setVisibility(View.GONE);
			activity.hintView.setVisibility(View.VISIBLE);
			activity.backToScanButton.setVisibility(View.GONE);
			activity.choosePicButton.setVisibility(View.VISIBLE);
			activity.showQRCodeButton.setVisibility(View.VISIBLE);
		}
	}

	private final QRCodeCaptureActivity activity;
}
