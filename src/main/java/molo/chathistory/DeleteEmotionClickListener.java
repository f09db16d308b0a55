/*
 * Handles the delete button of the emotion panel by posting a request to the app model's data
 * thread; the panel's views are not changed here.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * 刪除表情(貼圖)的按鈕事件
 */
final class DeleteEmotionClickListener implements View.OnClickListener
{
    final EmotionPanel emotionPanel;

    /**
     * 建構子
     * @param panel 表情鈕按鈕的面板(父物件)
     */
    DeleteEmotionClickListener(EmotionPanel panel)
    {
        this.emotionPanel = panel;
    }

    public final void onClick(View v)
    {
        // Message 18004 carries the currently selected sticker id, so the request targets
        // whichever tab the emotion bar last selected.
        Message msg = MessageFactory
                .createWithData(18004,
                        emotionPanel.selectedTab);
        OfflineService.appModel.postToDataThread(msg);
    }
}
