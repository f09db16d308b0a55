/*
 * Closes the friend info panel after clearing its avatar reference, the same two steps the
 * send-message and profile buttons end with.
 */
package molo.main.friend;

import android.view.View;

/**
 * 關閉好友資訊面板，並丟掉暫存的頭像
 */
final class InputKeyListener implements View.OnClickListener {

	final FriendPopupPanel panel;

	InputKeyListener(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.avatar = null;
		panel.dialog.dismiss();
	}
}
