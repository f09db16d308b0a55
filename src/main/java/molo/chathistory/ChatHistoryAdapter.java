/*
 * Binds the messages of one chat room, held in a lazily loaded database list, to rows of the
 * activity's message list and handles what those rows trigger: selection for transfer or delete,
 * voice playback state and popups. Once a room holds 120 or more messages, the list shows a window
 * of only 100 rows. That window starts at messages.size() plus windowOffset, and computeLoadCount,
 * getWindowStart, getWindowEnd and getVisibleLastIndex all turn list positions into message
 * indexes with that same sum. getView recycles one inflated layout per row and hides every
 * sub-view before showing the ones that fit the message's status. The overridden
 * notifyDataSetChanged does not redraw: it posts a reload request for the room to the data thread.
 * Only refresh and setMessages call the base redraw, and setMessages acts only when called on the
 * main thread.
 */
package molo.chathistory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.messages.MessageFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgContactInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgLocationInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chat.MessageParser;
import molo.voice2.VoicePlayer;
import molo.util.CommonUtils;
import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.a.util.EmoticonParser;
import molo.ser.chat.MoloUser;

public final class ChatHistoryAdapter extends BaseAdapter {
    /**
     * Parsed form of the message that getView is binding right now; it is overwritten for every
     * row, so it only holds a given message during that row's getView call.
     */
    MessageInfo currentItem;
    /**
     * Rows come from this list of BaseMessage entries; setMessages is the only place that replaces
     * it and closes the old one, and most methods call size() on it without a null check.
     */
    LazyList messages;
    /**
     * Alpha 0.4 from start to end with zero duration and fill-after, so a row stays dimmed until
     * getView calls clearAnimation on the recycled view.
     */
    AlphaAnimation dimAnimation;
    String[] popupItems;
    ChatHistoryActivity activity;
    /**
     * Self reference that the static helpers use to reach notifyDataSetChanged through their owner
     * argument.
     */
    ChatHistoryAdapter adapter;
    ConversationHandler chatRoom;
    MoloUser selectedContact;
    /**
     * Created on the constructing thread; progressRunnable is removed from this handler in
     * stopPlayback.
     */
    Handler handler = new Handler();
    private Handler mainHandler;
    /**
     * Widest text bubble allowed for other people's messages, in pixels; set once in the
     * constructor from the screen width and display density.
     */
    float maxBubbleWidth;
    /**
     * Only reads bitmap dimensions, because inJustDecodeBounds is set in the constructor.
     */
    private BitmapFactory.Options sizeOptions;
    /**
     * Full parent width (-1 is MATCH_PARENT) and a quarter of the screen height; wrapParams uses
     * -2, which is WRAP_CONTENT on both axes.
     */
    public final FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(-1, OfflineService.screenHeight / 4);
    public final FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(-2, -2);
    private final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
    /**
     * Call-record text is one fifth of the screen wide, so its top icon and short label stay
     * centred in a fixed column.
     */
    private final LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(OfflineService.screenWidth / 5, -2);
    AlertDialog.Builder copyDialogBuilder;
    public Dialog dialog;
    public FriendDetailPopup actionPopup;
    private List pendingList;
    /**
     * Message index, not list row, where the unread marker is drawn; the marker only shows when
     * this is greater than 0, so index 0 can never carry it.
     */
    public int unreadPosition = 0;
    TextView voiceTimeView;
    VoicePlayer playbackThread;
    /**
     * Message index of the voice row that is playing, or -1 for none; getView compares it with
     * each row's index to decide whether to show voiceElapsed instead of the full length.
     */
    long playingPosition = -1;
    long recordStart = 0;
    long recordEnd = 0;
    long voiceElapsed = 0;
    SimpleDateFormat timeFormat;
    SimpleDateFormat dayFormat;
    SimpleDateFormat dateFormat;
    /**
     * Running total added to by countUnsent; that method never resets it, so repeated calls keep
     * adding unless a caller sets it back to 0.
     */
    public int unsentCount = 0;
    List tempList = new ArrayList();
    /**
     * Offset from the end of messages where the 100-row window starts once the list holds at least
     * 120 entries; the default of -100 shows the newest 100 messages.
     */
    public int windowOffset = -100;
    /**
     * Last value returned by getCount.
     */
    int count;
    final int pageSize = 10;
    public ConcurrentLinkedQueue pendingQueue;
    /**
     * Ids of the pictures handed to the photo viewer; reset for each tap.
     */
    final List GroupMessageIds = new ArrayList();
    
    /**
     * One long-click listener instance is shared by every row; which listener a row's panels get
     * depends on the message's read and type state in getView.
     */
    private View.OnLongClickListener textLongClickListener = new MessageLongClickListener(this);
    private View.OnLongClickListener generalLongClickListener = new TransferDeleteLongClickListener(this);
    private View.OnLongClickListener fileLongClickListener = new DeleteLongClickListener(this);
    
    /**
     * Shared click listeners; each panel carries its MessageViewHolder under tag_first and its
     * message id under tag_second, set in getView, so one instance can serve any row.
     */
    public View.OnClickListener textClickListener = new VoicePlayClickListener(this);
    public View.OnClickListener fileClickListener = new DownloadClickListener(this);
    public View.OnClickListener mediaClickListener = new MessageItemClickListener(this);
    public View.OnClickListener voiceClickListener = new VoicePlayToggleListener(this);
    public View.OnClickListener avatarClickListener = new StrangerClickListener(this);
    public View.OnClickListener contactClickListener = new ContactProfileClickListener(this);
    public View.OnClickListener positionClickListener = new LocationClickListener(this);
    public View.OnClickListener cancelClickListener = new CancelTransferClickListener(this);
    public View.OnClickListener resendClickListener = new MessageOptionsClickListener(this);
    
    /**
     * Posted on handler; stopPlayback removes it before interrupting the playback thread, so no
     * countdown step runs after playback stops.
     */
    final Runnable progressRunnable = new VoiceCountdownTask(this);
    
    public View.OnClickListener transferClickListener = new SelectItemClickListener(this);

    /**
     * Needs a Looper on the calling thread, since both Handler fields are created with the
     * no-argument constructor; it also reads chatEventRegistry from the activity, so the activity
     * must set that first.
     */
    public ChatHistoryAdapter(ChatHistoryActivity param) {
        this.adapter = this;
        // Resend and delete labels, in that order.
        this.popupItems = new String[]{OfflineService.instance.getString(R.string.resend), OfflineService.instance.getString(R.string.delete)};
        this.activity = param;
        this.chatRoom = this.activity.chatEventRegistry;
        this.copyDialogBuilder = new AlertDialog.Builder(this.activity);
        this.copyDialogBuilder.setTitle(OfflineService.instance.getString(R.string.string_title_CopySaying));
        this.dialog = new Dialog(this.activity, R.style.dialog);
        this.dialog.setCancelable(true);
        // The popup shares this.dialog, and showActionPopup later sets the popup's panelView as
        // the dialog's content.
        this.actionPopup = new FriendDetailPopup(this.activity, this.dialog);
        this.timeFormat = new SimpleDateFormat("HH:mm");
        this.dayFormat = new SimpleDateFormat("dd");
        this.dateFormat = new SimpleDateFormat("MM/dd E");
        this.pendingQueue = new ConcurrentLinkedQueue();
        DisplayMetrics _displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(_displayMetrics);
        // Leaves 140 dp of the screen for avatar and margins. Example: a 1080 px wide screen at
        // density 2.0 gives 1080 - (100 + 180) = 800 px.
        this.maxBubbleWidth = OfflineService.screenWidth - (_displayMetrics.density * 50 + _displayMetrics.density * 90);
        this.dimAnimation = new AlphaAnimation(0.4f, 0.4f);
        this.dimAnimation.setDuration(0L);
        this.dimAnimation.setFillAfter(true);
        this.sizeOptions = new BitmapFactory.Options();
        this.sizeOptions.inJustDecodeBounds = true;
        // Second handler on the same thread as handler.
        this.mainHandler = new Handler();
    }

