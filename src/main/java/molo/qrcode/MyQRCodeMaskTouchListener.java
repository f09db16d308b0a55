package molo.qrcode;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the mask around the popup menu closes the menu and the mask; the touch goes no
 * further.
 */
final class MyQRCodeMaskTouchListener implements View.OnTouchListener {
	MyQRCodeMaskTouchListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		activity.popupMenuLayout.setVisibility(View.GONE);
		activity.maskLayout.setVisibility(View.GONE);
		// True consumes every touch on the mask, so views beneath never get it.
		return true;
	}

	private final MyQRCodeActivity activity;
}
