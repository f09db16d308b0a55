package molo.setting;

import android.widget.Button;
import android.widget.ImageView;

/**
 * The views of one alarm sound row and the position it shows; kept as the row's and the button's
 * tag.
 */
final class SelectItemHolder {
    final SelectItemAdapter adapter;
    Button button;
    ImageView checkView;
    /**
     * The row index, so a click on the tagged button knows which sound it picks.
     */
    int position;

    SelectItemHolder(SelectItemAdapter adapter) {
        this.adapter = adapter;
    }
}
