package molo.emotion;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the sticker edit list.
 */
final class ChatActivityHandler {
    /**
     * Only the adapter is set by the constructor; the view fields start null.
     */
    final MyEmotionEditAdapter adapter;
    ImageView image;
    TextView nameView;
    TextView stateView;
    Button deleteButton;

    ChatActivityHandler(MyEmotionEditAdapter adapter) {
        this.adapter = adapter;
    }
}
