/*
 * Steps backward through the search results, wrapping from the first hit to the last, and posts
 * the selected message's id with the room id to the data thread, mirroring
 * NextMessageClickListener.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

final class PrevMessageClickListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    PrevMessageClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.searchResults == null || activity.searchResults.size() == 0)
            return;
        // With 3 hits, index 0 becomes 3 - 1 = 2; any other index just drops by one.
        activity.searchMsgIndex = (activity.searchMsgIndex != 0
                ? activity.searchMsgIndex
                : activity.searchResults.size()) - 1;

        activity.searchMsgTime = ((BaseMessage) activity.searchResults.get(activity.searchMsgIndex)).getMsgID();
        Message message = MessageFactory.createMessage(11012, activity.roomInfo.getChatRoomID(), activity.searchMsgTime);
        OfflineService.appModel.postToDataThread(message);
    }
}
