/*
 * Sends the tapped photo paste as a chat message from chat history, then hides the emotion panel,
 * clears backAction, leaves edit mode, and adds the sticker to the recent list when the manager
 * finds its index.
 */
package molo.emotion;

import android.view.View;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgPhotoPasteInfo;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chathistory.ChatHistoryActivity;

final class SendPhotoListener implements android.view.View.OnClickListener {

    final PhotoPasteAdapter adapter;

    SendPhotoListener(PhotoPasteAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        int position = ((Integer)view.getTag(R.id.image_tag)).intValue();
        String path = (String)adapter.paths.get(position);
        File file = new File(path);
        MessageInfo msg = new MessageInfo();
        // readTime is filled with the user's moloid and senderName with the molo key.
        msg.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        msg.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
        msg.status = 100;
        MsgPhotoPasteInfo photoPasteInfo = new MsgPhotoPasteInfo();
        photoPasteInfo.molokey = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
        // The numeric file name is the paste id; a name that is not a long throws
        // NumberFormatException.
        photoPasteInfo.iconST = Long.valueOf(file.getName());
        photoPasteInfo.width = 240;
        photoPasteInfo.height = 240;
        msg.extraInfo = photoPasteInfo;
        ((ChatHistoryActivity)adapter.context).sendMessage(msg);
        ((ChatHistoryActivity)adapter.context).emotionPanelContainer.setVisibility(View.INVISIBLE);
        ((ChatHistoryActivity)adapter.context).backAction = null;
        ((ChatHistoryActivity)adapter.context).moreMenu.photoPasteView.setEditing(true);
        // A result of -1 is skipped, so nothing is added to the recent list then.
        int index = OfflineService.appModel.stickerManager.getIndexByPasteId(Long.valueOf(file.getName()).longValue());
        if (index != -1)
            OfflineService.getAppModel().stickerManager.addRecentEmotion(index);
    }
}
