/*
 * Handles the click on the membership-card member screen. When loaded, it always finishes: with
 * result 2 and the member id under "moloid" if a result is pending, otherwise with result 1. When
 * not loaded and a member key exists, it starts the self-introduction screen under request code 1.
 * No "type" extra is sent, and the key goes in as "name".
 */
package molo.qrcode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import molo.addfriend.AddFriendBySelfIntroductionActivity;

final class AddMembershipCardMemberByQRCodeClickListener implements View.OnClickListener {

	final AddMembershipCardMemberByQRCodeActivity activity;

	AddMembershipCardMemberByQRCodeClickListener(AddMembershipCardMemberByQRCodeActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		if (activity.isLoaded == true) {
			if (activity.resultPending == true) {
				Intent intent = new Intent();

				intent.putExtra("type", 2);
				intent.putExtra("moloid", activity.memberId);
				activity.activity14.setResult(2, intent);
			} else {
				activity.activity14.setResult(1);
			}
			activity.activity14.finish();
		} else {
			if (!TextUtils.isEmpty(activity.memberKey)) {
				Intent intent = new Intent();
				intent.setClass(activity.activity14, AddFriendBySelfIntroductionActivity.class);
				intent.putExtra("name", activity.memberKey);
				intent.putExtra("moloID", activity.memberId);
				intent.putExtra("moloKey", activity.qrCode);
				activity.activity14.startActivityForResult(intent, 1);
			}
		}
	}
}
