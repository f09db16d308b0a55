package molo.setting;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

/**
 * The views of one blocked friend row and the moloid it shows.
 */
final class ViewHolder {
    final BlockedFriendAdapter adapter;
    FrameLayout itemLayout;
    FrameLayout selectPanel;
    ImageView selectorView;
    NetworkImageView faceImage;
    TextView nicknameText;
    Button unblockButton;
    /**
     * Identifies the friend this row stands for, since the views carry no id.
     */
    String moloidText;

    ViewHolder(BlockedFriendAdapter adapter) {
        this.adapter = adapter;
    }
}
