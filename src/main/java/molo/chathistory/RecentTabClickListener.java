/*
 * Returns the emotion panel to recently used items; enableAll runs before the clicked button is
 * disabled, so the reset does not undo it and the recent button stays disabled as the selected
 * one.
 */
package molo.chathistory;

import android.view.View;

/**
 * Recent Tab 的點選事件
 */
final class RecentTabClickListener implements View.OnClickListener
{
    final EmotionBarAdapter adapter;

    /**
     * 建構子
     * @param emotionBarAdapter EmotionBarAdapter
     */
    RecentTabClickListener(EmotionBarAdapter emotionBarAdapter)
    {
        this.adapter = emotionBarAdapter;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.emotionPanel.selectedTab = -2;
        adapter.emotionPanel.loadEmotions(adapter.emotionPanel.selectedTab);
        adapter.enableAll();
        view.setEnabled(false);
    }
}
