package molo.friendcategory;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one category row on the assign screen; categoryId stays 0 on the unbound row.
 */
final class AssignViewHolder {
    final FriendCategoryAssignAdapter adapter;
    ImageView selectorView;
    LinearLayout itemLayout;
    TextView nameView;
    /**
     * An int, so a holder never given an id also reads 0 and counts as unbound.
     */
    int categoryId;

    AssignViewHolder(FriendCategoryAssignAdapter adapter) {
        this.adapter = adapter;
    }
}
