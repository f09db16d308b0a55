/*
 * Handles the click on the add-friend-by-code screen, choosing by the screen's flags. Once the
 * friend result is shown, it finishes that screen: with result 2 and an intent carrying type 2 and
 * the id under "moloid" when already friends, otherwise with result 1. Before that, it opens the
 * self-introduction screen, but only when a target key exists.
 */
package molo.qrcode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import molo.addfriend.AddFriendBySelfIntroductionActivity;

final class AddFriendByQRCodeClickListener implements View.OnClickListener {

	final AddFriendByQRCodeActivity activity;

	AddFriendByQRCodeClickListener(AddFriendByQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		if (activity.isFriendShown == true) {
			if (activity.alreadyFriend == true) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.putExtra("moloid", activity.moloId);
				activity.activity13.setResult(2, intent);
				activity.activity13.finish();
			} else {
				activity.activity13.setResult(1);
				activity.activity13.finish();
			}
		} else {
			if (!TextUtils.isEmpty(activity.targetKey)) {
				Intent intent = new Intent();
				intent.setClass(activity.activity13, AddFriendBySelfIntroductionActivity.class);
				// Type 1 plus the name, id and scanned code go to the self-introduction screen;
				// its answer returns under request code 1.
				intent.putExtra("type", 1);
				intent.putExtra("name", activity.showName);
				intent.putExtra("moloID", activity.moloId);
				intent.putExtra("moloKey", activity.qrCode);
				activity.activity13.startActivityForResult(intent, 1);
			}
		}
	}
}
