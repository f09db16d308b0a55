package molo.chathistory;

import android.view.View;

/**
 * A sticker pack button of the sticker bar shows that pack.
 */
final class EmotionBarItemClickListener implements View.OnClickListener {
    final EmotionBarAdapter adapter;
    final int stickerId;

    EmotionBarItemClickListener(EmotionBarAdapter adapter, int stickerId) {
        this.adapter = adapter;
        // stickerId is fixed when the listener is made, so each button keeps its own listener for
        // one pack.
        this.stickerId = stickerId;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.emotionPanel.selectTab(this.stickerId);
    }
}
