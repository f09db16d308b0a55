package molo.pushdialog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one message page of the push dialog: the text and, for pictures and stickers, the
 * image.
 */
final class MessageViewHolder {
    TextView text;
    ImageView image;
}