    // selects a single message and switches the activity into transfer mode
    static void transferMessage(ChatHistoryAdapter owner, long id) {
        // Clearing first means exactly one message is selected, so the label built below always
        // ends in "(1)".
        owner.activity.selectedMessages.clear();
        owner.activity.selectedMessages.add(Long.valueOf(id));
        // Mode 10003 is the transfer mode that getView checks to show selection boxes.
        owner.activity.setChatMode(10003);
        owner.activity.transferButton.setText(owner.activity.getString(R.string.string_item_Transfer) + "(" + owner.activity.selectedMessages.size() + ")");
        // The button's tag carries the same mode code as the activity.
        owner.activity.transferButton.setTag(Integer.valueOf(10003));
        // This is the overridden notifyDataSetChanged, so it posts a reload of the room to the
        // data thread instead of redrawing immediately.
        owner.adapter.notifyDataSetChanged();
    }

    /**
     * Asks the friend model, as message 10024 carrying the moloid, how the user stands to the
     * current one; its answer comes back through onMemberUpdate and opens the detail popup.
     */
    static void openContactProfile(long id) {
        Message message = MessageFactory.obtain(10024, id);
        OfflineService.appModel.postToDataThread(message);
    }

    // selects a single message and switches the activity into delete mode
    static void deleteMessage(ChatHistoryAdapter owner, long id) {
        // Mode 10005 is the delete mode; getView treats it like 10003 when showing selection
        // boxes.
        owner.activity.setChatMode(10005);
        owner.activity.selectedMessages.clear();
        owner.activity.selectedMessages.add(Long.valueOf(id));
        // Same single-item label as transferMessage, built with String.format; it reads, for
        // example, the delete string followed by "(1)".
        owner.activity.transferButton.setText(String.format("%s(%d)", owner.activity.getString(R.string.delete),
                Integer.valueOf(owner.activity.selectedMessages.size())));
        owner.activity.transferButton.setTag(Integer.valueOf(10005));
        owner.adapter.notifyDataSetChanged();
    }

    /**
     * Turns a millisecond length into "mm:ss" using the minute and second parts of the length.
     * Example: 65000 gives "01:05". Anything under 1000 ms gives "00:00". Hours are not shown, so
     * 3,665,000 ms also reads "01:05". The parts do not depend on the time zone.
     */
    static String formatDuration(long time) {
        StringBuilder _sb = new StringBuilder();
        if (time < 1000) {
            _sb.append("00:00");
        } else {
            Date _time = new Date();
            _time.setTime(time);
            long _minutes = time / 60000 % 60;
            long _seconds = time / 1000 % 60;
            _sb.append((_minutes >= 10 ? "" : "0") + _minutes + ":");
            if (_seconds >= 10) {
                _sb.append(_seconds);
            } else {
                _sb.append("0" + _seconds);
            }
        }
        return _sb.toString();
    }

    /**
     * Walks back from the end and counts only messages whose type is not 0 (system). It returns
     * the index of the count-th such message. Example: types [1,0,1,1] with count = 2 gives index 2.
     * It returns 0 when count is 0 or there are too few non-system messages, so 0 cannot tell
     * "first message" apart from "not found".
     */
    public final int findPreviousMessageIndex(int count) {
        int i = this.messages.size() - 1;
        int _k = i;
        // A negative count never reaches 0 by decrementing, so it walks the whole list and returns
        // 0.
        while (_k >= 0 && count != 0) {
            if (((BaseMessage) this.messages.get(_k)).getMsgType() != 0) {
                count--;
                if (count == 0) {
                    return _k;
                }
            }
            _k--;
        }
        return 0;
    }

    /**
     * Picks a 100-message window around position, a message index in a room of _count messages
     * from the database, and returns where position falls inside that window. Example: _count 500,
     * position 200 gives _variety 150 and _variety2 250, so windowOffset = 150 - 500 = -350. The
     * window then starts at 150 if the list holds all 500 messages, and the method returns 50.
     * When neither side test holds, such as position exactly 50, windowOffset keeps its old value
     * and position is returned unchanged.
     */
    public final int computeLoadCount(int position, String roomId) {
        int _count = OfflineService.database.getMessageCount(roomId);
        int _variety = position - 50;
        int _variety2 = position + 50;
        if (_variety > 0 && _variety2 < _count) {
            // Centres the window, 50 messages on each side, so position maps to row 50.
            windowOffset = _variety - _count;
            position = 50;
        } else if (_variety < 0) {
            // Near the start: the window begins at message 0, so the index is already the row.
            windowOffset = -_count;
        } else if (_variety2 > _count) {
            // Near the end: the window is the newest 100 messages. Example: _count 500, position
            // 480 gives 100 - (500 - 480) = 80, and 400 + 80 = 480.
            windowOffset = -100;
            position = 100 - (_count - position);
        }
        return position;
    }

    /**
     * Redraws from the current list without asking the data thread to reload, unlike the
     * overridden notifyDataSetChanged.
     */
    public final void refresh() {
        super.notifyDataSetChanged();
    }

