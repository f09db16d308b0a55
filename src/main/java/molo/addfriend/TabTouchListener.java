/*
 * Gives the QR, ID and shake buttons a pressed look. On touch down it paints the layout behind the
 * touched button in the down colour, and on touch up it restores the normal colour. Other touch
 * actions leave the colour unchanged, and views other than these three buttons are ignored.
 */
package molo.addfriend;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import molo.appc.R;

/** 加好友导航栏按钮touch事件 */
final class TabTouchListener implements View.OnTouchListener {

	final AddFriendActivity activity;

	TabTouchListener(AddFriendActivity a) {
		this.activity = a;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (v.equals(activity.qrCodeButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.qrCodeLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_down));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.qrCodeLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.tab_back_color));
			}
		} else if (v.equals(activity.userIdButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.userIdLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_down));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.userIdLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.tab_back_color));
			}
		} else if (v.equals(activity.shakeButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.shakeLayout.setBackgroundColor(activity.getResources().getColor(R.color.tab_back_down));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.shakeLayout.setBackgroundColor(activity.getResources()
						.getColor(R.color.tab_back_color));
			}
		}
		// Returning false leaves the event unconsumed, so the button's click listener still
		// receives the tap.
		return false;
	}

}
