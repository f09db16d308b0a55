package molo.setting;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

/**
 * The views of one hidden friend row and the moloid it shows.
 */
final class ListItemHolder {
    /**
     * The adapter that created this holder.
     */
    final HiddenFriendAdapter adapter;
    FrameLayout itemLayout;
    FrameLayout selectPanel;
    ImageView selector;
    NetworkImageView faceImage;
    TextView nicknameView;
    Button hideButton;
    /**
     * Identifies the friend this row stands for, since the views themselves carry no id.
     */
    String moloId;

    ListItemHolder(HiddenFriendAdapter adapter) {
        this.adapter = adapter;
    }
}
