package molo.chathistory;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one submenu grid cell.
 */
final class SubmenuViewHolder {
    final ChatHistoryMenu menu;
    /**
     * icon and label stay null until they are assigned for this cell.
     */
    ImageView icon;
    TextView label;

    SubmenuViewHolder(ChatHistoryMenu menu) {
        this.menu = menu;
    }
}
