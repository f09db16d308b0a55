package molo.chathistory;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one cell of the attach grid.
 */
final class SendTypeHolder {
    final SendTypeAdapter adapter;
    /**
     * icon and label stay null until the adapter fills them in.
     */
    ImageView icon;
    TextView label;

    SendTypeHolder(SendTypeAdapter adapter) {
        this.adapter = adapter;
    }
}
