/*
 * Holds the views of one sticker store row, tied to an EmotionStoreAdapter; it has no behaviour of
 * its own, so the adapter fills every field.
 */
package molo.emotion;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one row of the sticker store list.
 */
final class ChangeTypeListener {
    final EmotionStoreAdapter adapter;
    LinearLayout titleLayout;
    Button titleButton;
    ImageView previewImage;
    ImageView newBadge;
    TextView nameView;
    TextView stateView;

    ChangeTypeListener(EmotionStoreAdapter adapter) {
        this.adapter = adapter;
    }
}
