/*
 * Click handler that launches a voice call with the stored friend through ChatLauncher, passing
 * the detail activity's context and the friend's moloKey; the popup is not dismissed.
 */
package gs.molo.moloapp.group;

import android.view.View;

import molo.ser.chat.MoloUser;
import molo.voice.ChatLauncher;

	/**
	 * 開啟和好友的語音通話頁面
	 *
	 */
		final class VoiceCallListener implements View.OnClickListener {
		  final FriendDetailActivity activity;
		  final MoloUser friend;
	
		    VoiceCallListener(FriendDetailActivity activity, MoloUser friend) {
		    	this.activity = activity;
				this.friend = friend;
		    }
		
		    @Override
		    public final void onClick(View v) {
		        ChatLauncher.launch(activity.context, friend.getMoloKey());
		    }
		  
}
