package molo.chathistory;

import android.widget.ImageButton;

/**
 * The button of one sticker bar cell.
 */
final class EmotionBarViewHolder {
    final EmotionBarAdapter adapter;
    /**
     * The constructor does not set button, so it stays null until it is assigned.
     */
    ImageButton button;

    EmotionBarViewHolder(EmotionBarAdapter adapter) {
        this.adapter = adapter;
    }
}
