/*
 * Sends a sticker chosen in the sticker grid as a chat message, then records it as recently used
 * and closes the panel. The icon number comes from the selected tab and grid position, or on the
 * recent tab from the stored recent list. Its value picks between an icon message and a photo
 * paste message.
 */
package molo.chathistory;

import android.view.View;
import android.widget.AdapterView;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgExtraInfo;
import molo.DataStructure.chat.MsgIconInfo;
import molo.DataStructure.chat.MsgPhotoPasteInfo;
import molo.appc.OfflineService;

/**
 * Emoticon 的傳送按鈕
 */
final class EmotionItemSendListener implements AdapterView.OnItemClickListener
{
    final EmotionPanel emotionPanel;

    /**
     * 建構子
     * @param panel 表情鈕按鈕的面板(父物件)
     */
    EmotionItemSendListener(EmotionPanel panel)
    {
        this.emotionPanel = panel;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        int iconNumber;

        if (emotionPanel.selectedTab != -2)
        {
            // Sticker tabs number their icons tab * 100 + position; e.g. tab 101 and position 5
            // give 10105.
            iconNumber = emotionPanel.selectedTab * 100 + position;
        }
        else
        {
            // Recent entries are already full icon numbers, stored by addRecentEmotion below.
            iconNumber = (Integer) OfflineService.getAppModel().stickerManager
                    .getRecentEmotions().get(position);
        }

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.readTime = OfflineService.getAppModel().settingsManager
                .getUserInfo().getMoloid();
        messageInfo.senderName = OfflineService.getAppModel().settingsManager
                .getUserInfo().getMoloKey();

        MsgExtraInfo msgExtraInfo;
        // Zero or any number whose division by 100 is nonzero becomes an icon message (status
        // 101); other values, e.g. 7, are sent as a photo paste looked up by that index (status
        // 100).
        if (iconNumber == 0 || iconNumber / 100 != 0)
        {
            messageInfo.status = 101;
            MsgIconInfo msgIconInfo = new MsgIconInfo();
            msgIconInfo.iconNumber = iconNumber;
            msgExtraInfo = msgIconInfo;
        }
        else
        {
            messageInfo.status = 100;
            MsgPhotoPasteInfo msgPhotoPasteInfo = new MsgPhotoPasteInfo();
            msgPhotoPasteInfo.molokey = OfflineService.getAppModel().settingsManager
                    .getUserInfo().getMoloKey();
            msgPhotoPasteInfo.iconST = OfflineService.appModel.stickerManager
                    .getPasteIdByIndex(iconNumber);
            msgPhotoPasteInfo.width = 240;
            msgPhotoPasteInfo.height = 240;
            msgExtraInfo = msgPhotoPasteInfo;
        }

        messageInfo.extraInfo = msgExtraInfo;

        emotionPanel.activity.sendMessage(messageInfo);

        // Recorded after sending; loadEmotions then rebuilds the grid so the recent tab shows the
        // new entry.
        OfflineService.getAppModel().stickerManager
                .addRecentEmotion(iconNumber);
        emotionPanel.loadEmotions(emotionPanel.selectedTab);
        emotionPanel.activity.emotionPanelContainer
                .setVisibility(View.INVISIBLE);
        emotionPanel.activity.backAction = null;
    }

}
