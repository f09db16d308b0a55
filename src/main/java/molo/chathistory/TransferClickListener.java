/*
 * A tap posts the selected message ids to the data thread as message type 11010, built by
 * MessageFactory. It then opens ChatTransferActivity for a result with request code 1. The
 * selection is not cleared here.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.chatTransfered.ChatTransferActivity;

final class TransferClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    TransferClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Message message;
        message = MessageFactory.create(11010, activity.selectedItems);
        OfflineService.appModel.postToDataThread(message);
        Intent intent = new Intent(activity.activity, ChatTransferActivity.class);
        activity.activity.startActivityForResult(intent, 1);
    }
}
