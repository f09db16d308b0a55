package molo.chathistory;

import android.widget.ImageView;

/**
 * Views of one cell of the background chooser: the preview and its state mark.
 */
final class BackgroundViewHolder {
    final ChatBackgroundAdapter adapter;
    /**
     * Both stay null until the cell is built.
     */
    ImageView backgroundImage;
    ImageView stateIcon;

    BackgroundViewHolder(ChatBackgroundAdapter adapter) {
        this.adapter = adapter;
    }
}
