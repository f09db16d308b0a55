/*
 * Handles the choice dialog opened by MessageOptionsClickListener by posting a room message about
 * the row's message to the data thread. Choice 0 posts code 11027 with the single boxed id. Choice
 * 1 posts code 11020 with the id wrapped in a one-element list. Any other index posts nothing.
 */
package molo.chathistory;

import android.content.DialogInterface;
import android.os.Message;

import java.util.Arrays;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

final class MessageOptionDialogListener implements DialogInterface.OnClickListener {
    final MessageOptionsClickListener listener;
    final MessageViewHolder item;

    MessageOptionDialogListener(MessageOptionsClickListener messageOptionsClickListener0, MessageViewHolder messageViewHolder0) {
        super();
        this.listener = messageOptionsClickListener0;
        this.item = messageViewHolder0;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface0, int i) {
        Message message0;
        // The id is read when a choice is made, from the holder captured when the dialog opened.
        Long long0 = this.item.message.messageId;
        switch(i) {
            case 0: {
                message0 = MessageFactory.obtainRoomMessage(11027, this.listener.owner.activity.roomInfo.getChatRoomID(), long0);
                OfflineService.appModel.postToDataThread(message0);
                break;
            }
            case 1: {
                // Code 11020 receives a list rather than a single Long, here holding just this id.
                message0 = MessageFactory.obtainRoomMessage(11020, this.listener.owner.activity.roomInfo.getChatRoomID(), Arrays.asList(new Long[]{long0}));
                OfflineService.appModel.postToDataThread(message0);
                break;
            }
        }
    }
}
