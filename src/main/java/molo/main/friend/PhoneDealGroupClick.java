/*
 * Opens the dialer for the friend's number and closes the panel first. The number is built from
 * the country code and phone number.
 */
package molo.main.friend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import molo.ser.chat.MoloUser;

/**
 * 好友面板的電話按鈕：以好友的國碼與電話開啟撥號畫面
 */
final class PhoneDealGroupClick implements View.OnClickListener {

	final FriendPopupPanel panel;

	final MoloUser friend;

	PhoneDealGroupClick(FriendPopupPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		// The parts are joined with no separator. For example, country code "1" and phone
		// "5550100" give tel:+15550100.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:+" + friend.getCountryCode() + friend.getPhoneNumber()));
		panel.dialog.dismiss();
		panel.activity.startActivity(intent);
	}
}
