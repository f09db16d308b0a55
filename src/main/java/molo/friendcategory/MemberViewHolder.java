package molo.friendcategory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.ser.chat.MoloUser;

/**
 * Views of one member row on the create screen and the contact bound to it.
 */
final class MemberViewHolder {
    final CreateCategoryMemberAdapter adapter;
    /**
     * Only create-screen rows have a message view; the edit screen's holder has none.
     */
    TextView msgView;
    FrameLayout itemLayout;
    NetworkImageView faceView;
    TextView nameView;
    Button removeButton;
    MoloUser contact;

    MemberViewHolder(CreateCategoryMemberAdapter adapter) {
        this.adapter = adapter;
    }
}
