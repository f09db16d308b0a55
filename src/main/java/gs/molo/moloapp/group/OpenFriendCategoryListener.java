/*
 * Click handler on the friend detail screen that opens the category assignment page for the stored
 * friend. It passes the friend's moloid as the "moloid" extra, starts the page from the detail
 * activity's context and then dismisses that activity's popup.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.friendcategory.FriendCategoryAssignActivity;
import molo.ser.chat.MoloUser;

/**
 * 開啟指定好友類別列表
 *
 */
    final class OpenFriendCategoryListener implements View.OnClickListener {
	    final FriendDetailActivity activity;
	    final MoloUser friend;
	
	    OpenFriendCategoryListener(FriendDetailActivity activity, MoloUser friend) {
	        this.activity = activity;
		this.friend = friend;
	    }
	
	    @Override
	    public final void onClick(View v) {
	        Intent intent= new Intent().setClass(activity.context, FriendCategoryAssignActivity.class).
	        						putExtra("moloid", this.friend.getMoloid());
	        activity.context.startActivity(intent);
	        FriendDetailActivity.dismissPopup(activity);
	    }
    }
