/*
 * Dispatches clicks on the friends settings screen. The two switches post the inverse of their
 * Boolean tag state to the data thread. The other buttons open the screen's dialog or launch the
 * block list, hidden list or category screens for a result.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import molo.friendcategory.FriendCategorySettingActivity;
import gs.molo.moloapp.messages.MessageFactory;

final class FriendsClickListener implements View.OnClickListener {
	
	final SettingsFriendsActivity	activity;
	
	FriendsClickListener(final SettingsFriendsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent();
		// Progress is shown for every click before the id is examined, including the list buttons
		// and unmatched ids.
		activity.showProgress();
		switch (view.getId()) {
			case R.id.btn_AddFriend_Auto:
				if (AppUtils.isNetworkAvailable(activity.context)) {
					boolean autoAdd = (Boolean) activity.autoAddCheckBox.getTag();
					// Posts 20014 with the opposite of the current state: a tag of true sends
					// false.
					OfflineService.appModel.postToDataThread(MessageFactory.create(20014, !autoAdd));
				} else {
					// Offline, refreshDisplay runs before the toast and no message is posted, so
					// the stored setting is unchanged.
					activity.refreshDisplay();
					activity.showToast(R.string.hint_NoInterNet);
				}
				break;
			case R.id.btn_AllowBeAdd:
				if (AppUtils.isNetworkAvailable(activity.context)) {
					boolean allowBeAdd = (Boolean) activity.allowBeAddCheckBox.getTag();
					OfflineService.appModel.postToDataThread(MessageFactory.create(20015, !allowBeAdd));
				} else {
					activity.refreshDisplay();
					activity.showToast(R.string.hint_NoInterNet);
				}
				break;
			case R.id.btn_AddFriend_ByHand:
				// Manual add only refreshes the display and opens activity.dialog; nothing is
				// posted here.
				activity.refreshDisplay();
				activity.dialog.show();
				break;
			case R.id.btn_FriendCategorySetting:
				activity.refreshDisplay();
				intent.setClass(activity.context, FriendCategorySettingActivity.class);
				activity.context.startActivityForResult(intent, 3);
				break;
			case R.id.btn_LockList:
				intent.setClass(activity.context, SettingsBlockFriendActivity.class);
				// The block list, hidden list and category screens use request codes 1, 2 and 3.
				activity.context.startActivityForResult(intent, 1);
				break;
			case R.id.btn_HideList:
				intent.setClass(activity.context, SettingsHiddenFriendActivity.class);
				activity.context.startActivityForResult(intent, 2);
				break;
			default:
				break;
		}
	}
}
