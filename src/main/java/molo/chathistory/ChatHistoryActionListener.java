/*
 * Handles taps on the history screen's transfer button, choosing the action from the integer
 * stored in the button's tag. With tag 10003 it opens ChatTransferActivity for a result and posts
 * the selected message ids to the data thread. With tag 10005 it sorts the selected messages by
 * status, posts one message for ids to resend and one for the rest, and then runs and clears the
 * pending back action.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.chatTransfered.ChatTransferActivity;

final class ChatHistoryActionListener implements View.OnClickListener 
{
	final ChatHistoryActivity activity;

	ChatHistoryActionListener(	ChatHistoryActivity activity) {
			this.activity=activity;
	}
	@Override
	public final void onClick(View view) 
	{
		// The tag must hold an Integer; any value other than the two handled ones does nothing.
		int id = (Integer) this.activity.activity4.transferButton.getTag();
		if(id == 10003){
			
			Intent intent =new Intent(this.activity.activity4,ChatTransferActivity.class);
			// Request code 9 identifies this launch when the transfer screen returns its result.
			this.activity.activity4.startActivityForResult(intent, 9);
			Message msg2Server = MessageFactory.create(11010,this.activity.selectedMessages);
			OfflineService.appModel.postToDataThread(msg2Server);
		}
		else if(id == 10005){
			this.activity.hideMenus();
			
			List<Long> resendIDs = new ArrayList<Long>();
			List<Long> termIDs = new ArrayList<Long>();
			
			// Messages with status 0 or 1 go into the resend list and all other statuses go into
			// termIDs. For example, statuses [0, 2, 1] give two resend ids and one other id.
			for(long itemId : (List<Long>) this.activity.selectedMessages){
				if(OfflineService.appModel.chatManager.getMessageByMsgId(itemId).getStatus() == 0
						|| OfflineService.appModel.chatManager.getMessageByMsgId(itemId).getStatus() == 1){
					resendIDs.add(itemId);
				}else{
					termIDs.add(itemId);
				}
			}
			// The resend message is posted only when at least one id qualifies, but the termIDs
			// message below is posted even when its list is empty.
			if(resendIDs.size() > 0){
				Message msg2 = MessageFactory.createForRoom(
						11020, activity.activity4.roomInfo.getChatRoomID(), resendIDs);
				OfflineService.appModel.postToDataThread(msg2);
			}			
			Message msg3 = 
					MessageFactory.createForRoom(11011, this.activity.roomInfo.getChatRoomID(), termIDs);
			OfflineService.appModel.postToDataThread(msg3);
			if(this.activity.backAction!=null)
				this.activity.backAction.execute();
			
			// Cleared after running so the same back action cannot run twice.
			this.activity.backAction = null;
		}
	}
}
