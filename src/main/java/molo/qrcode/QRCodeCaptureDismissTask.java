package molo.qrcode;

import android.view.View;

/**
 * Runs after the error popup closes: the screen goes back to its scanning state, as the back to
 * scan button leaves it.
 */
final class QRCodeCaptureDismissTask implements Runnable {
	QRCodeCaptureDismissTask(QRCodeCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// These four together make the scanning state.
		activity.blackBackLayout.setVisibility(View.GONE);
		activity.hintView.setVisibility(View.VISIBLE);
		activity.backToScanButton.setVisibility(View.GONE);
		activity.choosePicButton.setVisibility(View.VISIBLE);
	}

	private final QRCodeCaptureActivity activity;
}
