/*
 * Invites a phone-book contact by SMS. It opens a messaging app addressed to "+" followed by the
 * contact's chatroomKey, with the invite text filled in.
 */
package molo.main.friend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.SingleChatRoom;

/**
 * 通訊錄聯絡人面板的邀請按鈕：以簡訊邀請聯絡人
 */
final class SmsClick implements View.OnClickListener {

	final FriendPopupPanel panel;

	final SingleChatRoom room;

	SmsClick(FriendPopupPanel panel, SingleChatRoom room) {
		this.panel = panel;
		this.room = room;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+" + room.getChatroomKey()));
		// "sms_body" is the extra messaging apps read as the prefilled message text. The text
		// comes from the OfflineService instance's resources.
		intent.putExtra("sms_body", OfflineService.instance.getString(R.string.invite_Friend));
		panel.dialog.dismiss();
		panel.activity.startActivity(intent);
	}
}
