/*
 * Dispatches a tap on a chat row by the message's status. Status 2 opens the photo detail screen,
 * 6 opens or queues a file, and 100 opens the activity's more-menu with -3. Status 101 handles a
 * sticker by showing its pack menu or the pack download screen. Other statuses are ignored, as is
 * a view without a tag_first holder or message.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.StickerPackInfo;

import molo.DataStructure.chat.MsgIconInfo;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.emotion.EmotionPreDownloadActivity;
import molo.gallery.ChatPhotoDetailActivity;

final class MessageItemClickListener implements View.OnClickListener {
    final ChatHistoryAdapter owner;

    MessageItemClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final void onClick(View view0) {
        MessageViewHolder item = (MessageViewHolder)view0.getTag(R.id.tag_first);
        if(item != null && item.message != null) {
            switch(item.message.status) {
            case 2: {
                try {
                    // GroupMessageIds is reused as the payload: it is cleared and refilled with
                    // this one id before being posted as message 11010 to the data thread.
                    this.owner.GroupMessageIds.clear();
                    this.owner.GroupMessageIds.add(item.message.messageId);
                    ConversationHandler conversationHandler = this.owner.chatRoom;
                    Message message0 = MessageFactory.obtainMessage(11010, this.owner.GroupMessageIds);
                    OfflineService.appModel.postToDataThread(message0);
                    Intent intent0 = new Intent();
                    intent0.setClass(this.owner.activity, ChatPhotoDetailActivity.class);
                    Bundle bundle0 = new Bundle();
                    bundle0.putString("roomid", this.owner.activity.roomInfo.getChatRoomID());
                    bundle0.putLong("msgID", item.message.messageId);
                    intent0.putExtras(bundle0);
                    // Request code 9 marks this screen's result when it comes back to the
                    // activity.
                    this.owner.activity.startActivityForResult(intent0, 9);
                    return;
                }
                catch(Exception exception) {
                    System.out.println(exception.getMessage());
                    return;
                }
            }
            case 6: {
                // Same open-or-queue logic as DownloadClickListener, except that here the list is
                // filled before the map.
                if(this.owner.activity.appContext.fileTransferManager.isDownloaded(this.owner.activity.roomInfo.getChatRoomID(), item.message)) {
                    this.owner.activity.showFileOptions(item.message);
                }
                else if(!OfflineService.appModel.fileTransferManager.pendingUploads.containsKey(item.message.messageId) && !this.owner.activity.appContext.fileTransferManager.isInQueue(item.message)) {
                    this.owner.activity.appContext.fileTransferManager.pendingList.add(item.message);
                    this.owner.activity.appContext.fileTransferManager.pendingUploads.put(item.message.messageId, item.message);
                }

                break;
            }
            case 100: {
                ChatHistoryActivity chatHistoryActivity = this.owner.activity;
                DataManager dataManager = OfflineService.appModel;
                // -3 is passed where the sticker branch passes a pack number, and backAction is
                // then set to deleteAction as in that branch.
                chatHistoryActivity.showMoreMenu(-3);
                this.owner.activity.backAction = this.owner.activity.deleteAction;
                return;
            }
            case 101: {
                MsgIconInfo msgIconInfo0 = (MsgIconInfo)item.message.extraInfo;
                // Only msgType 2 stickers react to taps.
                if(item.message.msgType != 2) {
                    return;
                }

                // emotion packs are numbered by iconNumber / 100
                int packId = msgIconInfo0.iconNumber / 100;
                StickerPackInfo emotionPack0 = (StickerPackInfo) OfflineService.getAppModel().stickerManager.stickerInfo.get(packId);
                // Worked example: iconNumber 20503 gives pack 205. The pack must be known to
                // stickerManager, be enabled and not be pack 101, or the tap does nothing.
                if(emotionPack0 != null && packId != 101 && emotionPack0.enabled) {
                    // An owned pack opens its menu; a pack not owned opens
                    // EmotionPreDownloadActivity with the pack number as EmotionSn under request
                    // code 999.
                    if(this.owner.activity.appContext.stickerManager.getOwnedEmotions().contains(msgIconInfo0.iconNumber / 100)) {
                        this.owner.activity.showMoreMenu(msgIconInfo0.iconNumber / 100);
                        this.owner.activity.backAction = this.owner.activity.deleteAction;
                        return;
                    }

                    Intent intent1 = new Intent();
                    intent1.setClass(this.owner.activity, EmotionPreDownloadActivity.class);
                    intent1.putExtra("EmotionSn", msgIconInfo0.iconNumber / 100);
                    this.owner.activity.startActivityForResult(intent1, 999);
                }

                return;
            }
            }
        }
    }
}
