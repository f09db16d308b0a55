/*
 * Switches the emotion panel to the sticker tab when clicked, storing mode 1 in the panel's
 * tabMode before showPanel applies it.
 */
package molo.chathistory;

import android.view.View;

/**
 * 人物鈕佈景的點選事件
 */
final class ActorTabClickListener implements View.OnClickListener
{
    final EmotionPanel emotionPanel;

    /**
     * 建構子
     * @param panel EmotionPanel
     */
    ActorTabClickListener(EmotionPanel panel)
    {
        this.emotionPanel = panel;
    }

    public final void onClick(View v)
    {
        emotionPanel.tabMode = 1;
        emotionPanel.showPanel(emotionPanel.tabMode);
    }
}
