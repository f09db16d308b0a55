/*
 * Switches the emotion panel to the system emoticon tab when clicked, storing mode 2 in tabMode
 * before showPanel applies it.
 */
package molo.chathistory;

import android.view.View;

/**
 * 表情鈕按下後的事件
 */
final class EmotionTabClickListener implements View.OnClickListener
{
    final EmotionPanel emotionPanel;

    /**
     * 建構子
     * @param panel EmotionPanel
     */
    EmotionTabClickListener(EmotionPanel panel)
    {
        this.emotionPanel = panel;
    }

    public final void onClick(View v)
    {
        emotionPanel.tabMode = 2;
        emotionPanel.showPanel(emotionPanel.tabMode);
    }
}
