/*
 * Updates PushDialogSleepActivity's normal layout when the gallery selects a page. It stores the
 * index, then shows the sender text, group line, page arrows and counter, main avatar and
 * friend-action buttons for the chosen push message. The room is looked up by the message's
 * content value and the user by its senderName. Message data comes from pushMessages at the
 * selected position, while the arrows and counter follow the adapter's count.
 */
package molo.pushdialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.appc.OfflineService;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.model.ChatManager;

final class SleepDialogItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PushDialogSleepActivity activity;

    SleepDialogItemSelectedListener(PushDialogSleepActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // The index is stored before the empty check, so selectedIndex follows the gallery even
        // when there is nothing to show.
        this.activity.selectedIndex = paramInt;
        // With no pages the views keep their current content.
        if (this.activity.adapter.getCount() == 0)
            return;
        else {
            this.activity.senderName.setText(ChatManager.pushMessages.get(this.activity.selectedIndex).extraData);
            // Arrows and counter start hidden and are shown below only when there is more than one
            // page.
            this.activity.nextArrow.setVisibility(ImageView.GONE);
            this.activity.prevArrow.setVisibility(ImageView.GONE);
            this.activity.messageNum.setVisibility(ImageView.GONE);
            
            MessageInfo curMessage = ChatManager.pushMessages.get(paramInt);

    		ExtendedChatRoom curRoom = OfflineService.appModel.chatManager.getChatRoomById(curMessage.content);
    		
    		// room type 1 is a single chat, 4 a group named after its members
    		if (curRoom.roomType != 1) {
    			// Any room type other than 1 is cast to GroupChatRoom, so its serverRoom must be
    			// one.
    			List<GroupMemberImpl> memberList = ((GroupChatRoom) curRoom.serverRoom).getMemberList();

    			this.activity.groupName.setVisibility(TextView.VISIBLE);

    			String nGroupName = "";

    			if (curRoom.roomType == 4) {
    				// Names are joined with commas and no spaces: members A and B give "A,B".
    				for (GroupMemberImpl temp : memberList) {

    					if (!nGroupName.equals("")) {
    						nGroupName += ",";
    					}
    					nGroupName += temp.getChatUserInfo().getName();
    				}

    				this.activity.groupName.setText(nGroupName);
    			} else {
    				this.activity.groupName.setText(curRoom.serverRoom.getRoomName());
    			}
    		} else {
    			this.activity.groupName.setVisibility(TextView.GONE);
    		}
    		
            // Uses the adapter's count, which is 1 when getItem4 is "0", so the arrows and counter
            // then stay hidden even with several pending messages. With 4 pages, index 0 shows
            // next and "1/4", index 3 shows previous and "4/4", and index 1 or 2 shows both
            // arrows.
            if (this.activity.adapter.getCount() > 1)
            {
                if (this.activity.selectedIndex != 0)
                {
                        if (this.activity.selectedIndex == this.activity.adapter.getCount() - 1)
                    	this.activity.prevArrow.setVisibility(ImageView.VISIBLE);
                    else {
                    	this.activity.prevArrow.setVisibility(ImageView.VISIBLE);
                    	this.activity.nextArrow.setVisibility(ImageView.VISIBLE);
                }
                }
                else
                	this.activity.nextArrow.setVisibility(ImageView.VISIBLE);
                
                this.activity.messageNum.setVisibility(ImageView.VISIBLE);
                
                this.activity.messageNum.setText(1 + this.activity.selectedIndex + "/" + this.activity.adapter.getCount());
            }

    		// The avatar is loaded by senderName into the normal layout's main image.
    		this.activity.avatarLoader.showAvatar(curMessage.senderName, this.activity.mainAvatar);
    		

    		// Buttons show the friend set for a found user with relation 1 or 6 and the join and
    		// block set for a found user with any other relation; a sender not found keeps them.
    		MoloUser curUser = OfflineService.getAppModel().friendManager.findPlayerByKey(curMessage.senderName);
    		
            if (curUser != null) {            	
    			switch (curUser.getRelationType()) {
    			case 1:
                    this.activity.joinButton.setVisibility(Button.GONE);
                    this.activity.blockButton.setVisibility(Button.GONE);
                    this.activity.closeButton.setVisibility(Button.VISIBLE);
                    this.activity.expressButton.setVisibility(Button.VISIBLE);
    				break;
    			// Here relation 6 gets the same buttons as relation 1; this layout has no send
    			// button or input to change.
    			case 6:
    	            this.activity.joinButton.setVisibility(Button.GONE);
    	            this.activity.blockButton.setVisibility(Button.GONE);
    	            this.activity.closeButton.setVisibility(Button.VISIBLE);
    	            this.activity.expressButton.setVisibility(Button.VISIBLE);
    				break;
    			default:
                    this.activity.joinButton.setVisibility(Button.VISIBLE);
                    this.activity.blockButton.setVisibility(Button.VISIBLE);
                    this.activity.closeButton.setVisibility(Button.GONE);
                    this.activity.expressButton.setVisibility(Button.GONE);
    			}
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView paramAdapterView)
    {
    }
}
