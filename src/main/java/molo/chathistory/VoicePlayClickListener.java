/*
 * Handles taps on status-106 rows in a one-to-one room (roomType 1) whose user is a real friend.
 * With no call in progress, it shows the activity's delete confirmation. During a call, it resumes
 * the call if this friend is the peer and otherwise shows a calling hint. Other room types,
 * non-friends and other statuses are ignored.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.ContactBase;
import molo.ser.chat.MoloUser;
import molo.voice.ChatLauncher;

final class VoicePlayClickListener implements View.OnClickListener {

    final ChatHistoryAdapter owner;

    VoicePlayClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final void onClick(View view0) {
        MessageViewHolder messageViewHolder = (MessageViewHolder)view0.getTag(R.id.tag_first);
        if(messageViewHolder != null && messageViewHolder.message != null && messageViewHolder.message.status == 106) {
            if(this.owner.activity.roomInfo.roomType == 1) {
                // The cast of serverRoom to MoloUser relies on the roomType 1 check just above.
                MoloUser moloUser0 = (MoloUser)this.owner.activity.roomInfo.serverRoom;
                if(this.owner.activity.appContext.friendManager.isRealFriend(((ContactBase)moloUser0))) {
                    if(ChatLauncher.isCalling() == false) {
                        this.owner.activity.showDeleteConfirm();
                        return;
                    }
                    // already in a call with this user: bring the call back up
                    if(OfflineService.appModel.voiceModel.isPeer(moloUser0.getMoloKey())) {
                        ChatLauncher.resumeCall(this.owner.activity);
                        return;
                    }

                    ChatLauncher.showCallingHint(this.owner.activity);
                }
            }
        }
    }
}
