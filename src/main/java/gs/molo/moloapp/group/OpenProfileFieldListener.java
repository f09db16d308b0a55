/*
 * Opens the profile field editor for a friend rather than for the user: the intent carries the
 * friend's show name as originalData, the friend's moloid, isSelf set to false and the friend's
 * name as friendName. It starts from the detail activity's context, then dismisses that activity's
 * popup.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.ser.chat.MoloUser;
import molo.setting.SettingsProfileFieldActivity;

/**
 * 呼叫設定個人檔案編輯列表
 *
 */

       final class OpenProfileFieldListener implements View.OnClickListener {
	final FriendDetailActivity activity;
	final MoloUser friend;

	  OpenProfileFieldListener(FriendDetailActivity activity, MoloUser friend) {
		  this.activity = activity;
		this.friend = friend;
	  }
	  
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent().setClass(activity.context, SettingsProfileFieldActivity.class)
    	                   .putExtra("originalData", this.friend.getShowName())
    	                   .putExtra("moloid", this.friend.getMoloid())
                           .putExtra("isSelf", false)
                           .putExtra("friendName", this.friend.getName());
        activity.context.startActivity(intent);
        FriendDetailActivity.dismissPopup(activity);
    }
}
