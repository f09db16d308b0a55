/*
 * Opens the photo paste grid from the emotion bar: sets selectedTab to -3 and loads it, then
 * enables every bar button before disabling the clicked one.
 */
package molo.chathistory;

import android.view.View;

/**
 * 照片貼圖的 Tab 點選事件
 */
final class PhotoPasteTabClickListener implements View.OnClickListener
{
    final EmotionBarAdapter adapter;

    /**
     * 建構子
     * @param emotionBarAdapter EmotionBarAdapter
     */
    PhotoPasteTabClickListener(EmotionBarAdapter emotionBarAdapter)
    {
        this.adapter = emotionBarAdapter;
    }

    public final void onClick(View view)
    {
        adapter.emotionPanel.selectedTab = -3;
        adapter.emotionPanel.loadEmotions(adapter.emotionPanel.selectedTab);
        adapter.enableAll();
        view.setEnabled(false);
    }
}
