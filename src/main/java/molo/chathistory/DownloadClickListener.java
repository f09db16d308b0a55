/*
 * Responds to a tap on a message's download button. While the service connection is up, an
 * already-downloaded file opens the activity's file options. Otherwise the message is added once
 * to the file transfer manager's pendingUploads map and pendingList. When offline, the receive
 * progress row is hidden and a no-internet toast is shown.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;
import molo.appc.R;

final class DownloadClickListener implements View.OnClickListener {
    final ChatHistoryAdapter owner;

    DownloadClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final void onClick(View view0) {
        MessageViewHolder id = (MessageViewHolder)view0.getTag(R.id.tag_first);
        if(id != null && id.message != null) {
            if(OfflineService.connection.isConnected()) {
                if(this.owner.activity.appContext.fileTransferManager.isDownloaded(this.owner.activity.roomInfo.getChatRoomID(), id.message)) {
                    this.owner.activity.showFileOptions(id.message);
                }
                else if(!OfflineService.appModel.fileTransferManager.pendingUploads.containsKey(id.message.messageId)) {
                    IFileMsgExtra iFileMsgExtra = (IFileMsgExtra) id.message.extraInfo;
                    iFileMsgExtra.getDestinationDirectory();
                    iFileMsgExtra.getFileName();
                    if(!this.owner.activity.appContext.fileTransferManager.isInQueue(id.message)) {
                        // Map and list are filled together; CancelTransferClickListener removes
                        // the message from both when a queued transfer is cancelled.
                        this.owner.activity.appContext.fileTransferManager.pendingUploads.put(id.message.messageId, id.message);
                        this.owner.activity.appContext.fileTransferManager.pendingList.add(id.message);
                    }
                }

                Log.e("sameSize", "" + this.owner.activity.appContext.fileTransferManager.pendingList.size());
                // Returning here keeps the offline handling below from running.
                return;
            }

            id.receiveProgressLayout.setVisibility(View.GONE);
            Toast.makeText(this.owner.activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
        }
    }
}
