/*
 * Holds one my-stickers row's views for MyEmotionAdapter; unlike the store row holder, it has no
 * new badge.
 */
package molo.emotion;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one row of the my-stickers list.
 */
final class MyEmotionHolder {
    final MyEmotionAdapter adapter;
    LinearLayout titleLayout;
    Button titleButton;
    ImageView previewImage;
    TextView nameView;
    TextView stateView;

    MyEmotionHolder(MyEmotionAdapter adapter) {
        this.adapter = adapter;
    }
}
