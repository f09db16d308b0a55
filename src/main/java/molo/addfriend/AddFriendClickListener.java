/*
 * Routes taps on the add-friend screen's navigation buttons to the matching screen. One listener
 * compares the tapped view against the activity's button fields and starts the target activity for
 * a result. Each target has its own request code (1 settings, 3 QR, 2 ID, 4 shake, 7 group
 * creation), so the returned result can be told apart. Creating a group is refused with a
 * non-cancelable alert once the user already has 200 or more groups.
 */
package molo.addfriend;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.group.CreateGroupActivity;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.AlertPanel;
import molo.qrcode.QRCodeCaptureActivity;
import molo.setting.SettingsFriendsActivity;
import molo.shake.ShakeActivity;

/** 加好友导航栏按钮点击事件 */
final class AddFriendClickListener implements View.OnClickListener {

	/**
	 * Activity whose button fields are matched with equals in onClick; a view matching none of
	 * them starts nothing, though an Intent is still built.
	 */
	final AddFriendActivity activity;

	AddFriendClickListener(AddFriendActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		if (v.equals(activity.titleRightButton)) {// 好友设置
			intent.setClass(activity.self, SettingsFriendsActivity.class);
			activity.self.startActivityForResult(intent, 1);
		} else if (v.equals(activity.qrCodeButton)) {// 二维码加好友
			intent.setClass(activity.self, QRCodeCaptureActivity.class);
			intent.putExtra("openType", 1);
			activity.self.startActivityForResult(intent, 3);
		} else if (v.equals(activity.userIdButton)) {// ID加好友
			intent.setClass(activity.self, AddFriendByUserIdActivity.class);
			activity.self.startActivityForResult(intent, 2);
		} else if (v.equals(activity.shakeButton)) {// 摇一摇加好友
			intent.setClass(activity.self, ShakeActivity.class);
			activity.self.startActivityForResult(intent, 4);
		} else if (v.equals(activity.createGroupButton)) {// 创建群组
			// With 200 existing groups the alert appears and no activity starts; with 199 the
			// create screen opens. setCancelable(false) keeps the back key from dismissing the
			// alert.
			if (OfflineService.appModel.groupManager.getGroups().size() >= 200) {
				activity.dialogHelper = new AlertPanel(activity.self, activity.self);
				activity.dialogHelper.setMessage(activity.getString(R.string.hint_Group_Limit));
				activity.dialog.setContentView(activity.dialogHelper.getPanel());
				activity.dialog.setCancelable(false);
				activity.dialog.show();
				return;
			}
			intent.putExtra("type", 3);
			intent.setClass(activity.self, CreateGroupActivity.class);
			activity.self.startActivityForResult(intent, 7);
		}
	}

}
