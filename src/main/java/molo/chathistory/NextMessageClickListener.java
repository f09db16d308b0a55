/*
 * Steps forward through the current search results, wrapping from the last hit to the first, and
 * posts the selected message's id with the room id to the data thread.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

final class NextMessageClickListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    NextMessageClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A null or empty result set leaves the index unchanged.
        if (activity.searchResults == null || activity.searchResults.size() == 0)
            return;

        // With 3 hits, index 2 wraps around to 0.
        if (activity.searchMsgIndex + 1 < activity.searchResults.size()) {
            activity.searchMsgIndex++;
        }
        else activity.searchMsgIndex = 0;

        // searchMsgTime receives the message id of the selected hit, not a timestamp.
        activity.searchMsgTime = ((BaseMessage) activity.searchResults.get(activity.searchMsgIndex)).getMsgID();
        Message message = MessageFactory.createMessage(11012, activity.roomInfo.getChatRoomID(), activity.searchMsgTime);
        OfflineService.appModel.postToDataThread(message);
    }
}
