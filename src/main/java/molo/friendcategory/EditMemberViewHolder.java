package molo.friendcategory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.ser.chat.MoloUser;

/**
 * Views of one member row on the edit screen and the contact bound to it.
 */
final class EditMemberViewHolder {
    final EditCategoryMemberAdapter adapter;
    FrameLayout itemLayout;
    NetworkImageView faceView;
    TextView nameView;
    Button removeButton;
    MoloUser contact;

    /**
     * Every field except adapter stays null until the row's views are set.
     */
    EditMemberViewHolder(EditCategoryMemberAdapter adapter) {
        this.adapter = adapter;
    }
}
