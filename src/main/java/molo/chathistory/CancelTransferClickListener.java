/*
 * Cancels a chat message's file transfer when its cancel button is clicked, reading the row's
 * MessageViewHolder from the view's plain tag. A message whose height field is 1 takes the upload
 * path. That path cancels the sender's upload, drops the matching "u"-prefixed keys from the
 * transfer manager's pendingDownloads map, sets the adapter's BaseMessage to status 3 and asks the
 * activity to refresh the room. Any other message takes the download path. That path either
 * cancels an active download or removes the message from the pending queues, then shows a toast.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.database.BaseMessage;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;

final class CancelTransferClickListener implements View.OnClickListener {

    final ChatHistoryAdapter owner;

    CancelTransferClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final void onClick(View view0) {
        Log.i("debug", "\u6211\u6309\u4e0badapter\u53d6\u6d88\u4e0b\u8f09");
        // The holder is read with getTag() and no key, unlike the tag_first lookups in the other
        // listeners; a click with no holder or no message does nothing.
        MessageViewHolder messageViewHolder = (MessageViewHolder) view0.getTag();
        if(messageViewHolder != null && messageViewHolder.message != null) {
            // height == 1 selects the upload branch, which returns early, so the download cleanup
            // below never runs for it.
            if(messageViewHolder.message.height == 1) {
                this.owner.activity.appContext.fileTransferManager.fileSender.cancelUpload(messageViewHolder.message.messageId);
                // upload task keys carry a "u" prefix
                switch(messageViewHolder.message.status) {
                // Picture messages carry MsgPicInfo, and both their name key and their fileName
                // key are removed; e.g. readTime 42 and fileName "a.jpg" give the key "u42_a.jpg".
                case 2: {
                    MsgPicInfo msgPicInfo = (MsgPicInfo) messageViewHolder.message.extraInfo;
                    this.owner.activity.appContext.fileTransferManager.pendingDownloads.remove("u" + messageViewHolder.message.readTime + "_" + msgPicInfo.name);
                    this.owner.activity.appContext.fileTransferManager.pendingDownloads.remove("u" + messageViewHolder.message.readTime + "_" + msgPicInfo.fileName);
                    break;
                }
                case 3: {
                    MsgVoiceInfo msgVoiceInfo = (MsgVoiceInfo) messageViewHolder.message.extraInfo;
                    this.owner.activity.appContext.fileTransferManager.pendingDownloads.remove("u" + messageViewHolder.message.readTime + "_" + msgVoiceInfo.fileName);
                    break;
                }
                case 4: {
                    MsgFileInfo msgFileInfo = (MsgFileInfo) messageViewHolder.message.extraInfo;
                    this.owner.activity.appContext.fileTransferManager.pendingDownloads.remove("u" + messageViewHolder.message.readTime + "_" + msgFileInfo.fileName);
                    break;
                }
                // Video messages have two keys removed, one built from the thumbnail name and one
                // from the video file name.
                case 6: {
                    MsgVideoInfo msgVideoInfo = (MsgVideoInfo) messageViewHolder.message.extraInfo;
                    this.owner.activity.appContext.fileTransferManager.pendingDownloads.remove("u" + messageViewHolder.message.readTime + "_" + msgVideoInfo.thumbnailName);
                    this.owner.activity.appContext.fileTransferManager.pendingDownloads.remove("u" + messageViewHolder.message.readTime + "_" + msgVideoInfo.fileName);
                    break;
                }
                // Other statuses have no key to remove here, but the upload is still cancelled and
                // the status still reset below.
                default: {
                    break;
                }
                }

                ((BaseMessage) this.owner.messages.get(messageViewHolder.position)).setStatus(((byte) 3));
                Toast.makeText(this.owner.activity, "\u53d6\u6d88\u4e0a\u50b3", Toast.LENGTH_SHORT).show();
                this.owner.activity.requestRoomUpdate();
                return;
            }
            // Download keys use the same readTime_fileName form without the "u" prefix; only file
            // (4) and video (6) statuses remove one here.
            switch(messageViewHolder.message.status) {
            case 4: {
                MsgFileInfo msgFileInfo = (MsgFileInfo) messageViewHolder.message.extraInfo;
                this.owner.activity.appContext.fileTransferManager.pendingDownloads.remove(messageViewHolder.message.readTime + "_" + msgFileInfo.fileName);
                break;
            }
            case 6: {
                MsgVideoInfo msgVideoInfo2 = (MsgVideoInfo) messageViewHolder.message.extraInfo;
                this.owner.activity.appContext.fileTransferManager.pendingDownloads.remove(messageViewHolder.message.readTime + "_" + msgVideoInfo2.fileName);
                break;
            }
            }

            IFileMsgExtra iFileMsgExtra = (IFileMsgExtra) messageViewHolder.message.extraInfo;
            // The transfer-state key joins destination directory and file name with "_", e.g.
            // "dir" and "a.pdf" give "dir_a.pdf"; the cast assumes every message reaching here has
            // an IFileMsgExtra.
            String s1 = iFileMsgExtra.getDestinationDirectory() + "_" + iFileMsgExtra.getFileName();
            Log.e("samszie", "" + this.owner.activity.appContext.fileTransferManager.getDownloadState(s1));
            // State 1 is handled as an active download: the MessageInfo stored in completedKeys
            // under the same key supplies the sendTime that the downloader cancels by.
            if(this.owner.activity.appContext.fileTransferManager.getDownloadState(s1) == 1) {
                MessageInfo messageInfo = (MessageInfo) this.owner.activity.appContext.fileTransferManager.completedKeys.get(s1);
                OfflineService.instance.getUpdateManager().cancelTransfer(messageViewHolder.message);
                this.owner.activity.appContext.fileTransferManager.fileDownloader.cancelDownload(messageInfo.sendTime);
            }
            else {
                // Otherwise every pendingList entry with this messageId is removed along with its
                // pendingUploads entry, and the update manager is told to cancel it.
                for(int i = 0; i < this.owner.activity.appContext.fileTransferManager.pendingList.size(); i = i + 1) {
                    MessageInfo messageInfo = (MessageInfo) this.owner.activity.appContext.fileTransferManager.pendingList.get(i);
                    if(messageInfo.messageId == messageViewHolder.message.messageId) {
                        this.owner.activity.appContext.fileTransferManager.pendingList.remove(i);
                        this.owner.activity.appContext.fileTransferManager.pendingUploads.remove((messageInfo.messageId));

                        OfflineService.instance.getUpdateManager().cancelTransfer(messageInfo);
                    }
                }
            }
            Toast.makeText(this.owner.activity, "\u53d6\u6d88\u4e0b\u8f09", Toast.LENGTH_SHORT).show();
        }
    }
}
