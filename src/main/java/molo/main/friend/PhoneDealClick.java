/*
 * Opens the dialer for a phone-book contact, using its chatroomKey as the number after a "+"
 * prefix. The panel closes before the dialer starts.
 */
package molo.main.friend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import molo.ser.chat.SingleChatRoom;

/**
 * 通訊錄聯絡人面板的電話按鈕：開啟撥號畫面。聯絡人的號碼是其聊天室鍵值(國碼接電話)
 */
final class PhoneDealClick implements View.OnClickListener {

	final FriendPopupPanel panel;

	final SingleChatRoom room;

	PhoneDealClick(FriendPopupPanel panel, SingleChatRoom room) {
		this.panel = panel;
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only fills in the number in the dialer; the user still places the call. For
		// example, key 15550100 gives tel:+15550100.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + room.getChatroomKey()));
		panel.dialog.dismiss();
		panel.activity.startActivity(intent);
	}
}
