package molo.chathistory;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one row of the folder picker and the row's position.
 */
final class ItemHolder {
    /**
     * The constructor sets only the adapter, so every view field is null until it is assigned.
     */
    final ChatMediaStoreAdapter adapter;
    LinearLayout itemLayout;
    ImageView checkBox;
    ImageView thumb;
    ImageView playIcon;
    TextView nameView;
    int position;

    ItemHolder(ChatMediaStoreAdapter adapter) {
        this.adapter = adapter;
    }
}