    /**
     * Swaps in a freshly queried list and redraws. Calls from any thread other than the main one
     * are dropped without effect, because list views may only be touched there.
     */
    public final void setMessages(LazyList msgs) {
        int _x;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Records before the swap whether the list size changed while no full refresh was
            // pending; only then does checkAndLoadMore run afterwards.
            _x = !this.activity.needRefresh && this.messages != null && this.messages.size() != msgs.size() ? 1 : 0;
            // Closes the previous lazy list, which releases its cursor, unless it equals the new
            // one; closing a list that is still in use would break later reads.
            if (this.messages != null && !this.messages.equals(msgs)) {
                this.messages.close();
            }
            this.messages = msgs;
            super.notifyDataSetChanged();
            // A pending full refresh goes to loadRoomIfReady, and the size-change path below is
            // skipped, because _x was computed as 0 in that case.
            if (this.activity.needRefresh) {
                this.activity.loadRoomIfReady();
            }
            if (_x != 0) {
                this.activity.checkAndLoadMore();
            }
        }
    }

    public final void setPendingList(List list) {
        // The old list object itself is emptied, not just dropped, so any other holder of it sees
        // it empty afterwards.
        if (this.pendingList != null) {
            this.pendingList.clear();
        }
        this.pendingList = list;
    }

    public final void showActionPopup(MoloUser user, int type) {
        // Type 8 ignores the user argument and shows selectedContact instead.
        if (type == 8) {
            this.actionPopup.showPanel(this.selectedContact, type);
        } else {
            this.actionPopup.showPanel(user, type);
        }
        this.dialog.setContentView(this.actionPopup.panelView);
        this.dialog.show();
    }

    /**
     * Converts the list's last visible row into a message index. Example: 300 messages and
     * windowOffset -100 make row 99 map to 99 + 300 - 100 = 299.
     */
    public final int getVisibleLastIndex() {
        if (this.messages.size() < 120) {
            return this.activity.messageList.getLastVisiblePosition();
        }
        return this.activity.messageList.getLastVisiblePosition() + this.messages.size() + this.windowOffset;
    }

    public final int getWindowEnd() {
        // Under 120 messages the end is fixed at 99 whatever the real size; otherwise it is the
        // window start plus 99.
        if (this.messages == null || this.messages.size() < 120) {
            return 99;
        }
        return this.messages.size() + 99 + this.windowOffset;
    }

    public final int getWindowStart() {
        // Index of the first message in the window: 0 for short lists, otherwise size plus the
        // negative windowOffset, for example 300 - 100 = 200.
        if (this.messages == null || this.messages.size() < 120) {
            return 0;
        }
        return this.messages.size() + this.windowOffset;
    }

    public final int getListSize() {
        return this.messages.size();
    }

    /**
     * Counts the trailing messages whose status is not 2, stopping at the newest one that has
     * status 2. Example: statuses [2,1,1] add 2 to unsentCount. An empty list adds nothing.
     */
    public final int countUnsent() {
        int _i = this.messages.size() - 1;
        while (_i >= 0 && ((BaseMessage) this.messages.get(_i)).getStatus() != 2) {
            this.unsentCount += 1;
            _i--;
        }
        return this.unsentCount;
    }

    /**
     * Like getLastRealInfo but returns an index; it gives 0 both for a null or all-system list and
     * for a list whose only non-system message is first.
     */
    public final int findLastRealIndex() {
        int _k;
        if (this.messages != null) {
            _k = this.messages.size() - 1;
            while (_k >= 0) {
                if (((BaseMessage) this.messages.get(_k)).getMsgType() != 0) {
                    return _k;
                }
                _k--;
            }
        }
        return 0;
    }

    @Override
    public final int getCount() {
        // Lists under 120 messages show every row; longer ones show exactly 100 rows of the window
        // chosen by windowOffset. A null list shows none.
        this.count = this.messages != null ? (this.messages.size() < 120 ? this.messages.size() : 100) : 0;
        return this.count;
    }

    @Override
    public final Object getItem(int position) {return null;}

    @Override
    public final long getItemId(int position) {return 0;}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        long startTime1 = System.currentTimeMillis();
        // Row position to message index. Example: 300 messages, windowOffset -100, position 5
        // gives 300 + 5 - 100 = 205.
        int _k = this.messages.size() < 120 ? position : this.messages.size() + position + windowOffset;
        View _convertView = convertView;
        // A recycled view already carries its holder as its tag; a new view gets a fresh holder,
        // which the inflation branch below fills in.
        MessageViewHolder _holder = (MessageViewHolder)(_convertView == null ?
        		new MessageViewHolder(this) :
        			_convertView.getTag());
        final MessageViewHolder _messageHolder = _holder;
        // Runs once per inflated view: it finds every sub-view and wires the shared listeners.
        // Later calls for a recycled view only rebind data.
        if (_convertView == null) {
            // Reapplied on every inflation, so the popup dialog always closes on an outside touch.
            this.actionPopup.dialog.setCanceledOnTouchOutside(true);
            _convertView = LayoutInflater.from(this.activity).inflate(R.layout.chatmsg_item_adapter, null);
            _messageHolder.transferSelectIcon = (ImageView)_convertView.findViewById(R.id.cb_TransferSeleted);
            _messageHolder.senderAvatarView = (NetworkImageView)_convertView.findViewById(R.id.img_sender);
            // tag_first carries the holder so shared listeners can find the row; tag_second, the
            // message id, is set for each bind further down.
            _messageHolder.senderAvatarView.setTag(R.id.tag_first, _messageHolder);
            _messageHolder.senderAvatarView.setOnClickListener(this.avatarClickListener);
            _messageHolder.nameText = (TextView)_convertView.findViewById(R.id.tv_msg_sender_name);
            _messageHolder.messagePanel = (LinearLayout)_convertView.findViewById(R.id.ll_msg_panel);
            _messageHolder.bubbleLayout = (LinearLayout)_convertView.findViewById(R.id.ll_msg_background);
            _messageHolder.textPanel = (LinearLayout)_convertView.findViewById(R.id.ll_msg_text_panel);
            _messageHolder.textPanel.setTag(R.id.tag_first, _messageHolder);
            _messageHolder.textPanel.setOnClickListener(this.textClickListener);
            _messageHolder.messageText = (TextView)_convertView.findViewById(R.id.tv_msg);
                // Mask 7 combines Linkify's web, email and phone patterns, so those spans in the
                // text become clickable.
                _messageHolder.messageText.setAutoLinkMask(7);
                _messageHolder.messageText.setTag(R.id.tag_first, _messageHolder);
                _messageHolder.messageText.setOnClickListener(this.textClickListener);
                // image or video
                _messageHolder.pictureFrame = (FrameLayout)_convertView.findViewById(R.id.ll_msg_icon_panel);
                _messageHolder.thumbnailView = (NetworkImageView)_convertView.findViewById(R.id.img_msg_icon);
                    _messageHolder.pictureFrame.setTag(R.id.tag_first, _messageHolder);
                    _messageHolder.pictureFrame.setOnClickListener(this.mediaClickListener);
                    _messageHolder.errorImage = (ImageView)_convertView.findViewById(R.id.img_video_icon);
                    _messageHolder.errorImage.setTag(R.id.tag_first, _messageHolder);
                    _messageHolder.errorImage.setOnClickListener(this.mediaClickListener);
                // voice
                _messageHolder.voicePanel = (LinearLayout)_convertView.findViewById(R.id.ll_VoiceSend);
                    _messageHolder.voicePanel.setTag(R.id.tag_first, _messageHolder);
                    _messageHolder.voicePanel.setOnClickListener(this.voiceClickListener);
                    _messageHolder.voiceDurationText = (TextView)_convertView.findViewById(R.id.tv_VoiceTime);
                    _messageHolder.voiceIcon = (ImageView)_convertView.findViewById(R.id.img_VoicePlay);
                // contact
        			_messageHolder.contactPanel = (LinearLayout)_convertView.findViewById(R.id.ll_msg_contact_panel);
        			_messageHolder.contactPanel.setTag(R.id.tag_first, _messageHolder);
        			_messageHolder.contactPanel.setOnClickListener(this.contactClickListener);
        			_messageHolder.contactAvatarView = (NetworkImageView)_convertView.findViewById(R.id.img_face_contact);
        			_messageHolder.contactNameText = (TextView)_convertView.findViewById(R.id.tv_msg_contact_name);
                // position
        			_messageHolder.positionPanel = (LinearLayout)_convertView.findViewById(R.id.ll_msg_position_panel);
        			_messageHolder.positionPanel.setTag(R.id.tag_first, _messageHolder);
        			_messageHolder.positionPanel.setOnClickListener(this.positionClickListener);
        			_messageHolder.positionText = (TextView)_convertView.findViewById(R.id.tv_position);
                // file
        			_messageHolder.filePanel = (LinearLayout)_convertView.findViewById(R.id.ll_msg_file_panel);
        			_messageHolder.filePanel.setTag(R.id.tag_first, _messageHolder);
        			_messageHolder.filePanel.setOnClickListener(this.fileClickListener);
        			_messageHolder.fileNameText = (TextView)_convertView.findViewById(R.id.tv_File_Name);
        			_messageHolder.timeLimitText = (TextView)_convertView.findViewById(R.id.tv_TimeLimit);
        			_messageHolder.fileSizeText = (TextView)_convertView.findViewById(R.id.tv_FileSize);
        		_messageHolder.statusIcon = (ImageView)_convertView.findViewById(R.id.img_search_Icon_mine);
        		_messageHolder.ownInfoLayout = (LinearLayout)_convertView.findViewById(R.id.ll_msg_info_mine);
        		_messageHolder.readText = (TextView)_convertView.findViewById(R.id.tv_readed_mine);
        		_messageHolder.sentTimeText = (TextView)_convertView.findViewById(R.id.tv_msg_time_mine);
        		_messageHolder.fileIcon = (ImageView)_convertView.findViewById(R.id.img_search_Icon_yours);
        		_messageHolder.peerInfoLayout = (LinearLayout)_convertView.findViewById(R.id.ll_msg_info_yours);
        		_messageHolder.peerTimeText = (TextView)_convertView.findViewById(R.id.tv_msg_time_yours);
                // process
        		_messageHolder.progressLayout = (LinearLayout)_convertView.findViewById(R.id.ll_SendProcess);
        		_messageHolder.cancelSendButton = (Button)_convertView.findViewById(R.id.btn_cancel_process);
        		// Both cancel buttons and the resend icon are tagged with the holder directly, not
        		// under tag_first, so their listeners must read the plain tag.
        		_messageHolder.cancelSendButton.setTag(_messageHolder);
        		_messageHolder.cancelSendButton.setOnClickListener(this.cancelClickListener);
        		_messageHolder.sendProgressBar = (ProgressBar)_convertView.findViewById(R.id.pb_SendProcess);
        		_messageHolder.receiveProgressLayout = (LinearLayout)_convertView.findViewById(R.id.ll_ReceiveProcess);
        		_messageHolder.cancelReceiveButton = (Button)_convertView.findViewById(R.id.btn_cancel_process_receive);
        		_messageHolder.cancelReceiveButton.setTag(_messageHolder);
        		_messageHolder.cancelReceiveButton.setOnClickListener(this.cancelClickListener);
                _messageHolder.downloadProgress = (ProgressBar)_convertView.findViewById(R.id.pb_ReceiveProcess);
                // system
                _messageHolder.contentLayout = (LinearLayout)_convertView.findViewById(R.id.ll_padding_top);
                _messageHolder.systemText = (TextView)_convertView.findViewById(R.id.tv_System);
                // msgDates
    		_messageHolder.dateText = (TextView)_convertView.findViewById(R.id.tv_Date);
    		_messageHolder.resendIcon = (ImageView)_convertView.findViewById(R.id.img_resend_icon);
    		_messageHolder.resendIcon.setTag(_messageHolder);
            _messageHolder.resendIcon.setOnClickListener(this.resendClickListener);
    		_messageHolder.defaultHintText = (TextView)_convertView.findViewById(R.id.tv_DefaultHint);
    		_messageHolder.transferSelectButton = (Button)_convertView.findViewById(R.id.ll_TransferSelect);
                // bubble
    		_messageHolder.bubbleFrame = (FrameLayout)_convertView.findViewById(R.id.ff_chatItemlayout);
            _messageHolder.notReadText = (TextView)_convertView.findViewById(R.id.tv_NotRead);
    		// The font setting from getItem9 is parsed as an integer and used as an index into
    		// fontSizeSp; a value outside that array's range would throw here.
    		_messageHolder.notReadText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
    		        AppConfig.fontSizeSp[Integer.valueOf(this.activity.appContext.chatMessageHandler.dataStore.getItem9()).intValue()]);
    		_convertView.setTag(_messageHolder);
        }
        // Stored before the null check below, so even a row that fails to parse keeps its current
        // list position.
        _holder.position = position;
        int _size = this.messages.size();
        // Parsed per bind, since the lazy list holds only raw BaseMessage entries.
        this.currentItem = MessageParser.fromMessage((BaseMessage)this.messages.get(_k));
        // An unparsable message returns the view as it is, which for a recycled view still shows
        // the previous message's content.
        if (this.currentItem == null) {
            return _convertView;
        }
            long messageId = this.currentItem.messageId;
            // Each panel's message id is refreshed for every bind, because a recycled view may
            // have carried another message.
            _messageHolder.textPanel.setTag(R.id.tag_second, messageId);
            _messageHolder.messageText.setTag(R.id.tag_second, messageId);
            // image or video
            _messageHolder.pictureFrame.setTag(R.id.tag_second, messageId);
            // voice
            _messageHolder.voicePanel.setTag(R.id.tag_second, messageId);
            // contact
            _messageHolder.contactPanel.setTag(R.id.tag_second, messageId);
            // position
            _messageHolder.positionPanel.setTag(R.id.tag_second, messageId);
            // file
            _messageHolder.filePanel.setTag(R.id.tag_second, messageId);
            
            // retryCount and flags are reused to carry the row position and the message index into
            // listeners that receive this MessageInfo.
            currentItem.retryCount = position;
            currentItem.flags = _k;
            _holder.message = currentItem;
            // For a message with a transfer running, the tracked entry is replaced by this fresh
            // object, keeping its height. That way the transfer and this row hold the same
            // instance.
            if (OfflineService.appModel.fileTransferManager.transferIndex.containsKey(_holder.message.messageId)) {
                this.currentItem.height = ((MessageInfo) OfflineService.appModel.fileTransferManager.transferIndex.get(_holder.message.messageId)).height;
                OfflineService.appModel.fileTransferManager.transferIndex.put(_holder.message.messageId, this.currentItem);
                _holder.message = this.currentItem;
            }
            byte _status = this.currentItem.status;
            // A message is treated as one's own when its readTime equals the user's moloid; own
            // messages are right-aligned with no avatar or name.
            int _msg_mine = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() == currentItem.readTime ? 1:0;
            if (_msg_mine != 0) {
                _holder.senderAvatarView.setVisibility(View.GONE);
                _holder.nameText.setVisibility(View.GONE);
                _holder.peerInfoLayout.setVisibility(View.GONE);
                _holder.ownInfoLayout.setVisibility(View.VISIBLE);
                _holder.messagePanel.setGravity(Gravity.RIGHT);
            } else {
                _holder.senderAvatarView.setVisibility(View.VISIBLE);
                _holder.peerInfoLayout.setVisibility(View.VISIBLE);
                _holder.ownInfoLayout.setVisibility(View.GONE);
                _holder.messagePanel.setGravity(Gravity.LEFT);
                // Room type 1 hides sender names on others' messages; every other room type shows
                // them.
                if (this.activity.roomInfo.roomType == 1) {
                    _holder.nameText.setVisibility(View.GONE);
                } else {
                    _holder.nameText.setVisibility(View.VISIBLE);
                }
            }
            
            // Tracked transfers show the upload bar for one's own messages and the download bar
            // for others.
            if (OfflineService.appModel.fileTransferManager.transferIndex.containsKey(_holder.message.messageId)) {
                if (_msg_mine != 0) {
                    _holder.progressLayout.setVisibility(View.VISIBLE);
                    _holder.receiveProgressLayout.setVisibility(View.GONE);
                } else {
                    _holder.receiveProgressLayout.setVisibility(View.VISIBLE);
                    _holder.progressLayout.setVisibility(View.GONE);
                }
            } else if (!activity.appContext.fileTransferManager.isTransferring(_holder.message)) {
                _holder.sendProgressBar.setProgress(0);
                _holder.sendProgressBar.setProgress(0);
                _holder.progressLayout.setVisibility(View.GONE);
                _holder.receiveProgressLayout.setVisibility(View.GONE);
            }
            
            // init layout
            {
            	// Every optional part is hidden first, because recycled views keep the visibility
            	// of their previous message; the switch below then shows only what this status
            	// needs.
            	_holder.bubbleFrame.setVisibility(FrameLayout.VISIBLE);
            	_holder.bubbleLayout.setVisibility(LinearLayout.GONE);
            	
            	_holder.pictureFrame.setVisibility(FrameLayout.GONE);
            	_holder.errorImage.setVisibility(FrameLayout.GONE);
            	_holder.textPanel.setVisibility(LinearLayout.GONE);
            	_holder.voicePanel.setVisibility(LinearLayout.GONE);
            	_holder.contactPanel.setVisibility(LinearLayout.GONE);
            	_holder.positionPanel.setVisibility(LinearLayout.GONE);
            	_holder.filePanel.setVisibility(LinearLayout.GONE);
            	_holder.defaultHintText.setVisibility(TextView.GONE);
            	_holder.statusIcon.setVisibility(ImageView.GONE);
            	_holder.fileIcon.setVisibility(ImageView.GONE);
            	_holder.notReadText.setVisibility(View.GONE);
            	_holder.contentLayout.setVisibility(LinearLayout.GONE);
            	_holder.systemText.setVisibility(TextView.GONE);
            	_holder.dateText.setVisibility(View.GONE);
            	// Date header text is 4 units smaller than the message font, unless the day-header
            	// branch below resets it.
            	_holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            	        AppConfig.fontSizes[Integer.parseInt(activity.appContext.chatMessageHandler.dataStore.getItem9())].intValue() - 4);
            	_holder.resendIcon.setVisibility(ImageView.GONE);
            	_holder.messageText.setCompoundDrawables(null, null, null, null);
            	_holder.thumbnailView.setVisibility(View.GONE);
            	_messageHolder.bubbleLayout.setBackgroundDrawable(_msg_mine != 0 ?
            			activity.getResources().getDrawable(R.drawable.frame_message_mine_style) :
            				activity.getResources().getDrawable(R.drawable.frame_message_you_style));
            	
                // This first switch only chooses which panels are visible; the second switch on
                // status further down fills them with content.
                switch (_status) {
                case 6 :// it is video
                    _holder.pictureFrame.setVisibility(FrameLayout.VISIBLE);
                    _holder.errorImage.setVisibility(FrameLayout.VISIBLE);
                    break;
                case 106:// call record
                    _holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            AppConfig.fontSizes[Integer.parseInt(activity.appContext.chatMessageHandler.dataStore.getItem9())].intValue());
                    _holder.textPanel.setVisibility(LinearLayout.VISIBLE);
                    _holder.messageText.setTextColor(Color.rgb(108, 101, 99));
                    _holder.bubbleLayout.setVisibility(View.VISIBLE);
                    break;
                case 0: // system
                    _holder.systemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSizeSp[Integer.valueOf(activity.appContext.chatMessageHandler.dataStore.getItem9()).intValue()]);
                    _holder.ownInfoLayout.setVisibility(View.GONE);
                    _holder.peerInfoLayout.setVisibility(View.GONE);
                    _holder.senderAvatarView.setVisibility(View.GONE);
                    _holder.systemText.setVisibility(View.VISIBLE);
                    break;
                case 1 : // text
                    _holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            AppConfig.fontSizes[Integer.parseInt(activity.appContext.chatMessageHandler.dataStore.getItem9())].intValue());
                    _holder.textPanel.setVisibility(View.VISIBLE);
                    _holder.messageText.setTextColor(this.activity.getResources().getColor(R.color.chatmsg_adapter_textmsg_tv));
                    _holder.bubbleLayout.setVisibility(View.VISIBLE);
                    TextView textView = _holder.messageText;
                    int _maxWidth;
                    if ( _msg_mine!=0) {
						// One's own text may use the whole screen width; others' text is capped at
						// maxBubbleWidth to leave room for the avatar.
						_maxWidth = OfflineService.screenWidth;
					}else {
						_maxWidth = (int) maxBubbleWidth;
					}
                    textView.setMaxWidth(_maxWidth);
                    break;
                case 3 : // voice
                    _holder.voicePanel.setVisibility(LinearLayout.VISIBLE);
                    _holder.bubbleLayout.setVisibility(View.VISIBLE);
                    break;
                case 4 : // file
                    _holder.filePanel.setVisibility(LinearLayout.VISIBLE);
                    _holder.bubbleLayout.setVisibility(View.VISIBLE);
                    break;
                case 2 : // image
                case 100 : // emotion
                case 101 : // emotion
                    // Pictures and the two emoticon kinds show only the picture frame, without the
                    // bubble background.
                    _holder.pictureFrame.setVisibility(FrameLayout.VISIBLE);
                    break;
                case 102 : // contact
                    _holder.contactPanel.setVisibility(View.VISIBLE);
                    _holder.bubbleLayout.setVisibility(View.VISIBLE);
                    break;
                case 103 : // place
                    _holder.positionPanel.setVisibility(View.VISIBLE);
                    _holder.positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            AppConfig.fontSizes[Integer.parseInt(activity.appContext.chatMessageHandler.dataStore.getItem9())].intValue());
                    _holder.bubbleLayout.setVisibility(View.VISIBLE);
                    break;
                default :
                    break;
                }
            }
            // contentLayout is shown only on the last row of the adapter.
            if (position == this.getCount() - 1) {
            	_holder.contentLayout.setVisibility(LinearLayout.VISIBLE);
            }
            // Binding the newest message hides the activity's new-message notice.
            if (_k == _size - 1) {
                this.activity.newMsgText.setVisibility(View.GONE);
            }

            // Both strings come from sendTime converted by toLocalTime: the time as "HH:mm" and
            // the day as "MM/dd" plus a weekday.
            String msgTime = this.timeFormat.format(Long.valueOf(CommonUtils.toLocalTime(this.currentItem.sendTime)));
            String _timeDay = this.dateFormat.format(Long.valueOf(CommonUtils.toLocalTime(this.currentItem.sendTime)));
            // One's own non-system message: only msgType 2 shows its send time, and other types
            // keep the space with INVISIBLE.
            if (currentItem.status != 0 && currentItem.readTime == OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid()) {
            	if (currentItem.msgType == 2) {
            		_holder.sentTimeText.setVisibility(TextView.VISIBLE);
            		_holder.sentTimeText.setText(msgTime);
				}else {
					_holder.sentTimeText.setVisibility(TextView.INVISIBLE);
				}
            	// The read label needs a positive duration and msgType 2 and is not used for call
            	// records. Room types 2 and 4 add duration as a number after the word.
            	if (this.currentItem.duration > 0 && currentItem.msgType == 2) {
                    if (this.currentItem.status != 106) {
                    	_holder.readText.setVisibility(View.VISIBLE);
                        if (this.activity.roomInfo.roomType == 2||this.activity.roomInfo.roomType == 4) {
                        	_holder.readText.setText(OfflineService.instance.getString(R.string.read) + " " + this.currentItem.duration);
                        } else {
                        	_holder.readText.setText(OfflineService.instance.getString(R.string.read));
                        }
                    }
                    else{
                    	_holder.readText.setVisibility(TextView.INVISIBLE);
                    }
                } else {
                	_holder.readText.setVisibility(TextView.GONE);
                }
            } else if (currentItem.status != 0) {
            	// Others' messages use the friend's display name when senderName is known,
            	// otherwise extraData.
            	MoloUser _friend = this.activity.appContext.friendManager.findPlayerByKey(this.currentItem.senderName);
            	if (_friend == null) {
            		_holder.nameText.setText(this.currentItem.extraData);
            	} else {
            		_holder.nameText.setText(_friend.getShowName());
            	}
            	this.activity.attachmentPanel.showAvatar(this.currentItem.senderName, _holder.senderAvatarView);
            	_holder.peerTimeText.setText(msgTime);
            }
            
            // day text
            if (this.currentItem.msgType == 2) {
                if (_k != 0) {
                    // Reads the message before this one in the full list, not the previous row, so
                    // the first row of a window still compares with its real predecessor.
                    MessageInfo _it = MessageParser.fromMessage((BaseMessage)this.messages.get(_k - 1));
                    if (_it != null && !_timeDay.equals(this.dateFormat.format(Long.valueOf(CommonUtils.toLocalTime(_it.sendTime))))) {
                    	_holder.dateText.setVisibility(TextView.VISIBLE);
                    	_holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                AppConfig.fontSizeSp[Integer.valueOf(this.activity.appContext.chatMessageHandler.dataStore.getItem9()).intValue()]);
                    	_holder.dateText.setText(_timeDay);
                    }
                } else {
                	_holder.dateText.setVisibility(TextView.VISIBLE);
                	_holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            AppConfig.fontSizeSp[Integer.valueOf(this.activity.appContext.chatMessageHandler.dataStore.getItem9()).intValue()]);
                	_holder.dateText.setText(_timeDay);
                }
            }
            convertView = _convertView;
            // Removes dimming left by a previous bind; it is reapplied below if this row still
            // needs it.
            convertView.clearAnimation();
            // Selection boxes appear in transfer or delete mode for every message except status 0.
            if ((this.activity.chatMode == 10003|| this.activity.chatMode == 10005) && _messageHolder.message.status != 0) {
                _messageHolder.transferSelectIcon.setVisibility(View.VISIBLE);
                _messageHolder.transferSelectButton.setVisibility(View.VISIBLE);
                _messageHolder.transferSelectButton.setTag(messageId);
                _messageHolder.transferSelectButton.setOnClickListener(this.transferClickListener);
                if (this.activity.selectedMessages.contains(messageId)) {
                    CommonUtils.setCheckedImage(_messageHolder.transferSelectIcon, true);
                } else {
                    CommonUtils.setCheckedImage(_messageHolder.transferSelectIcon, false);
                    // With ten or more messages selected, every unselected row is dimmed.
                    if (this.activity.selectedMessages.size() >= 0xA) {
                        convertView.startAnimation(this.dimAnimation);
                    }
                }
            } else {
                _messageHolder.transferSelectIcon.setVisibility(View.GONE);
                _messageHolder.transferSelectButton.setVisibility(View.GONE);
            }
            // For a read message of msgType 0, the resend icon appears once more than 600000 ms
            // (10 minutes) have passed since sending; before that it only keeps its space.
            if (currentItem.isRead && currentItem.msgType == 0) {
                Log.e("\u8a0a\u606f" + _k + "\u7684ID=", String.valueOf(_messageHolder.message.messageId));
                if (System.currentTimeMillis() - CommonUtils.toLocalTime(this.currentItem.sendTime) > 600000) {
                	_messageHolder.resendIcon.setVisibility(ImageView.VISIBLE);
                } else {
                	_messageHolder.resendIcon.setVisibility(ImageView.INVISIBLE);
                }
                // In selection mode such a message cannot be selected, and its row is dimmed;
                // outside selection mode its long-click menus are removed.
                if ((this.activity.chatMode == 10003|| this.activity.chatMode == 10005)) {
                    _messageHolder.transferSelectButton.setOnClickListener(null);
                    convertView.startAnimation(this.dimAnimation);
                } else {
                	_messageHolder.messageText.setOnLongClickListener(null);
                	_messageHolder.textPanel.setOnLongClickListener(null);
                	_messageHolder.filePanel.setOnLongClickListener(null);
                	_messageHolder.positionPanel.setOnLongClickListener(null);
                	_messageHolder.contactPanel.setOnLongClickListener(null);
                	_messageHolder.voicePanel.setOnLongClickListener(null);
                	_messageHolder.pictureFrame.setOnLongClickListener(null);
                }
            } else {
            	// Every other message gets long-click menus: the text panels get the copy-style
            	// listener, and the rest get the transfer and delete one.
            	_messageHolder.messageText.setOnLongClickListener(this.textLongClickListener);
            	_messageHolder.textPanel.setOnLongClickListener(this.textLongClickListener);
            	_messageHolder.filePanel.setOnLongClickListener(this.generalLongClickListener);
            	_messageHolder.positionPanel.setOnLongClickListener(this.generalLongClickListener);
            	_messageHolder.contactPanel.setOnLongClickListener(this.generalLongClickListener);
            	_messageHolder.voicePanel.setOnLongClickListener(this.generalLongClickListener);
            	_messageHolder.pictureFrame.setOnLongClickListener(this.generalLongClickListener);
            }
            // Fills the panels made visible by the first switch with content from this message's
            // status.
            int _status1 = this.currentItem.status;
            switch (_status1) {
            case 0 : {
            	// System messages drop the bubble and name and show the time above the formatted
            	// content in systemText.
            	_holder.bubbleFrame.setVisibility(View.GONE);
                // Called for each system row that is bound.
                this.activity.updateTitle();
                _holder.nameText.setVisibility(View.GONE);
                BaseMessage _inSys = (BaseMessage) this.messages.get(_k);
                _holder.systemText.setText(msgTime + "\n" + AppUtils.formatMessageContent(_inSys.getContent()));
                break;
            }
            case 1 :
                // The text shown is built from a fixed prefix and senderAvatar, and the activity's
                // current search text is passed in for highlighting.
                String _content = "01\t" + this.currentItem.senderAvatar;
                Spannable _span = EmoticonParser.parseWithKeyword(this.activity, _content, this.activity.searchInput.getText().toString());
                _holder.messageText.setGravity(Gravity.NO_GRAVITY);
                _holder.messageText.setLayoutParams(this.textParams);
                _holder.messageText.setText(_span);
                // While search results exist, the one message whose id equals searchMsgTime gets a
                // marker: statusIcon on one's own side, fileIcon on the other.
                if (this.activity.searchResults != null && this.activity.searchResults.size() > 0 && messageId == this.activity.searchMsgTime) {
                	(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() == this.currentItem.readTime ? _holder.statusIcon : _holder.fileIcon).setVisibility(ImageView.VISIBLE);
                }
                break;
            case 2 : {
                MsgPicInfo _pic = (MsgPicInfo)this.currentItem.extraInfo;
                // show the upload progress of an own picture that is still being sent
                if (this.currentItem.readTime == OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() && this.currentItem.msgType == 1
                        && _pic != null
                        && this.activity.appContext.fileTransferManager.pendingDownloads.containsKey("u" + this.currentItem.readTime + "_" + _pic.fileName)) {
                    _holder.progressLayout.setVisibility(View.VISIBLE);
                    _holder.sendProgressBar.setProgress(((Integer) this.activity.appContext.fileTransferManager.pendingDownloads
                            .get("u" + this.currentItem.readTime + "_" + _pic.fileName)).intValue());
                }
                // Scales a wide picture to half the screen width and a tall one to a third of the
                // screen height. Example: on a 1080x1920 screen, 2000x1000 gives scale 0.27 and
                // 540x270, while 1000x2000 gives 0.32 and 320x640.
                if (_pic != null && _pic.width != 0 && _pic.height != 0) {
                    float _scale = _pic.width >= _pic.height ? OfflineService.screenWidth / 2.0f / _pic.width : OfflineService.screenHeight / 3.0f / _pic.height;
                    // scaleMode holds the computed height and cornerMode the width; both the
                    // thumbnail and its frame are sized from them.
                    _holder.thumbnailView.scaleMode = ((int)(_pic.height * _scale));
                    _holder.thumbnailView.cornerMode = ((int)(_pic.width * _scale));
                } else {
                    // An unknown size falls back to a square a third of the screen width wide.
                    _holder.thumbnailView.scaleMode = ((OfflineService.screenWidth) / 3);
                    _holder.thumbnailView.cornerMode = ((OfflineService.screenWidth) / 3);
                }
                _holder.thumbnailView.getLayoutParams().height = _holder.thumbnailView.scaleMode;
                _holder.thumbnailView.getLayoutParams().width = _holder.thumbnailView.cornerMode;
                _holder.thumbnailView.setVisibility(View.VISIBLE);
                _holder.pictureFrame.getLayoutParams().height = _holder.thumbnailView.scaleMode;
                _holder.pictureFrame.getLayoutParams().width = _holder.thumbnailView.cornerMode;
                _holder.pictureFrame.setOnClickListener(this.mediaClickListener);
                _holder.pictureFrame.setBackgroundResource(R.drawable.transparent);
                _holder.errorImage.setVisibility(View.GONE);
                // ImageFailCallback gets this message and holder, so a failed load can update the
                // right row.
                this.activity.emotionPanel.loadMessageWithCallback(this.currentItem, _holder.thumbnailView, new ImageFailCallback(this, this.currentItem, _holder));
                break;
            }
            case 102 :
                MsgContactInfo _msgContactInfo = (MsgContactInfo)this.currentItem.extraInfo;
                MoloUser friend;
                if (_msgContactInfo != null) {
                	friend = this.activity.appContext.friendManager.findPlayer(_msgContactInfo.moloID);
                	// A contact card whose user has no moloKey yet is filled from the card's own
                	// key, name, status and head.
                	if (TextUtils.isEmpty(friend.getMoloKey())) {
                		friend.setMoloKey(_msgContactInfo.moloKey);
                		friend.setName(_msgContactInfo.name);
                		friend.setStatus(_msgContactInfo.status);
                		friend.setHeadCT(_msgContactInfo.head);
                		friend.setChatroomKey(friend.getChatroomKey());
                	}
                	// The avatar is looked up by the contact's moloKey, which is filled in just
                	// above when it was missing.
                	this.activity.attachmentPanel.showAvatar(friend.getMoloKey(), _holder.contactAvatarView);
                	_holder.contactNameText.setText(friend.getShowName());
                }
                _holder.contactPanel.setTag(R.id.tag_second, messageId);
                break;
            case 3 :
                MsgVoiceInfo _voice = (MsgVoiceInfo)this.currentItem.extraInfo;
                if (_voice != null) {
                	// Called on each bind of a voice row that has voice info.
                	this.activity.appContext.fileTransferManager.ensureVoiceDownloaded(this.currentItem);
                    // Only the row whose message index equals playingPosition shows elapsed time.
                    // That row's text view is kept in voiceTimeView, so a running countdown can
                    // write to it.
                    if (_k != this.playingPosition) {
                        _holder.voiceDurationText.setText(ChatHistoryAdapter.formatDuration(_voice.length));
                    } else {
                    	this.voiceTimeView = _holder.voiceDurationText;
                    	_holder.voiceDurationText.setText(ChatHistoryAdapter.formatDuration(this.voiceElapsed));
                    }
                }
                break;
            case 4 :
                MsgFileInfo _file = (MsgFileInfo)this.currentItem.extraInfo;
                _holder.fileNameText.setText(_file.realName);
                // Sizes under 1024 show as bytes; larger ones show as whole kilobytes rounded
                // down, for example 1536 gives "1KB".
                if (_file.fileSize < 1024) {
                    _holder.fileSizeText.setText(Long.parseLong(_file.fileSize+"") + "Byte");
                } else {
                    _holder.fileSizeText.setText(Long.parseLong(_file.fileSize+"") / 1024 + "KB");
                }

                break;
            case 6 :
                MsgVideoInfo _video = (MsgVideoInfo)this.currentItem.extraInfo;
                // Same sizing rule as pictures: half the screen width for wide frames, a third of
                // the screen height for tall ones, and a third-width square when the size is
                // unknown.
                if (_video != null && _video.width != 0 && _video.height != 0) {
                    float _arg6_1 = _video.width >= _video.height ? (OfflineService.screenWidth) / 2.0f / _video.width : (OfflineService.screenHeight) / 3.0f / _video.height;
                    _holder.thumbnailView.scaleMode = ((int)(_video.height * _arg6_1));
                    _holder.thumbnailView.cornerMode = ((int)(_video.width * _arg6_1));
                } else {
                    _holder.thumbnailView.scaleMode = ((OfflineService.screenWidth) / 3);
                    _holder.thumbnailView.cornerMode = ((OfflineService.screenWidth) / 3);
                }
                _holder.thumbnailView.getLayoutParams().height = _holder.thumbnailView.scaleMode;
                _holder.thumbnailView.getLayoutParams().width = _holder.thumbnailView.cornerMode;
                _holder.pictureFrame.getLayoutParams().height = _holder.thumbnailView.scaleMode;
                _holder.pictureFrame.getLayoutParams().width = _holder.thumbnailView.cornerMode;
                _holder.pictureFrame.setBackgroundResource(R.color.transparent);
                _holder.thumbnailView.setVisibility(View.VISIBLE);
                _holder.errorImage.setVisibility(View.VISIBLE);
                // The play icon is drawn over the video thumbnail; ImageLoadCallback receives the
                // holder and message for this row.
                _holder.errorImage.setImageResource(R.drawable.icon_voiceplay);
                this.activity.emotionPanel.loadMessageWithCallback(this.currentItem, _holder.thumbnailView, new ImageLoadCallback(this, _holder, this.currentItem));
                break;
            case 100 :
            case 101 :
                // Emoticons get the delete-only long-click listener, which replaces the general
                // one set above.
                _holder.pictureFrame.setOnLongClickListener(this.fileLongClickListener);
                _holder.pictureFrame.setBackgroundResource(R.drawable.transparent);
                _holder.thumbnailView.scaleMode = ((OfflineService.screenWidth) / 3);
                _holder.thumbnailView.cornerMode = ((OfflineService.screenWidth) / 3);
                _holder.thumbnailView.getLayoutParams().height = _holder.thumbnailView.scaleMode;
                _holder.thumbnailView.getLayoutParams().width = _holder.thumbnailView.cornerMode;
                _holder.thumbnailView.setVisibility(View.VISIBLE);
                _holder.pictureFrame.getLayoutParams().height = _holder.thumbnailView.scaleMode;
                _holder.pictureFrame.getLayoutParams().width = _holder.thumbnailView.cornerMode;
                // The tag on thumbnailView is 1 for others' emoticons and 0 for one's own; one's
                // own frame is also widened by the value AppUtils.dpToPx returns.
                _holder.thumbnailView.setTag(1);
                if (OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() == this.currentItem.readTime) {
                	_holder.pictureFrame.getLayoutParams().width += AppUtils.dpToPx(this.activity);
                	_holder.thumbnailView.setTag(0);
                }

                this.activity.emotionPanel.loadMessage(this.currentItem, _holder.thumbnailView);
                // In transfer mode emoticons cannot be selected and are dimmed; delete mode leaves
                // them selectable.
                if (this.activity.chatMode != 10003) break;
                _holder.transferSelectButton.setOnClickListener(null);
                convertView.startAnimation(this.dimAnimation);
                break;
            case 103 :
                MsgLocationInfo _msgPosInfo = (MsgLocationInfo)this.currentItem.extraInfo;
                _holder.positionText.setText(OfflineService.instance.getString(R.string.position_Msg) + ":" + _msgPosInfo.address);
                break;
            case 106 : {
                String moloKey = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();
                MsgTalkInfo _talk = (MsgTalkInfo)this.currentItem.extraInfo;
                // Talk types 0, 1 and 3 show "no answer" to the caller and "missed call" to the
                // other side. Type 2 shows "cancel" to the caller and "reject" to the other side.
                // The caller is the one whose senderName equals one's own moloKey.
                switch (_talk.type) {
                case 0 :
                case 1 :
                case 3 :
                    if (this.currentItem.senderName.equals(moloKey)) {
                        _holder.messageText.setText(OfflineService.instance.getString(R.string.no_Answer2));
                    } else {
                        _holder.messageText.setText(OfflineService.instance.getString(R.string.miss_Call));
                    }
                    break;
                case 2 :
                    if (this.currentItem.senderName.equals(moloKey)) {
                        _holder.messageText.setText(OfflineService.instance.getString(R.string.cancel));
                    } else {
                        _holder.messageText.setText(OfflineService.instance.getString(R.string.reject));
                    }
                    break;
                case 4 : {
                    // call length as mm:ss
                    int _minutes = _talk.time / 1000 / 60;
                    // Example: 125000 ms gives 2 minutes and 5 seconds, padded to "02:05". Minutes
                    // are not capped, so 100 minutes read "100:00".
                    String _seconds = String.valueOf(_talk.time / 1000 - _minutes * 60);
                    String _minuteText = String.valueOf(_minutes);
                    String _secondPart = _seconds.length() == 1 ? "0" + _seconds : _seconds;
                    String _minutePart = _minuteText.length() == 1 ? "0" + _minuteText : _minuteText;
                    _holder.messageText.setText(_minutePart + ":" + _secondPart);
                    break;
                }
                default :
                    break;
                }
                int _iconRes;
                // Completed calls (type 4) get the voice-call icon and all other types the phone
                // icon; blue for one's own records and yellow for others'.
                if (_talk.type != 4) {
                    if (OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() == this.currentItem.readTime) {
                        _iconRes = R.drawable.icon_blue_phone;
                    } else {
                        _iconRes = R.drawable.icon_yellow_phone;
                    }
                } else {
                    if (OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() == this.currentItem.readTime) {
                        _iconRes = R.drawable.icon_blue_voicecall;
                    } else {
                        _iconRes = R.drawable.icon_yellow_voicecall;
                    }
                }
                Drawable _callIcon = this.activity.getResources().getDrawable(_iconRes);
                // The icon is a square one eighth of the screen width wide, placed above the text.
                _callIcon.setBounds(0, 0, OfflineService.screenWidth / 8, OfflineService.screenWidth / 8);
                _holder.messageText.setCompoundDrawables(null, _callIcon, null, null);
                _holder.messageText.setLayoutParams(this.phoneParams);
                _holder.messageText.setGravity(Gravity.CENTER);
                // As with emoticons, call records are dimmed and cannot be selected in transfer
                // mode only.
                if (this.activity.chatMode != 10003) break;
                _holder.transferSelectButton.setOnClickListener(null);
                convertView.startAnimation(this.dimAnimation);
                break;
            }
            default :
                // Unknown statuses show a default hint instead of content, and in transfer mode
                // they are dimmed and cannot be selected.
                _holder.defaultHintText.setVisibility(TextView.VISIBLE);
                if (this.activity.chatMode != 10003) break;
                _holder.transferSelectButton.setOnClickListener(null);
                convertView.startAnimation(this.dimAnimation);
                break;
            }
            // Compared against the message index, so the marker follows the message when the
            // window moves.
            if (_k == this.unreadPosition && this.unreadPosition > 0) {
            	_holder.notReadText.setVisibility(TextView.VISIBLE);
            } else {
            	_holder.notReadText.setVisibility(TextView.GONE);
            }
            convertView.setVisibility(View.VISIBLE);
        long endTime1 = System.currentTimeMillis();
        // Logs the message id and how many milliseconds this bind took.
        Log.i("USETIMETEST", messageId + "=" + (endTime1 - startTime1));
        return convertView;
    }

    public final boolean isLastMessageSystem() {
        // False for a null or empty list.
        if (this.messages != null && this.messages.size() > 0 && ((BaseMessage)this.messages.get(this.messages.size() - 1)).getMsgType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when playback never started. playingPosition and voiceElapsed are left as they
     * are.
     */
    public final void stopPlayback() {
        if (this.playbackThread != null) {
            this.handler.removeCallbacks(this.progressRunnable);
            this.playbackThread.interrupt();
        }
    }

    /**
     * Newest message whose type is not 0, parsed; null when the list is empty or holds only system
     * messages.
     */
    public final MessageInfo getLastRealInfo() {
        MessageInfo _inMessage = null;
        int i = this.messages.size() - 1;
        while (i >= 0) {
            if (((BaseMessage)this.messages.get(i)).getMsgType() != 0) {
                _inMessage = MessageParser.fromMessage((BaseMessage)this.messages.get(i));
                break;
            } else {
                --i;
            }
        }
        return _inMessage;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Without room info nothing is posted, so the list does not change. Otherwise message
        // 11019 asks the data thread to reload this room; the redraw itself comes only through
        // refresh or setMessages.
        if (this.activity.roomInfo != null) {
            Message m = MessageFactory.obtain(11019, this.activity.roomInfo.getChatRoomID());
            OfflineService.appModel.postToDataThread(m);
        }
    }
}
