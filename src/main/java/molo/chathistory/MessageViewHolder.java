/*
 * Per-row holder for the chat history list: it caches one row's widgets together with the row's
 * position and MessageInfo. It is stored as a view tag so the click and long-press listeners can
 * recover which message was touched. Only owner is set by the constructor; every other field
 * starts null or zero.
 */
package molo.chathistory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;
import molo.DataStructure.MessageInfo;

public final class MessageViewHolder {
    Button cancelSendButton;
    LinearLayout receiveProgressLayout;
    Button cancelReceiveButton;
    ProgressBar downloadProgress;
    ImageView fileIcon;
    LinearLayout peerInfoLayout;
    TextView peerTimeText;
    ProgressBar sendProgressBar;
    ImageView videoPlayIcon;
    LinearLayout voicePanel;
    TextView videoDurationText;
    TextView videoSizeText;
    TextView noticeText;
    ImageView callIcon;
    TextView callText;
    Button downloadButton;
    TextView statusText;
    /**
     * Index into the adapter's messages list: CancelTransferClickListener updates the entry there,
     * and VoicePlayToggleListener compares it with playingPosition.
     */
    int position;
    /**
     * The bound message; listeners read its status, msgType, readTime, messageId and extraInfo.
     */
    MessageInfo message;
    LinearLayout dateLayout;
    ImageView selectIcon;
    FrameLayout bubbleFrame;
    ImageView transferSelectIcon;
    TextView nameText;
    LinearLayout bubbleLayout;
    LinearLayout contentLayout;
    LinearLayout pictureLayout;
    TextView positionText;
    FrameLayout pictureFrame;
    NetworkImageView senderAvatarView;
    ImageView errorImage;
    LinearLayout textPanel;
    /**
     * Becomes the adapter's voiceTimeView while this row's clip plays, so the countdown writes
     * into it.
     */
    TextView voiceDurationText;
    ImageView voiceIcon;
    LinearLayout contactPanel;
    NetworkImageView contactAvatarView;
    TextView contactNameText;
    LinearLayout filePanel;
    TextView fileNameText;
    LinearLayout messagePanel;
    TextView dateText;
    TextView fileSizeText;
    TextView timeLimitText;
    LinearLayout ownInfoLayout;
    TextView readText;
    TextView messageText;
    NetworkImageView thumbnailView;
    LinearLayout positionPanel;
    ImageView statusIcon;
    TextView sentTimeText;
    LinearLayout progressLayout;
    TextView systemText;
    ImageView resendIcon;
    TextView defaultHintText;
    Button transferSelectButton;
    TextView notReadText;
    final ChatHistoryAdapter owner;

    public MessageViewHolder(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }
}
