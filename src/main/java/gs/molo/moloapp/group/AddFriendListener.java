/*
 * When clicked, opens the page for adding a friend by self-introduction, filling the intent with
 * type 2 plus the friend's name and moloKey read at click time, starts it from the detail
 * activity's context and then dismisses that activity's popup.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.addfriend.AddFriendBySelfIntroductionActivity;
import molo.ser.chat.MoloUser;

/**
 * 開啟以自我介紹加入好友的頁面
 *
 */
   final class AddFriendListener implements View.OnClickListener {
	   final FriendDetailActivity activity;
	    final MoloUser friend;
	
	  AddFriendListener(FriendDetailActivity activity, MoloUser friend) {
		  this.activity = activity; 
		  this.friend = friend;
	  }
	  
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.context, AddFriendBySelfIntroductionActivity.class).
        					    putExtra("type", 2).
        					    putExtra("name", friend.getName()).
        					    putExtra("moloKey", friend.getMoloKey());

        activity.context.startActivity(intent);
        FriendDetailActivity.dismissPopup(activity);
    }
}
