/*
 * On a tap, deletes the room's contact through the friend manager, but only for room types 1, 3
 * and 127; other room types ignore the tap.
 */
package molo.chathistory;

import android.view.View;

import java.util.Arrays;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class ChatHistoryDeleteListener implements View.OnClickListener{

	final ChatHistoryActivity activity;
	
	ChatHistoryDeleteListener(	ChatHistoryActivity activity) {
			this.activity=activity;
	}
	@Override
	public final void onClick(View view) {
		byte roomType = this.activity.roomInfo.roomType;
		if(roomType==1|| roomType ==3 || roomType ==127)
			{  this.activity.hideMenus();
			// For these room types serverRoom is cast to MoloUser, and its key is the single entry
			// of the delete list.
			MoloUser destination = (MoloUser)this.activity.roomInfo.serverRoom;
				OfflineService.getAppModel().friendManager.deleteContacts(Arrays.asList(destination.getMoloKey()));
		}
	}
}
