package molo.chathistory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;
import molo.DataStructure.MessageInfo;

/**
 * Cached views for a chat row, together with the message and list position it currently shows.
 */
public final class MessageViewHolder {
    Button uploadProgress;
    LinearLayout errorLayout;
    Button retryButton;
    ProgressBar downloadProgress;
    ImageView fileIcon;
    LinearLayout fileLayout;
    TextView fileNameText;
    ProgressBar fileSizeText;
    ImageView videoPlayIcon;
    LinearLayout videoLayout;
    TextView videoDurationText;
    TextView videoSizeText;
    TextView noticeText;
    ImageView callIcon;
    TextView callText;
    Button downloadButton;
    TextView statusText;
    /**
     * Compared with playingPosition and used to index owner.messages. It must be updated whenever
     * the row is rebound.
     */
    int position;
    /**
     * Null while unbound. Every listener checks for null before use.
     */
    MessageInfo message;
    LinearLayout dateLayout;
    ImageView selectIcon;
    FrameLayout bubbleFrame;
    ImageView avatarImage;
    TextView nameText;
    LinearLayout avatarLayout;
    LinearLayout contentLayout;
    LinearLayout pictureLayout;
    TextView textBody;
    FrameLayout pictureFrame;
    NetworkImageView pictureView;
    ImageView errorImage;
    LinearLayout voiceLayout;
    TextView voiceDurationText;
    ImageView voiceIcon;
    LinearLayout iconLayout;
    NetworkImageView iconView;
    TextView iconText;
    LinearLayout locationLayout;
    TextView locationText;
    LinearLayout timeLayout;
    TextView timeText;
    TextView readText;
    TextView dateText;
    LinearLayout bottomLayout;
    TextView deleteButton;
    TextView durationText;
    NetworkImageView thumbnailView;
    LinearLayout textLayout;
    ImageView statusIcon;
    TextView sentTimeText;
    LinearLayout progressLayout;
    TextView sizeText;
    ImageView imageStatusIcon;
    TextView textContent;
    Button actionButton;
    TextView senderText;
    final ChatHistoryAdapter owner;

    public MessageViewHolder(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }
}
