/*
 * Shows one chat room's message history with its input bar, and switches the bottom bar between
 * text, voice, add-friend, transfer, delete, search and select layouts. Loading, searching and
 * sending are posted to the data thread as MessageFactory requests (codes such as 11008, 11012 and
 * 11009). Results come back through the ChatUiListener and Callback methods, such as onRoomInfo,
 * onMessagesLoaded and onSearchResult, which update the views. onResume reads the intent's room
 * id, search id and start type and registers those listeners; onPause removes them. The roomInfo
 * field is the shared state: several methods return early while it is null, and refreshRoomView
 * and setChatMode derive the visible panels from its room type and block state, while backAction
 * holds what the back button does next.
 */
package molo.chathistory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.controller.chat.ui.ChatUiListener;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.TimeUtils;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgLocationInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.a.util.AppUtils;
import molo.a.util.EmoticonParser;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.cropimage.CropImageActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.image.EmotionManager;
import molo.gui.image.ImageLoader;
import molo.gui.image.RecordPanel;
import molo.gui.utils.ActionCallback;
import molo.gui.utils.ConfirmPanel;
import molo.util.CommonUtils;
import molo.main.MainActivity;
import molo.passlock.InputPassActivtiy;
import molo.pushdialog.PushDialogActivity;
import molo.pushdialog.PushDialogSleepActivity;
import molo.setting.BackgroundSetting;
import molo.ser.chat.ContactBase;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatUiListener and Callback so that the chat records and record delegate of
 * ConversationHandler can call back into it; in this class they are registered in onResume and
 * removed in onPause.
 */
public class ChatHistoryActivity extends moloProcActivity implements ChatUiListener, Callback {
    public Button transferButton;
    public Button cancelTransferButton;
    public Button lockFriendButton;
    public Button addFriendModeButton;
    public LinearLayout addFriendPanel;
    public FrameLayout typeTextPanel;
    public Button emotionButton;
    /**
     * The draft text box: updateSendState reads its text to choose between the send and voice-call
     * buttons, and sendInputText reads it and then clears it.
     */
    public MyEditText inputEdit;
    public LinearLayout sendButtonPanel;
    public Button changeTypeButton;
    public ViewFlipper changeTypeFlipper;
    public ViewFlipper submenuFlipper;
    /**
     * EmotionPanel shown inside emotionPanelContainer; showMoreMenu picks its tab and
     * refreshRoomView calls refresh on it.
     */
    public EmotionPanel moreMenu;
    public FrameLayout emotionPanelContainer;
    public FrameLayout mediaStoragePanel;
    public LinearLayout transferPanel;

    public Button otherButton;
    public ImageView downIcon;
    public FrameLayout roomSettingPanel;
    ChatMemberAdapter memberAdapter;

    public LinearLayout searchBar;
    public AutoCompleteTextView searchInput;
    ImageView searchIcon;
    public ChatChoicePanel chatToolPanel;

    /**
     * What the back button runs next; when null, onBackPressed finishes with result 2. Modes and
     * panels assign one of the ActionCallback fields below, and several paths reset it to null
     * when they close the submenu.
     */
    public ActionCallback backAction;
    public FrameLayout voiceMsgContainer;
    public TextView tvVoiceMsg;
    public TextView tvVoiceTime;
    public FrameLayout voiceRecordPanel;
    public TextView voiceRecordTimeText;

    /**
     * The message list; its child views carry MessageViewHolder tags that the progress methods
     * update in place, and its scroll callback is listScrollCallback.
     */
    public SListView messageList;

    /**
     * Set from the intent's "type" extra in onResume, -1 when the extra is absent.
     */
    private int startType;
    public FrameLayout chatPanel;

    ProgressBar loadingBar;
    /**
     * Lazy result of the last search; it is closed before a different list replaces it and when
     * resetInput drops it.
     */
    public LazyList searchResults;

    public LinearLayout voicePanelLayout;

    /**
     * Cleared by refreshMessages once the new window has been applied.
     */
    boolean blockedFlag = false;

    /**
     * The mode last passed to setChatMode while a room was loaded, one of the CHAT_MODE_ values;
     * onResume shows the search bar when it is CHAT_MODE_SEARCH.
     */
    int chatMode;
    public HorizontalScrollView memberHeadBar;
    public FrameLayout memberHeadBarContainer;
    public GridView memberGrid;
    public FrameLayout chatBackground;
    public EmotionManager emotionPanel;

    public LinearLayout msgBar;
    public TextView memberCountText;
    public FrameLayout noInternetBar;
    public Button contentSearchButton;
    public ImageButton preSearchButton;
    public ImageButton nextSearchButton;
    public Button cancelSearchButton;
    public TextView searchPositionText;
    public TableLayout titleTable;
    public TextView newMsgText;
    public Button closeNoInternetButton;
    public ConversationHandler chatEventRegistry;
    public ImageLoader attachmentPanel;
    /**
     * Read by refreshMessages as the adapter's new window offset.
     */
    int unreadCount = 0;

    public ImageView remindIcon;
    public TextView titleText;
    public FrameLayout searchPanel;
    DataManager appContext;
    /**
     * The room on screen; it stays null until onRoomInfo delivers one, and several methods return
     * or skip work while it is null.
     */
    ExtendedChatRoom roomInfo;
    MoloUser friendInfo;
    InputMethodManager inputMethodManager;
    /**
     * Messages picked in transfer mode; setChatMode enables the transfer button only when this
     * list is not empty.
     */
    public List selectedMessages;
    /**
     * Baseline message count: taken from the first loaded result while it is still 0, then moved
     * forward by onNewMessage, which shifts the adapter window by the difference.
     */
    int initialMsgCount;
    private LinearLayout voiceCallButtonPanel;
    private ImageView voiceCallIcon;
    boolean needReload = true;

    /**
     * Updated only by the text and add-friend branches of setChatMode.
     */
    int lastChatMode;

    /**
     * Submenu panel held in submenuFlipper; setMenuType receives 1 to 6 from the room type and
     * block state in refreshRoomView and the block callbacks.
     */
    public ChatHistoryMenu chatInputMode;
    PopupWindow popupWindow;

    RecordPanel recordPanel;
    VoiceRecordController voicePanel;
    /**
     * Read from the "initialType" extra in onResume; 9998 triggers the password check there, and
     * 9998 or 9999 make the back button also open MainActivity.
     */
    int initialType = 0;
    /**
     * Set when request 98, the password screen, returns, which keeps onResume from opening that
     * screen again.
     */
    boolean passwordChecked = false;
    private TextView voiceCallText;

    /**
     * Created once in onCreate and reused by showDeleteConfirm, which replaces its content view
     * each time.
     */
    Dialog dialog;
    File pendingFile;

    private TextView blockHintText;
    /**
     * Bound to the thread that constructs the activity; posts the delayed scroll check and the
     * visible-range load.
     */
    Handler mainHandler = new Handler();
    int pendingCount = 0;
    /**
     * Row that refreshMessages selects, clamped up to 0.
     */
    int pendingIndex = 0;
    /**
     * Set to this in onCreate and used as the context for dialogs, toasts and started activities;
     * it is null until onCreate runs.
     */
    ChatHistoryActivity activity4;
    final ChatHistoryActivity instance = this;
    final Context context = this;

    /**
     * Room id from the "roomid" extra in onResume; it picks the room to load and the push messages
     * to mark.
     */
    public String roomId = null;

    /**
     * Values passed to setChatMode; the two transfer modes are also stored as the transfer
     * button's tag.
     */
    public final static int CHAT_MODE_TEXT = 10000;
    public final static int CHAT_MODE_VOICE = 10001;
    public final static int CHAT_MODE_ADDFRIEND = 10002;
    public final static int CHAT_MODE_TRANSFER = 10003;
    public final static int CHAT_MODE_SEARCH = 10004;
    public final static int CHAT_MODE_TRANSFER_DELETE = 10005;
    public final static int CHAT_MODE_SELECT = 10006;

    final int defaultMode = 1;

    /**
     * Stored input setting read in onResume: "1" sets IME_ACTION_NONE on the input, any other
     * value IME_NULL.
     */
    String imeSetting = "";

    /**
     * Lets loadRoomIfReady jump to the first unread message once; the unread and search branches
     * both clear it.
     */
    private boolean firstLoad = true;
    /**
     * Stores a message id: onSearchResult puts the chosen hit's id here, and resetInput sets it
     * back to 0.
     */
    public long searchMsgTime = 0;
    /**
     * Id from the intent's "searchMsgID" extra, -1 when the chat was not opened from a search;
     * when set, onRoomInfo starts a search and loadRoomIfReady jumps to that message instead of
     * the unread position or the bottom.
     */
    private long searchMsgId = -1;
    boolean selectMode = false;
    /**
     * Position within searchResults; a new result set resets it to 0.
     */
    public int searchMsgIndex = 0;
    ChatHistoryAdapter messageAdapter;
    /**
     * Holds the room's group member list from the group manager; loadGroupMembers replaces it and
     * non-group rooms clear it.
     */
    List searchHits = new ArrayList();
    /**
     * onNewMessage does its work only while this is true and clears it at the end;
     * checkAndLoadMore sets it.
     */
    public boolean pendingScroll = false;
    /**
     * Re-created in onCreate; posts the no-internet hint after the delay worked out in
     * onNetworkChanged.
     */
    private Handler delayHandler = new Handler();
    /**
     * Set once loadRoomIfReady has scrolled to the bottom in its default branch.
     */
    boolean initialScrollDone = false;

    /**
     * Raised whenever a room load (request 11008) is posted; loadRoomIfReady does nothing until it
     * is set and then clears it, so the adapter is attached once per load.
     */
    public boolean needRefresh = false;

    /**
     * Default text for the file name dialog opened when request 8 returns.
     */
    String pendingFileName;

    /**
     * These handlers and listeners are built as field initializers and receive this activity, so
     * they exist before onCreate runs.
     */
    Handler scrollHandler = new ListRefreshHandler(this);

    ScrollLoadListener listScrollCallback = new ChatListScrollListener(this);

    View.OnTouchListener listTouchListener = new HistoryTouchListener(this);

    View.OnClickListener prevSearchListener = new PrevMessageClickListener(this);

    View.OnClickListener nextSearchListener2 = new NextMessageClickListener(this);

    public Handler uiHandler = new SearchActionHandler(ChatHistoryActivity.this);

    /**
     * Back-button callbacks: setChatMode assigns transferAction and searchAction, and hideMenus
     * clears backAction only when it is the same object as saveAction or deleteAction.
     */
    public ActionCallback deleteAction = new ChatHidePanelAction(this);
    public ActionCallback saveAction = new SubmenuBackAction(this);
    public ActionCallback cancelAction = new ChangeTypeBackAction(this);
    public ActionCallback fileAction = new VoiceBackAction(this);
    public ActionCallback transferAction = new TransferBackAction(this);
    public ActionCallback searchAction = new ChatClearAction(this);

    /**
     * Detaches the old background's Drawable.Callback before swapping, so the replaced drawable no
     * longer points at chatPanel.
     */
    private void setBackgroundImage(Drawable newImage) {
        if (ChatHistoryActivity.this.chatPanel.getBackground() != null)
            ChatHistoryActivity.this.chatPanel.getBackground().setCallback(null);
        ChatHistoryActivity.this.chatPanel.setBackgroundDrawable(newImage);
    }

    // 加载成员
    private void loadGroupMembers(String roomKey) {
        // The old member list is emptied in place and then the field is pointed at the group
        // manager's list; members with state 1 are copied into a separate list for the grid.
        searchHits.clear();
        List membersAdapterList = new ArrayList();
        searchHits = OfflineService.appModel.groupManager.getGroupMembers(roomKey);
        for (int i = 0; i < ChatHistoryActivity.this.searchHits.size(); i++) {
            if (((GroupMemberImpl) ChatHistoryActivity.this.searchHits.get(i)).getState() == 1) {
                membersAdapterList.add(ChatHistoryActivity.this.searchHits.get(i));
            }
        }
        ChatHistoryActivity.this.memberCountText.setVisibility(View.VISIBLE);
        ChatHistoryActivity.this.memberCountText.setText("(" + membersAdapterList.size() + ")");
        memberAdapter.items = membersAdapterList;
        // The grid gets one column per listed member, each as wide as the head bar is tall: a bar
        // height of 60 px and 4 members give a grid 240 px wide with 4 columns.
        memberGrid.getLayoutParams().width = ChatHistoryActivity.this.memberHeadBar.getLayoutParams().height
                * membersAdapterList.size();
        memberGrid.setNumColumns(membersAdapterList.size());
        memberAdapter.notifyDataSetChanged();

    }

    /**
     * Posts a DelayedScrollRunnable for the given activity on its scrollHandler after 50 ms.
     */
    static void postDelayedScroll(ChatHistoryActivity activity) {
        activity.scrollHandler.postDelayed(new DelayedScrollRunnable(activity), 50L);
    }

    // 更新发送显示状态
    final void updateSendState() {
        // Nothing to update before a room is loaded.
        if (roomInfo == null) {
            return;
        }

        // Group rooms (types 2 and 4) keep the send panel in place and only enable or disable it;
        // other rooms swap it with the voice-call button. Text is judged after trimming, so three
        // spaces count as empty and, in a one-to-one room, show the call button.
        if (roomInfo.roomType == 2 || roomInfo.roomType == 4) {

            if (inputEdit.length() == 0 || "".equals(inputEdit.getText().toString().trim())) {
                sendButtonPanel.setEnabled(false);
            } else {
                sendButtonPanel.setEnabled(true);
            }
        } else {
            // 没有输入文字的时候显示回呼键
            if (inputEdit.length() == 0 || "".equals(inputEdit.getText().toString().trim())) {
                voiceCallButtonPanel.setVisibility(View.VISIBLE);
                sendButtonPanel.setVisibility(View.GONE);
                sendButtonPanel.setEnabled(false);
            } else {
                voiceCallButtonPanel.setVisibility(View.GONE);
                sendButtonPanel.setVisibility(View.VISIBLE);
                sendButtonPanel.setEnabled(true);
            }
        }
    }

    /**
     * Reapplies everything derived from roomInfo: background, title, remind icon, more menu,
     * submenu type, input state and finally the chat mode. onRoomInfo, onResume, refreshView and
     * request 97 call it, so it runs repeatedly for the same room.
     */
    private void refreshRoomView() {
        if (roomInfo == null) {
            return;
        }
        roomInfo.refreshBackground();
        updateTitle();
        // The remind icon marks a room whose message notifications are off.
        if (roomInfo.getNeedNotifyMsg()) {
            remindIcon.setVisibility(View.GONE);
        } else {
            remindIcon.setVisibility(View.VISIBLE);
        }

        moreMenu.refresh();
        // The background setting is stored as JSON. A path ending in "0" selects the message
        // handler's chat background; any other path is decoded from file at full size
        // (inSampleSize 1).
        BackgroundSetting setting = (BackgroundSetting) AppUtils.gson.fromJson(roomInfo.getBackground(),
                BackgroundSetting.class);
        if (setting.backgroundPath.endsWith("0")) {
            setBackgroundImage(appContext.chatMessageHandler.getChatBackground());
        } else {
            BitmapFactory.Options options = CommonUtils.createDecodeOptions();
            options.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeFile(setting.backgroundPath, options);
            setBackgroundImage(new BitmapDrawable(bmp));
        }
        // A blocked contact gets submenu type 2, a disabled input row and no send panel; the text
        // mode set at the end then shows the block hint in place of the input.
        if (appContext.friendManager.isBlocked(roomInfo.serverRoom)) {
            chatInputMode.setMenuType(2, roomInfo);
            inputEdit.setEnabled(false);
            changeTypeButton.setEnabled(false);
            sendButtonPanel.setEnabled(false);
            emotionButton.setEnabled(false);
            sendButtonPanel.setVisibility(View.GONE);
        } else {
            // Submenu types by room: 3 for room type 2, 5 for room type 4, 4 when the server room
            // type is 3, 6 for room type 5, and 1 otherwise. Group rooms also get the send panel
            // made visible and text mode set here.
            if (roomInfo.roomType == 2 || roomInfo.roomType == 4) {
                if (roomInfo.roomType == 2) {
                    chatInputMode.setMenuType(3, roomInfo);
                } else {
                    chatInputMode.setMenuType(5, roomInfo);
                }

                inputEdit.setEnabled(true);
                changeTypeButton.setEnabled(true);
                updateSendState();
                emotionButton.setEnabled(true);
                sendButtonPanel.setVisibility(View.VISIBLE);
                inputEdit.setHint(OfflineService.instance.getString(R.string.textfield_hint_Send));
                inputEdit.setHintTextColor(getResources().getColor(R.color.down_bar_text));
                setChatMode(CHAT_MODE_TEXT);
            } else if (roomInfo.serverRoom.getRoomType() == 3) {
                chatInputMode.setMenuType(4, roomInfo);
            } else if (roomInfo.roomType == 5) {
                chatInputMode.setMenuType(6, roomInfo);
            } else {
                chatInputMode.setMenuType(1, roomInfo);
            }
            inputEdit.setEnabled(true);
            changeTypeButton.setEnabled(true);
            updateSendState();
            emotionButton.setEnabled(true);
            inputEdit.setHint(OfflineService.instance.getString(R.string.textfield_hint_Send));
            inputEdit.setHintTextColor(getResources().getColor(R.color.down_bar_text));
            // Server room type 127 ends in add-friend mode; the return skips the text mode set
            // below.
            if (roomInfo.serverRoom.getRoomType() == 127) {
                setChatMode(CHAT_MODE_ADDFRIEND);
                return;
            }
        }
        setChatMode(CHAT_MODE_TEXT);
    }

    @Override
    public final void notifyMessagesChanged() {
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The position argument only decides whether to move: the list jumps when it lies within one
     * row of either visible edge. With rows 10 to 20 visible, positions up to 10 or from 20 on
     * move the list, while 11 to 19 do not. The target row comes from the adapter's unreadPosition
     * through computeLoadCount, and a scroll check is posted 100 ms later in both cases.
     */
    @Override
    public final void scrollToPosition(int position) {
        boolean shouldScroll = position < messageList.getFirstVisiblePosition() + 1
                || position > messageList.getLastVisiblePosition() - 1;
        if (shouldScroll) {
            messageList.clearFocus();
            int realPos = messageAdapter.computeLoadCount(messageAdapter.unreadPosition, roomId);
            messageList.setSelection(realPos);
        }

        mainHandler.postDelayed(new ScrollCheckRunnable(this), 100L);
    }

    /**
     * The error text is shown as a toast only when handleSpecialMessage returns false for the
     * code.
     */
    @Override
    public final void onSendFailed(int resultCode, String errorMsg) {
        refreshDisplay();
        if (!handleSpecialMessage(resultCode)) {
            Toast.makeText(ChatHistoryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onAddFriendResult(int result, MoloUser user) {
        // The success toast appears only for result 1, but the submenu is reset to type 1 and the
        // mode is chosen again for any result.
        if (result == 1) {
            Toast.makeText(activity4, getString(R.string.add_Friend_Success), Toast.LENGTH_SHORT).show();

        }
        chatInputMode.setMenuType(1, roomInfo);
        setChatMode(roomInfo.serverRoom.getRoomType() == 127 ?
                CHAT_MODE_ADDFRIEND : CHAT_MODE_TEXT);
        refreshDisplay();
    }

    @Override
    public final void onSearchResult(LazyList result) {
        // Only results delivered on the main thread are applied; results from other threads are
        // ignored.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The previous LazyList is closed unless the same object is being delivered again.
            if (searchResults != null && !searchResults.equals(result)) {
                searchResults.close();
            }
            searchResults = result;

            refreshDisplay();

            // With empty search text the result is stored but no jump is made, and the position
            // and cancel controls are hidden.
            if (searchInput.getText().length() != 0) {
                searchMsgIndex = 0;
                ChatHistoryActivity.this.preSearchButton.setVisibility(View.GONE);
                nextSearchButton.setVisibility(View.GONE);
                searchPositionText.setVisibility(View.GONE);
                if (searchResults.size() != 0) {
                    // searchMsgTime is the message chosen in the chats tab's search, else the
                    // first result. The 11012 request then asks the data thread to move to it.
                    searchMsgTime = searchMsgId != -1 ? searchMsgId : ((BaseMessage) searchResults.get(0)).getMsgID();
                    ChatHistoryActivity.this.preSearchButton.setVisibility(View.VISIBLE);
                    nextSearchButton.setVisibility(View.VISIBLE);
                    // 跳转到搜索消息
                    android.os.Message message = MessageFactory.createMessage(11012,
                            roomInfo.getChatRoomID(), searchMsgTime);

                    OfflineService.appModel.postToDataThread(message);
                } else {
                    // No hits shows the not-found hint in the position text.
                    searchPositionText.setText(OfflineService.instance.getString(R.string.hint_searchmsgnotfind));
                    searchPositionText.setVisibility(View.VISIBLE);
                }
                messageAdapter.notifyDataSetChanged();
            } else {
                searchPositionText.setVisibility(View.GONE);
                cancelSearchButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void openImage(NetworkImageView nowView) {
        messageAdapter.activity.attachmentPanel.displayImage("2131165840", nowView);
    }

    /**
     * Member bars are hidden first and the member count is set from the room found in chatManager.
     * When the requested room is already on screen only its views are refreshed; otherwise the
     * list is hidden behind the loading bar, needRefresh is raised for loadRoomIfReady, and
     * request 11008 asks the data thread for the room.
     */
    @Override
    public final void switchRoom(String roomId) {
        memberHeadBar.setVisibility(View.GONE);
        memberHeadBarContainer.setVisibility(View.GONE);
        ExtendedChatRoom roomInfo1 = OfflineService.appModel.chatManager.getChatRoomById(roomId);
        if (roomInfo1 != null
                && (roomInfo1.roomType == 2 || roomInfo1.roomType == 4)) {
            loadGroupMembers(roomId);
        } else {
            searchHits.clear();
            ChatHistoryActivity.this.memberCountText.setVisibility(View.INVISIBLE);
        }

        if (roomInfo != null && roomInfo.getChatRoomID().equals(roomId)) {
            refreshRoomView();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.INVISIBLE);
            needRefresh = true;
            android.os.Message message = MessageFactory.createMessage(11008, roomId);
            OfflineService.appModel.postToDataThread(message);
        }

    }

    @Override
    public final void onNewMsgId(String roomId, long messageId) {

        // Only new message ids for the room on screen are forwarded, as request 11007.
        if (roomInfo != null && roomInfo.getChatRoomID().equals(roomId)) {
            Log.e("debug", "setNewMsg");
            android.os.Message message = MessageFactory.createMessage(11007, roomId,
                    messageId);
            OfflineService.appModel.postToDataThread(message);
        }
    }

    @Override
    public final void onMessagesLoaded(String roomId, LazyList result) {
        // The baseline is taken from the first result delivered while it is still 0, so an empty
        // first result leaves it at 0 for the next one.
        if (ChatHistoryActivity.this.initialMsgCount == 0) {
            ChatHistoryActivity.this.initialMsgCount = result.size();
        }
        messageAdapter.setMessages(result);
    }

    public final void onFileProgress(String roomId, MessageInfo messageInfo) {
        // Fields of MessageInfo are reused here: content is compared with the room id, flags with
        // the adapter's window bounds, height 1 marks a transfer whose own object is updated, and
        // width carries the progress. Progress outside the window is ignored.
        if (messageInfo != null && roomInfo != null && roomInfo.getChatRoomID().equals(messageInfo.content)) {
            if (messageInfo.flags >= this.messageAdapter.getWindowStart()
                    && messageInfo.flags <= this.messageAdapter.getWindowEnd()) {

                IFileMsgExtra fileMessage = (IFileMsgExtra) messageInfo.extraInfo;
                // Transfers are matched by directory, "_" and file name joined: directory
                // "/sdcard/x" and name "a.jpg" give "/sdcard/x_a.jpg". Each tracked transfer with
                // that key receives the new width, so entries for one file move together.
                String filePath = fileMessage.getDestinationDirectory() + "_" + fileMessage.getFileName();
                if (messageInfo.height == 1) {
                    this.updateTransferProgress(roomId, messageInfo);
                } else {
                    for (Object messageInfoObject : appContext.fileTransferManager.messageList) {
                        MessageInfo nowMessageInfo = (MessageInfo) messageInfoObject;
                        if (nowMessageInfo == null)
                            continue;

                        fileMessage = (IFileMsgExtra) nowMessageInfo.extraInfo;
                        String nowFilePath = fileMessage.getDestinationDirectory() + "_" + fileMessage.getFileName();
                        if (nowFilePath.equals(filePath)) {
                            nowMessageInfo.width = messageInfo.width;
                            updateTransferProgress(roomId, nowMessageInfo);
                        }
                    }
                }
            }
        }

    }

    /**
     * retryCount serves as the message's row in the list and is refreshed from transferIndex when
     * the id is tracked there. The child view is found by subtracting the first visible position:
     * row 42 with row 38 first on screen is child 4, and a row off screen yields null and nothing
     * changes. isRead selects the upload bar, otherwise the download bar, and the other layout is
     * hidden.
     */
    private void updateTransferProgress(String room, MessageInfo messageInfo) {
        if (messageInfo == null)
            return;

        if (OfflineService.appModel.fileTransferManager.transferIndex.containsKey(messageInfo.messageId)) {
            messageInfo.retryCount = ((MessageInfo) OfflineService.appModel.fileTransferManager.transferIndex
                    .get(messageInfo.messageId)).retryCount;
        }

        if (roomInfo != null && roomInfo.getChatRoomID().equals(room)) {
            View nowView = this.messageList.getChildAt(messageInfo.retryCount - this.messageList.getFirstVisiblePosition());
            if (nowView == null)
                return;

            MessageViewHolder holder = (MessageViewHolder) nowView.getTag();
            if (messageInfo.isRead) {
                holder.sendProgressBar.setProgress(messageInfo.width);
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.receiveProgressLayout.setVisibility(View.GONE);
            } else {
                holder.downloadProgress.setProgress(messageInfo.width);
                holder.receiveProgressLayout.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A list dialog built on activity4; the cancel button has no listener, so pressing it just
     * closes the dialog.
     */
    public final void showChoiceDialog(String title, String[] items, DialogInterface.OnClickListener l) {
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(activity4);
        choiceDialog.setTitle(title);
        choiceDialog.setItems(items, l);
        choiceDialog.setNeutralButton(getString(R.string.cancel), null);
        choiceDialog.show();
    }

    @Override
    public final void onUserBlocked(List blockedUsers) {
        // Matches the room's roomer id against the blocked list and locks the input row on a
        // match; the success toast and refresh happen for any list, and roomInfo must be set.
        if (blockedUsers.contains(roomInfo.serverRoom.getRoomerMoloID())) {
            chatInputMode.setMenuType(2, roomInfo);
            inputEdit.setEnabled(false);
            changeTypeButton.setEnabled(false);
            sendButtonPanel.setEnabled(false);
            emotionButton.setEnabled(false);
            sendButtonPanel.setVisibility(View.GONE);
            setChatMode(CHAT_MODE_TEXT);
        }

        Toast.makeText(activity4, getString(R.string.hint_blockFriendSuccess), Toast.LENGTH_SHORT).show();
        refreshDisplay();
    }

    @Override
    public final void onRoomInfo(ExtendedChatRoom room) {
        // The room is stored before the null check, so a null room clears the current one.
        roomInfo = room;
        if (roomInfo == null) {
            Log.e("debug", "roomInfo = null");
            return;
        }

        // A saved draft is restored with its emoticons rendered and the cursor placed after its
        // last character.
        if (!TextUtils.isEmpty(roomInfo.getInputText())) {
            Spannable span = EmoticonParser.parseEmoticonsOffset(this, "", roomInfo.getInputText());
            inputEdit.setText(span);

            inputEdit.setSelection(inputEdit.getText().toString().length());
        }

        this.friendInfo = OfflineService.appModel.friendManager.findPlayerByCrid(roomInfo.getChatRoomID());
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        ContactBase user = roomInfo.serverRoom;
        if (user == null) {
            Log.e("debug", "roomInfo 的 roomer= null");
            return;
        }
        // Notification 0 and the one keyed by the roomer id are cancelled; casting the long id to
        // int keeps its low 32 bits, the same cast onResume uses.
        if (manager != null) {
            manager.cancel(0);
            manager.cancel((int) user.getRoomerMoloID());
        }
        // Roomer ids from 0 to 999 hide the change-type button.
        if (user.getRoomerMoloID() >= 0L && user.getRoomerMoloID() <= 999L) {
            changeTypeButton.setVisibility(View.GONE);
        }
        // 加载成员
        if (room.roomType == 2 || room.roomType == 4) {
            loadGroupMembers(roomInfo.getChatRoomID());
        } else {
            // Non-group rooms clear the member list and blank the count, which text mode in
            // setChatMode then hides.
            searchHits.clear();
            memberCountText.setText("");
            memberCountText.setVisibility(View.INVISIBLE);
        }
        // When the chat was opened from a search, request 11013 runs the search for the key that
        // onResume placed in searchInput.
        if (searchMsgId != -1) {
            android.os.Message message = MessageFactory.createMessage(11013,
                    roomInfo.getChatRoomID(), searchInput.getText().toString());
            OfflineService.appModel.postToDataThread(message);
        }
        refreshRoomView();

        requestRoomUpdate();

    }

    /**
     * Posts the given message as request 11009 for the room on screen; roomInfo must be set.
     */
    public final void sendMessage(MessageInfo messageInfo) {
        android.os.Message message = MessageFactory.createMessage(11009,
                roomInfo.getChatRoomID(), messageInfo);
        OfflineService.appModel.postToDataThread(message);
    }

    @Override
    public final void onNewMessage(MessageInfo latestMessage, int messageCount) {
        // Runs only when pendingScroll is set and clears it at the end. When the newest message
        // lies below the last visible row, the new-message banner is filled from its status; then
        // the list jumps to the bottom if the banner is not on screen, otherwise the adapter
        // window is shifted.
        if (pendingScroll) {
            if (messageAdapter.getVisibleLastIndex() < messageCount - 1 && latestMessage != null) {
                newMsgText.setVisibility(View.VISIBLE);
                // status selects the banner text; extraData followed by a colon fills the
                // formatted strings.
                switch (latestMessage.status) {
                    case 2:
                        newMsgText.setText(String.format(OfflineService.instance.getString(R.string.who_send_img),
                                latestMessage.extraData + ":"));
                        break;
                    case 3:
                        newMsgText.setText(String.format(OfflineService.instance.getString(R.string.who_send_record),
                                latestMessage.extraData + ":"));
                        break;
                    // Text messages carry their body in senderAvatar, as sendInputText builds
                    // them; it is joined after "01\t", extraData and a colon before emoticon
                    // parsing.
                    case 1:
                        newMsgText.setText(EmoticonParser.parseEmoticons(activity4,
                                "01\t" + latestMessage.extraData + ":" + latestMessage.senderAvatar));
                        break;
                    case 4:
                        newMsgText.setText(String.format(OfflineService.instance.getString(R.string.who_send_file),
                                latestMessage.extraData + ":"));
                        break;
                    case 106:
                        String msg = "";
                        MsgTalkInfo talkInfo = (MsgTalkInfo) latestMessage.extraInfo;
                        String nowUser = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
                        String localMessage = "";
                        // Call records: types 0, 1 and 3 read as no answer when the current user
                        // sent them and as a missed call otherwise, type 2 as cancel or reject,
                        // type 4 as a duration; other types leave the banner empty.
                        switch (talkInfo.type) {
                            case 0:
                            case 1:
                                if (latestMessage.senderName.equals(nowUser)) {
                                    localMessage = OfflineService.instance.getString(R.string.no_Answer2);
                                } else {
                                    localMessage = OfflineService.instance.getString(R.string.miss_Call);
                                }
                                msg = localMessage;
                                break;
                            case 2:
                                if (latestMessage.senderName.equals(nowUser)) {
                                    localMessage = OfflineService.instance.getString(R.string.cancel);
                                } else {
                                    localMessage = OfflineService.instance.getString(R.string.reject);
                                }
                                msg = localMessage;
                                break;
                            case 3:
                                if (latestMessage.senderName.equals(nowUser)) {
                                    localMessage = OfflineService.instance.getString(R.string.no_Answer2);
                                } else {
                                    localMessage = OfflineService.instance.getString(R.string.miss_Call);
                                }
                                msg = localMessage;
                                break;
                            case 4:
                                // call duration: whole minutes and remaining seconds
                                int hour = talkInfo.time / 1000 / 60;
                                // Trace: 125000 ms gives hour 2 and minutes "5", padded to "05";
                                // "2" has one digit so hours becomes "02", and talk_Time is
                                // formatted with 2 and "02". With 600000 ms, hour is 10 and hours
                                // takes paddedMinutes, "00".
                                String minutes = String.valueOf(talkInfo.time / 1000 - hour * 60);
                                String paddedMinutes = minutes.length() == 1 ? "0" + minutes : minutes;
                                String hours = String.valueOf(hour).length() == 1
                                        ? "0" + hour : paddedMinutes;
                                localMessage = String.format(OfflineService.instance.getString(R.string.talk_Time),
                                        hour, hours);
                                msg = localMessage;
                                break;
                        }
                        newMsgText.setText(msg);
                        break;
                    case 103:
                        newMsgText.setText(String.format(OfflineService.instance.getString(R.string.who_send_location),
                                latestMessage.extraData + ":"));
                        break;
                    case 6:
                        newMsgText.setText(String.format(OfflineService.instance.getString(R.string.who_send_video),
                                latestMessage.extraData + ":"));
                        break;
                    case 100:
                    case 101:
                        newMsgText.setText(String.format(OfflineService.instance.getString(R.string.who_send_sticker),
                                latestMessage.extraData + ":"));
                        break;
                    case 102:
                        newMsgText.setText(String.format(OfflineService.instance.getString(R.string.who_send_friend_data),
                                latestMessage.extraData + ":"));
                        break;
                    case 0:
                        newMsgText.setText(getString(R.string.system_Msg2));
                        break;
                    default:
                        newMsgText.setText(" ▼ " + getString(R.string.hint_OldMsg));
                        break;
                }
            }
            // If the banner is hidden the list follows to the bottom; otherwise windowOffset drops
            // by the growth: baseline 50 and count 53 subtract 3, and 53 becomes the new baseline.
            if (!newMsgText.isShown()) {
                this.scrollToBottom();
            } else {
                messageAdapter.windowOffset -= messageCount - initialMsgCount;
                initialMsgCount = messageCount;
            }

            requestRoomUpdate();

            pendingScroll = false;

        }
    }

    @Override
    public final void onMemberUpdate(final MoloUser member, int function) {
        messageAdapter.showActionPopup(member, function);
    }

    @Override
    public final void onNotifyStateChanged(boolean flag) {
        refreshDisplay();
        // The flag argument is not read; the icon follows the room's own notify setting.
        if (roomInfo.getNeedNotifyMsg()) {
            remindIcon.setVisibility(View.GONE);
        } else {
            remindIcon.setVisibility(View.VISIBLE);
        }

        refreshDisplay();
    }

    @Override
    public final void onPassCheckResult(boolean result, String message) {
        // On success MainActivity is brought to the front on tab 1 with request 99 and this
        // activity finishes. On failure the message string is passed to request 11008 the way room
        // ids are elsewhere, and the current backAction, if any, runs.
        if (result) {
            Intent intent2 = new Intent();
            intent2.setClass(activity4, MainActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent2.putExtra("selFragment", 1);
            intent2.putExtra("isPassInputPass", true);
            activity4.startActivityForResult(intent2, 99);
            finish();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            needRefresh = true;
            android.os.Message message1 = MessageFactory.createMessage(11008, message);
            OfflineService.appModel.postToDataThread(message1);
            if (backAction != null) {
                backAction.execute();
            }
            return;
        }
    }

    @Override
    public final void refreshView() {
        refreshRoomView();
        refreshDisplay();
    }

    @Override
    public final void onErrorCode(int resultCode) {
        // Refreshes and lets handleSpecialMessage react to the code; unlike onSendFailed, no toast
        // follows.
        refreshDisplay();
        handleSpecialMessage(resultCode);
    }

    public final void showMessage(String message) {
        Toast.makeText(activity4, message, Toast.LENGTH_SHORT).show();
        refreshDisplay();
    }

    @Override
    public final void onUnblocked(List blockedFriends) {
        // Becomes true when the unblocked list holds a user with this room's chatroom key.
        boolean blocked = false;
        for (int i = 0; i < blockedFriends.size(); i++) {
            if (((MoloUser) blockedFriends.get(i)).getChatroomKey().equals(roomInfo.serverRoom.getChatroomKey())) {
                blocked = true;
                break;
            }
        }
        if (blocked) {
            inputEdit.setEnabled(true);
            changeTypeButton.setEnabled(true);
            sendButtonPanel.setEnabled(true);
            updateSendState();
            emotionButton.setEnabled(true);
            inputEdit.setHint(OfflineService.instance.getString(R.string.textfield_hint_Send));
            inputEdit.setHintTextColor(getResources().getColor(R.color.down_bar_text));

            // Server room type 127 closes an open submenu and drops its back action before
            // returning to add-friend mode; other rooms get submenu type 1 and text mode. The
            // toast appears whether or not the room matched.
            if (roomInfo.serverRoom.getRoomType() == 127) {
                if (submenuFlipper.getVisibility() == View.VISIBLE) {
                    submenuFlipper.showNext();
                    submenuFlipper.setVisibility(View.GONE);
                    backAction = null;
                }
                setChatMode(CHAT_MODE_ADDFRIEND);
            } else {
                chatInputMode.setMenuType(1, roomInfo);
                setChatMode(CHAT_MODE_TEXT);
            }
        }
        Toast.makeText(activity4, getString(R.string.unblock_Success), Toast.LENGTH_SHORT).show();

        refreshDisplay();
    }

    public final void clearItemProgress(MessageInfo messageInfo) {
        // For transfers not marked with height 1, the row is recounted with
        // chatManager.countMessages for the message's room and id; an on-screen row then has both
        // progress bars zeroed and hidden.
        if (messageInfo == null)
            return;
        if (messageInfo.height != 1) {
            messageInfo.retryCount = OfflineService.appModel.chatManager.countMessages(messageInfo.content,
                    messageInfo.messageId);
        }
        View nowView = this.messageList.getChildAt(messageInfo.retryCount - this.messageList.getFirstVisiblePosition());
        if (nowView == null)
            return;
        MessageViewHolder holder = (MessageViewHolder) nowView.getTag();
        holder.downloadProgress.setProgress(0);
        holder.receiveProgressLayout.setVisibility(View.GONE);
        holder.sendProgressBar.setProgress(0);
        holder.progressLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onNetworkChanged(boolean connected) {
        // Hiding follows the live connection state rather than the connected argument, which only
        // affects the delay.
        if (OfflineService.connection.isConnected()) {
            noInternetBar.setVisibility(View.GONE);
        } else {
            // Delay before the no-internet hint: the elapsed time since the stored change, capped
            // at 30 s, is subtracted from 30 s, and the result is raised to 30 s when connected is
            // true. Disconnected with 12 s elapsed waits 18 s; with 45 s elapsed the cap gives 0
            // and an immediate post; connected true waits 30 s for any non-negative elapsed time.
            final long storeTime = TimeUtils.getStoreTime("NETWORK_STATE_CHANGE_TIME");
            long realDelay = SystemClock.elapsedRealtime() - storeTime;
            if (realDelay > 30000)
                realDelay = 30000;
            realDelay = Math.max(30000 - realDelay, !connected ? 0 : 30000);
            delayHandler.postDelayed(new ShowHintRunnable(ChatHistoryActivity.this), realDelay);
        }

    }

    @Override
    public final void onDataReady() {
        refreshDisplay();
    }

    /**
     * Swaps the bottom panels for one mode. It returns with nothing changed when no room is
     * loaded, stores chatMode before switching, and a value outside the constants only updates
     * chatMode. The branches do not all touch the same views, so leaving select mode depends on
     * text mode putting the input row back.
     */
    public final void setChatMode(int mode) {
        if (roomInfo == null)
            return;
        chatMode = mode;
        switch (mode) {
            case ChatHistoryActivity.CHAT_MODE_TEXT:
                lastChatMode = chatMode;
                voiceCallIcon.setImageResource(R.drawable.icon_blue_phone);
                voiceCallText.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                emotionButton.setVisibility(View.VISIBLE);
                typeTextPanel.setVisibility(View.VISIBLE);
                if (roomInfo != null) {
                    // Blocked contacts see the block hint in place of the text panel.
                    if (appContext.friendManager.isBlocked(roomInfo.serverRoom)) {
                        typeTextPanel.setVisibility(View.GONE);
                        blockHintText.setVisibility(View.VISIBLE);
                    } else {
                        blockHintText.setVisibility(View.GONE);
                        typeTextPanel.setVisibility(View.VISIBLE);
                    }
                }
                voicePanelLayout.setVisibility(View.GONE);
                voiceMsgContainer.setVisibility(View.GONE);
                addFriendPanel.setVisibility(View.GONE);
                transferPanel.setVisibility(View.GONE);
                roomSettingPanel.setVisibility(View.VISIBLE);
                mediaStoragePanel.setVisibility(View.VISIBLE);
                changeTypeButton.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                this.searchPositionText.setVisibility(View.GONE);

                updateSendState();
                inputEdit.requestFocus();

                if (roomInfo != null) {
                    // Server room types 3 and 5 hide the message bar.
                    if (roomInfo.serverRoom.getRoomType() == 3 || roomInfo.serverRoom.getRoomType() == 5) {
                        msgBar.setVisibility(View.GONE);
                    } else {
                        msgBar.setVisibility(View.VISIBLE);
                    }
                }
                // An empty member count, as set for non-group rooms, hides the count.
                if ("".equals(memberCountText.getText())) {
                    memberCountText.setVisibility(View.GONE);
                } else {
                    memberCountText.setVisibility(View.VISIBLE);
                }

                break;
            case CHAT_MODE_VOICE:
                voicePanelLayout.setVisibility(View.VISIBLE);
                voicePanel.resetUi();
                addFriendPanel.setVisibility(View.GONE);
                transferPanel.setVisibility(View.GONE);
                roomSettingPanel.setVisibility(View.VISIBLE);
                mediaStoragePanel.setVisibility(View.VISIBLE);
                changeTypeButton.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                break;
            case CHAT_MODE_ADDFRIEND:
                lastChatMode = chatMode;
                typeTextPanel.setVisibility(View.GONE);
                voicePanelLayout.setVisibility(View.GONE);
                voiceMsgContainer.setVisibility(View.GONE);
                addFriendPanel.setVisibility(View.VISIBLE);
                transferPanel.setVisibility(View.GONE);
                roomSettingPanel.setVisibility(View.GONE);
                mediaStoragePanel.setVisibility(View.GONE);
                changeTypeButton.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                blockHintText.setVisibility(View.GONE);
                break;
            case CHAT_MODE_TRANSFER:
                // The transfer button stays disabled until at least one message is selected; its
                // tag records which of the two transfer modes it serves.
                if (selectedMessages.size() > 0) {
                    transferButton.setEnabled(true);
                } else {
                    transferButton.setEnabled(false);
                }
                transferButton.setTag(CHAT_MODE_TRANSFER);
                titleText.setText(R.string.string_title_TransferMessage);
                memberCountText.setVisibility(View.GONE);
                typeTextPanel.setVisibility(View.GONE);
                voicePanelLayout.setVisibility(View.GONE);
                voiceMsgContainer.setVisibility(View.GONE);
                addFriendPanel.setVisibility(View.GONE);
                transferPanel.setVisibility(View.VISIBLE);
                roomSettingPanel.setVisibility(View.VISIBLE);
                mediaStoragePanel.setVisibility(View.VISIBLE);
                changeTypeButton.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                this.searchPositionText.setVisibility(View.GONE);
                inputEdit.requestFocus();
                backAction = transferAction;
                break;
            case CHAT_MODE_TRANSFER_DELETE:
                transferButton.setTag(CHAT_MODE_TRANSFER_DELETE);
                titleText.setText(getString(R.string.string_title_DELETE_MESSAGE));
                typeTextPanel.setVisibility(View.GONE);
                voicePanelLayout.setVisibility(View.GONE);
                voiceMsgContainer.setVisibility(View.GONE);
                addFriendPanel.setVisibility(View.GONE);
                transferPanel.setVisibility(View.VISIBLE);
                roomSettingPanel.setVisibility(View.GONE);
                mediaStoragePanel.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                backAction = transferAction;
                break;
            case CHAT_MODE_SEARCH:
                // Search mode clears the query and hides the search navigation until results
                // arrive, and closes an open submenu and drops its back action before searchAction
                // takes over.
                this.preSearchButton.setVisibility(View.GONE);
                this.nextSearchButton.setVisibility(View.GONE);
                this.cancelSearchButton.setVisibility(View.GONE);
                searchInput.setText("");
                typeTextPanel.setVisibility(View.GONE);
                voicePanelLayout.setVisibility(View.GONE);
                voiceMsgContainer.setVisibility(View.GONE);
                addFriendPanel.setVisibility(View.GONE);
                transferPanel.setVisibility(View.GONE);
                roomSettingPanel.setVisibility(View.GONE);
                mediaStoragePanel.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                if (submenuFlipper.getVisibility() == View.VISIBLE) {
                    activity4.submenuFlipper.showNext();
                    activity4.submenuFlipper.setVisibility(View.GONE);
                    activity4.backAction = null;
                }
                searchInput.requestFocus();
                backAction = searchAction;
                break;
            case CHAT_MODE_SELECT:
                // Select mode changes only the input row: the call icon becomes a close icon with
                // its label, and the input, emoticon and change-type buttons are hidden;
                // lastChatMode and backAction are left as they were.
                selectMode = true;
                voiceCallText.setVisibility(View.VISIBLE);
                voiceCallIcon.setImageResource(R.drawable.icon_white_close);
                changeTypeButton.setVisibility(View.GONE);
                inputEdit.setVisibility(View.GONE);
                emotionButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onMembersChanged(List members) {
        this.messageAdapter.setPendingList(members);
    }

    public final void showItemProgress(MessageInfo messageInfo) {
        // Uses the same row lookup as clearItemProgress; shows the matching progress layout for an
        // on-screen row and leaves off-screen rows alone.
        if (messageInfo == null)
            return;
        if (messageInfo.height != 1) {
            messageInfo.retryCount = OfflineService.appModel.chatManager.countMessages(messageInfo.content,
                    messageInfo.messageId);
        }
        View nowView = this.messageList.getChildAt(messageInfo.retryCount - this.messageList.getFirstVisiblePosition());
        if (nowView == null)
            return;

        final MessageViewHolder holder = (MessageViewHolder) nowView.getTag();
        LinearLayout panelLayout;
        // isRead picks the upload bar with the send panel, or the download bar with the error
        // layout. Both bars start at zero here.
        if (messageInfo.isRead) {
            holder.sendProgressBar.setProgress(0);
            panelLayout = holder.progressLayout;
        } else {
            holder.downloadProgress.setProgress(0);
            panelLayout = holder.receiveProgressLayout;
        }

        panelLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showFileMissingHint() {
        this.showToast(R.string.hint_message_file_miss);
    }

    public final void onBlockedList(List blockedList) {
        // Casts the server room to MoloUser and matches its molo key; the toast appears whatever
        // the list holds.
        if (blockedList.contains(((MoloUser) roomInfo.serverRoom).getMoloKey())) {
            chatInputMode.setMenuType(2, roomInfo);
            inputEdit.setEnabled(false);
            changeTypeButton.setEnabled(false);
            sendButtonPanel.setEnabled(false);
            emotionButton.setEnabled(false);
            sendButtonPanel.setVisibility(View.GONE);
            setChatMode(CHAT_MODE_TEXT);
        }

        Toast.makeText(activity4, getString(R.string.hint_blockFriendSuccess), Toast.LENGTH_SHORT).show();

        refreshDisplay();
    }

    public final void showFileOptions(final MessageInfo messageInfo) {
        // Open/Save dialog for a file message; MediaOptionDialogListener gets the message to act
        // on.
        showChoiceDialog(getString(R.string.hint_Choose), new String[]{getString(R.string.string_btn_Open),
                getString(R.string.string_item_Save)}, new MediaOptionDialogListener(ChatHistoryActivity.this, messageInfo));
    }

    @Override
    public final void onConnected() {

    }

    public final void onUnblockedList(List unblockedList) {
        // Matches the room's server room object itself. When it is not listed, a toast still
        // appears if the friend shown in the adapter's action popup was unblocked.
        if (unblockedList.contains(roomInfo.serverRoom)) {
            chatInputMode.setMenuType(1, roomInfo);
            inputEdit.setEnabled(true);
            changeTypeButton.setEnabled(true);
            sendButtonPanel.setEnabled(true);
            updateSendState();
            emotionButton.setEnabled(true);
            inputEdit.setHint(OfflineService.instance.getString(R.string.textfield_hint_Send));
            inputEdit.setHintTextColor(getResources().getColor(R.color.down_bar_text));
            Toast.makeText(activity4, getString(R.string.unblock_Success), Toast.LENGTH_SHORT).show();
            setChatMode(roomInfo.serverRoom.getRoomType() == 127 ?
                    CHAT_MODE_ADDFRIEND : CHAT_MODE_TEXT);
        } else {
            if (unblockedList.contains(OfflineService.getAppModel().friendManager
                    .findPlayer(this.messageAdapter.actionPopup.moloid))) {
                Toast.makeText(activity4, getString(R.string.unblock_Success), Toast.LENGTH_SHORT).show();
            }
        }

        refreshDisplay();
    }

    @Override
    public final void refreshAdapter() {
        messageAdapter.refresh();
    }

    public final void onDisconnectHint(int reasonCode) {
        refreshDisplay();
        // Only reason 65535 produces the disconnect toast; the display refreshes for any code.
        if (reasonCode == 65535) {
            Toast.makeText(activity4, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
        }
    }

    public final void onDisconnected(int reasonCode) {
        refreshDisplay();
        if (reasonCode == 65535) {
            Toast.makeText(activity4, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshNotify() {
        requestRoomUpdate();
    }

    public final void showMoreMenu(int position) {
        // The tab is selected before the container is shown.
        moreMenu.selectTab(position);
        emotionPanelContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the submenu and the emotion panel if open, and drops the back action that belonged to
     * them. Other back actions, such as the transfer mode's, stay in place.
     */
    public final void hideMenus() {
        // The flipper is turned back with showNext before hiding; backAction is cleared only when
        // it is the callback tied to that panel, compared by identity.
        if (submenuFlipper.getVisibility() == View.VISIBLE) {
            submenuFlipper.showNext();
            submenuFlipper.setVisibility(View.GONE);
            if (backAction == saveAction)
                backAction = null;
        }
        if (emotionPanelContainer.getVisibility() == View.VISIBLE) {
            emotionPanelContainer.setVisibility(View.INVISIBLE);
            if (backAction == deleteAction)
                backAction = null;
        }
    }

    /**
     * Closes the user detail popup.
     */
    public final void hideDetailPanel() {
        messageAdapter.dialog.dismiss();
    }

    /**
     * Applies the window that the list scroll listener worked out: unreadCount holds the new window
     * offset and pendingIndex the row to keep in place.
     */
    final void refreshMessages() {
        messageAdapter.windowOffset = unreadCount;
        messageAdapter.refresh();
        // A negative pendingIndex selects row 0: -3 becomes 0.
        messageList.setSelection(Math.max(pendingIndex, 0));
        blockedFlag = false;
    }

    /**
     * Drops the results of the previous search before a new one runs; the typed text stays.
     */
    public final void resetInput() {
        if (searchResults != null) {
            searchResults.close();
            searchResults = null;
        }
        searchMsgIndex = 0;
        searchMsgTime = 0;
        preSearchButton.setVisibility(View.GONE);
        nextSearchButton.setVisibility(View.GONE);
        searchPositionText.setVisibility(View.GONE);
        cancelSearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves select mode; setChatMode then puts the input row back.
     */
    public final void setChatModeMembers() {
        selectMode = false;
    }

    /**
     * Attaches the adapter once per room load: it returns until needRefresh is set and a room
     * exists, then clears the flag. One of three placements follows: the first unread message on
     * first load, the search hit when opened from a search, or the bottom.
     */
    public final void loadRoomIfReady() {
        Log.e("check", "check");
        if (!this.needRefresh || roomInfo == null) {
            return;
        }

        needRefresh = false;

        messageList.setAdapter(messageAdapter);

        if (roomInfo.unreadCount > 0 && this.firstLoad) {
            firstLoad = false;
            // The unread position counts back unreadCount messages and subtracts unsent ones; the
            // row after it is placed half the list height from the top, so in a list 800 px tall
            // it sits 400 px down. unreadCount is zeroed so the jump does not repeat.
            messageAdapter.unreadPosition = this.messageAdapter.findPreviousMessageIndex(roomInfo.unreadCount)
                    - messageAdapter.countUnsent();
            int realPos = messageAdapter.computeLoadCount(messageAdapter.unreadPosition, roomId);
            messageList.setSelectionFromTop(realPos + 1, messageList.getHeight() / 2);
            roomInfo.unreadCount = 0;
        } else if (searchMsgId != -1) {
            firstLoad = false;
            // In the search branch the unread position is set from the adapter count, and request
            // 11012 then moves to searchMsgId.
            messageAdapter.unreadPosition = messageAdapter.getCount() - roomInfo.unreadCount - 1
                    - messageAdapter.countUnsent();
            roomInfo.unreadCount = 0;

            android.os.Message message = MessageFactory.createMessage(11012,
                    roomInfo.getChatRoomID(), searchMsgId);
            OfflineService.appModel.postToDataThread(message);

        } else {
            messageAdapter.unreadPosition = 0;
            scrollToBottom();
            initialScrollDone = true;
        }

        // Only loads not started from a search post VisibleRangeLoadRunnable, 100 ms later.
        if (searchMsgId == -1)
            mainHandler.postDelayed(new VisibleRangeLoadRunnable(this), 100L);
    }

    /**
     * Posts the input as a text message (status 1) and clears the box. The sender fields take the
     * user's molo id and key, and the body goes into senderAvatar as plain text with emoticon
     * spans turned back into text, which onNewMessage reads the same way. Empty input or no room
     * sends nothing.
     */
    public final void sendInputText() {
        Spannable str = inputEdit.getText();
        if (str == null || str.length() == 0)
            return;
        if (roomInfo == null)
            return;

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        messageInfo.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
        messageInfo.status = 1;
        messageInfo.senderAvatar = EmoticonParser.toPlainText(inputEdit.getText());
        System.out.println(messageInfo.senderAvatar);
        android.os.Message message = MessageFactory.createMessage(11009,
                roomInfo.getChatRoomID(), messageInfo);
        OfflineService.appModel.postToDataThread(message);
        inputEdit.setText("");

        activity4.getSystemService(INPUT_METHOD_SERVICE);

        // Closing the emotion panel goes through backAction, so backAction must be non-null while
        // the panel is visible.
        if (emotionPanelContainer.getVisibility() == View.VISIBLE) {
            backAction.execute();
        }
    }

    public final void showDeleteConfirm() {
        // Reuses the shared dialog; its buttons read "no" then "yes" and are bound to
        // CallAgainDialogOkListener and CallAgainDialogCancelListener in that order.
        ConfirmPanel confirmPanel = new ConfirmPanel(ChatHistoryActivity.this,
                OfflineService.instance.getString(R.string.no), new CallAgainDialogOkListener(this),
                OfflineService.instance.getString(R.string.yes), new CallAgainDialogCancelListener(this));
        dialog.setContentView(confirmPanel.getPanel());
        confirmPanel.setMessageText(OfflineService.instance.getString(R.string.string_callagain));
        dialog.show();
    }

    public final void scrollToBottom() {
        // Sets the adapter's window offset to -100, then selects the adapter's last row.
        messageAdapter.windowOffset = -100;

        messageList.setSelection(messageAdapter.getCount() - 1);
    }

    public final void requestRoomUpdate() {
        // Posts request 11001 for the room on screen; without a room nothing is posted.
        if (roomInfo != null) {
            android.os.Message message = MessageFactory.createMessage(11001,
                    roomInfo.getChatRoomID());
            OfflineService.appModel.postToDataThread(message);
        }
    }

    public final void updateFavoriteIcon() {
        // Refreshes the display, then paints the popup's favourite button from the friend's
        // current flag; an unknown friend leaves the button as it was.
        refreshDisplay();
        FriendDetailPopup detailPopup = this.messageAdapter.actionPopup;
        MoloUser friend = OfflineService.getAppModel().friendManager.findPlayer(detailPopup.moloid);

        if (friend != null) {
            if (!friend.getIsFavorite()) {
                detailPopup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
            } else {
                detailPopup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode, and several codes ignore resultCode; codes 4, 13, 98 and 99
        // are among those this class starts itself.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
            case 5:
                // Requests 2 to 5 scroll to the newest message when they return result 1.
                if (resultCode == 1) {
                    scrollToBottom();
                }
                break;
            case 6:
                if (resultCode == 2) {
                    // A picked location returns as result 2 with the address and integer
                    // coordinates; only room types 1, 2 and 4 send it, as a status 103 message
                    // with the same sender fields as a text message.
                    String address = data.getExtras().getString("MapAddress");
                    int now_Latitude = data.getExtras().getInt("now_Latitude");
                    int now_Longtitude = data.getExtras().getInt("now_Longtitude");
                    switch (roomInfo.roomType) {
                        case 1:
                        case 2:
                        case 4:
                            break;
                        default:
                            return;
                    }

                    MessageInfo messageInfo = new MessageInfo();
                    messageInfo.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
                    messageInfo.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
                    messageInfo.status = 103;
                    MsgLocationInfo msgLocationInfo = new MsgLocationInfo();
                    msgLocationInfo.latitude = now_Latitude;
                    msgLocationInfo.longitude = now_Longtitude;
                    msgLocationInfo.address = address;
                    messageInfo.extraInfo = msgLocationInfo;

                    android.os.Message message = MessageFactory.createMessage(11009,
                            roomInfo.getChatRoomID(), messageInfo);
                    OfflineService.appModel.postToDataThread(message);
                }
                break;
            case 7:
                if (data == null)
                    return;
                Bundle tempBundle = data.getExtras();
                if (tempBundle == null)
                    return;
                // The "Friends" string is handed to AddFriendsRunnable on a new thread, off the
                // main thread.
                String string = tempBundle.getString("Friends");
                if (string != null) {
                    new Thread(new AddFriendsRunnable(ChatHistoryActivity.this, string)).start();
                }
                break;
            case 8:
                // Request 8 returns early when no data comes back, else asks for a new file name,
                // starting from pendingFileName.
                if (data == null)
                    return;
                // The chosen folder fills the dialog message, and SaveFileDialogListener receives
                // the folder and the name field.
                String folderGet = data.getStringExtra("fileget");
                String msg = String.format(getString(R.string.save_Of_Folder_Info), folderGet);

                AlertDialog.Builder nameInputDialog = new AlertDialog.Builder(activity4);
                nameInputDialog.setCancelable(false);
                final EditText nameInput = new EditText(activity4);
                nameInput.setHint(getString(R.string.input_New_FileName));
                nameInput.setText(pendingFileName);
                nameInputDialog.setView(nameInput);

                nameInputDialog.setMessage(msg);
                nameInputDialog.setPositiveButton(getString(R.string.save_As), new SaveFileDialogListener(this, folderGet,
                        nameInput));
                nameInputDialog.setNegativeButton(OfflineService.instance.getString(R.string.cancel), null);
                nameInputDialog.show();
                break;
            case 9:
                // Request 9 returns to text mode; a returned "roomList" goes out as request 11004,
                // while no data clears backAction.
                setChatMode(CHAT_MODE_TEXT);
                updateTitle();

                if (data != null) {
                    android.os.Message message = MessageFactory.createMessage(11004,
                            data.getStringArrayListExtra("roomList"));
                    OfflineService.appModel.postToDataThread(message);
                } else {
                    backAction = null;
                }
                break;
            case 10:
                OfflineService.getAppModel();
                DataManager.dispatchMessage(MessageFactory.createMessage(18006));
                break;
            case 11:
            case 15:
                // Requests 11 and 15 open the media detail screen for this room with request 4,
                // whose return the case for 2 to 5 handles.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.setClass(activity4, MultimediaDetailActivity.class);
                    intent.putExtra("Type", 2);
                    intent.putExtra("roomID", activity4.roomInfo.getChatRoomID());
                    activity4.startActivityForResult(intent, 4);
                }
                break;
            case 12:
                if (data != null) {
                    // The first selected image is cropped to 240 by 240 at a 1:1 ratio; the photo
                    // paste view shows progress until request 13 returns with result 97.
                    String path = (String) data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST").get(0);
                    Intent intent = new Intent(activity4, CropImageActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putString("path", path);
                    mbundle.putInt("output_w", 240);
                    mbundle.putInt("output_h", 240);
                    mbundle.putInt("Proportion_w", 1);
                    mbundle.putInt("Proportion_h", 1);
                    mbundle.putInt("type", 2);
                    intent.putExtras(mbundle);
                    activity4.startActivityForResult(intent, 13);
                    moreMenu.photoPasteView.setProgressVisible(true);
                }
                break;
            case 13:
                if (resultCode == 97) {
                    moreMenu.photoPasteView.setProgressVisible(false);
                }
                break;
            case 97:
                refreshRoomView();
                break;
            case 98:
                passwordChecked = true;
                break;
            case 99:
                activity4.finish();
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 101:
                // Each tracked transfer's row (retryCount) is recounted and written back into
                // transferIndex, so later progress updates find the right list row; a room update
                // is then requested.
                for (int i = 0; i < appContext.fileTransferManager.messageList.size(); i++) {
                    MessageInfo messageInfo = (MessageInfo) appContext.fileTransferManager.messageList.get(i);
                    if (messageInfo != null && appContext.fileTransferManager.transferIndex.containsKey(messageInfo.messageId)) {
                        messageInfo.retryCount = appContext.chatManager.countMessages(messageInfo.content,
                                messageInfo.messageId);
                        appContext.fileTransferManager.transferIndex.put(messageInfo.messageId, messageInfo);
                    }
                }
                requestRoomUpdate();
                break;
            case 999:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For initialType 9998 or 9999, MainActivity is started first and the back handling below
        // still runs: without a backAction the activity finishes with result 2, otherwise the
        // action runs instead.
        if (initialType == 9998 || initialType == 9999) {
            Intent intent = new Intent(activity4, MainActivity.class);
            intent.putExtra("selFragment", 1);
            intent.putExtra("isPassInputPass", true);
            activity4.startActivityForResult(intent, 99);
        }
        if (this.backAction == null) {
            activity4.setResult(2);
            activity4.finish();
        } else {
            this.backAction.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Hardware acceleration is requested on API 11 and later; exceptions here are
            // swallowed.
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        delayHandler = new Handler();
        chatEventRegistry = (ConversationHandler) OfflineService.serviceLocator.getService(ConversationHandler.class);
        Log.i("ChatHistoryActivity", "onCreate............");
        // activity4 must be set before the helpers below, which all receive it.
        activity4 = this;

        popupWindow = new PopupWindow(activity4);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        getWindowManager().getDefaultDisplay();
        // Screen metrics are written into OfflineService.displayMetrics.
        activity4.getWindowManager().getDefaultDisplay().getMetrics(OfflineService.displayMetrics);
        appContext = OfflineService.getAppModel();
        recordPanel = new RecordPanel(activity4);
        emotionPanel = new EmotionManager(activity4);
        attachmentPanel = new ImageLoader(activity4);

        inputMethodManager = (InputMethodManager) activity4.getSystemService(INPUT_METHOD_SERVICE);

        messageAdapter = new ChatHistoryAdapter(activity4);
        chatToolPanel = new ChatChoicePanel(activity4);
        chatInputMode = new ChatHistoryMenu(activity4);
        moreMenu = new EmotionPanel(activity4);

        // chat_panel is inflated here and installed with setView at the end; VoiceRecordController
        // takes it, so it is created right after.
        chatPanel = (FrameLayout) activity4.getLayoutInflater().inflate(R.layout.chat_panel, null);

        voicePanel = new VoiceRecordController(activity4, chatPanel);
        msgBar = (LinearLayout) chatPanel.findViewById(R.id.ll_msgbar);
        noInternetBar = (FrameLayout) chatPanel.findViewById(R.id.ll_noInternetWarringBar);
        noInternetBar.setOnClickListener(new NoInternetBarClickListener(ChatHistoryActivity.this));
        loadingBar = (ProgressBar) chatPanel.findViewById(R.id.pb_loading);
        messageList = (SListView) chatPanel.findViewById(R.id.lv_msg_panel);
        messageList.setDrawingCacheEnabled(false);
        messageList.setOnTouchListener(listTouchListener);

        this.messageList.setScrollCallback(this.listScrollCallback);

        chatBackground = (FrameLayout) chatPanel.findViewById(R.id.fl_ChatBack);
        newMsgText = (TextView) chatPanel.findViewById(R.id.tv_NewMsg);
        memberHeadBar = (HorizontalScrollView) chatPanel.findViewById(R.id.hs_chat_member_head_bar);
        memberHeadBarContainer = (FrameLayout) chatPanel.findViewById(R.id.hs_chat_member_head_bar2);
        closeNoInternetButton = (Button) chatPanel.findViewById(R.id.btn_noInternetBar_close);
        closeNoInternetButton.setOnClickListener(new DismissBannerClickListener(ChatHistoryActivity.this));
        titleTable = (TableLayout) chatPanel.findViewById(R.id.rl_title);
        titleText = (TextView) chatPanel.findViewById(R.id.lbl_chat_nickname);
        memberCountText = (TextView) chatPanel.findViewById(R.id.tv_chat_member_num);
        memberCountText.setText("");
        memberAdapter = new ChatMemberAdapter(this);

        titleTable.setOnClickListener(new ToggleMenuClickListener(ChatHistoryActivity.this));

        // A single Dialog with the app's dialog style, later reused by showDeleteConfirm.
        dialog = new Dialog(activity4, R.style.dialog);

        memberHeadBarContainer.setOnClickListener(new GroupMembersClickListener(ChatHistoryActivity.this));
        memberGrid = (GridView) chatPanel.findViewById(R.id.grid_chat_member);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(new ContactItemClickListener(ChatHistoryActivity.this));

        remindIcon = (ImageView) chatPanel.findViewById(R.id.img_chat_onremind);
        roomSettingPanel = (FrameLayout) chatPanel.findViewById(R.id.ff_ChatRoomSetting);
        otherButton = (Button) chatPanel.findViewById(R.id.btn_Other);
        downIcon = (ImageView) chatPanel.findViewById(R.id.img_icon_btn_chat_down);
        searchPanel = (FrameLayout) chatPanel.findViewById(R.id.ff_ChatRoomContentSearch);
        contentSearchButton = (Button) chatPanel.findViewById(R.id.btn_ChatRoomContentSearch);
        mediaStoragePanel = (FrameLayout) chatPanel.findViewById(R.id.ff_MediaStorage);
        mediaStoragePanel.setOnClickListener(new MediaStorageClickListener(ChatHistoryActivity.this));

        searchBar = (LinearLayout) chatPanel.findViewById(R.id.ll_ChatContentSearch);
        searchInput = (AutoCompleteTextView) chatPanel.findViewById(R.id.ACT_ChatContentSearch);
        searchIcon = (ImageView) chatPanel.findViewById(R.id.img_search);
        searchIcon.setOnTouchListener(new SendTextTouchListener(ChatHistoryActivity.this));
        preSearchButton = (ImageButton) chatPanel.findViewById(R.id.btn_PreSearch);
        nextSearchButton = (ImageButton) chatPanel.findViewById(R.id.btn_NextSearch);
        cancelSearchButton = (Button) chatPanel.findViewById(R.id.btn_CancelSearch);
        searchPositionText = (TextView) chatPanel.findViewById(R.id.tv_SearchPosition);

        emotionPanelContainer = (FrameLayout) chatPanel.findViewById(R.id.fl_Emotion);
        submenuFlipper = (ViewFlipper) chatPanel.findViewById(R.id.ff_chat_submenu_panel);
        changeTypeFlipper = (ViewFlipper) chatPanel.findViewById(R.id.ff_changetype_panel);
        typeTextPanel = (FrameLayout) chatPanel.findViewById(R.id.type_text_panel);
        changeTypeButton = (Button) chatPanel.findViewById(R.id.btn_changetype);

        emotionButton = (Button) chatPanel.findViewById(R.id.btn_emotion_show);
        inputEdit = (MyEditText) chatPanel.findViewById(R.id.input_msg);
        inputEdit.setOnTouchListener(new InputTouchListener(ChatHistoryActivity.this));
        sendButtonPanel = (LinearLayout) chatPanel.findViewById(R.id.btn_chat_sendmsg);
        voiceCallText = (TextView) chatPanel.findViewById(R.id.down_bar_voicecall);
        voiceCallText.setOnClickListener(new VoiceCallListener(ChatHistoryActivity.this));
        voiceCallButtonPanel = (LinearLayout) chatPanel.findViewById(R.id.btn_change_voicecall);
        voiceCallButtonPanel.setOnClickListener(new ModeToggleClickListener(ChatHistoryActivity.this));
        voiceCallIcon = (ImageView) chatPanel.findViewById(R.id.btn_change_voicecall_icon);
        blockHintText = (TextView) chatPanel.findViewById(R.id.hint_block_text);
        voicePanelLayout = (LinearLayout) chatPanel.findViewById(R.id.type_voice_panel);

        voiceMsgContainer = (FrameLayout) chatPanel.findViewById(R.id.ll_voiceMsg);
        tvVoiceMsg = (TextView) chatPanel.findViewById(R.id.tv_voiceMsg);
        tvVoiceTime = (TextView) chatPanel.findViewById(R.id.tv_voiceTime);

        voiceRecordPanel = (FrameLayout) chatPanel.findViewById(R.id.fl_VoiceRecord);
        voiceRecordTimeText = (TextView) chatPanel.findViewById(R.id.tv_VoiceRecordTime);
        addFriendPanel = (LinearLayout) chatPanel.findViewById(R.id.type_addfriend_panel);
        addFriendModeButton = (Button) chatPanel.findViewById(R.id.btn_chat_addfriendmode);
        lockFriendButton = (Button) chatPanel.findViewById(R.id.btn_lock_friend);

        transferPanel = (LinearLayout) chatPanel.findViewById(R.id.ll_type_Transfer);
        cancelTransferButton = (Button) chatPanel.findViewById(R.id.btn_CancelTransfer);
        transferButton = (Button) chatPanel.findViewById(R.id.btn_Transfer);

        selectedMessages = new ArrayList();

        // Text passed as "outSendText" prefills the input.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("outSendText") != null) {
                String str = bundle.getString("outSendText");
                inputEdit.setText(str);
            }
        }

        newMsgText.setOnClickListener(new NewMsgClickListener(ChatHistoryActivity.this));
        otherButton.setOnClickListener(new OtherButtonListener(ChatHistoryActivity.this));
        contentSearchButton.setOnClickListener(new ContentSearchListener(ChatHistoryActivity.this));
        preSearchButton.setOnClickListener(prevSearchListener);
        nextSearchButton.setOnClickListener(this.nextSearchListener2);
        cancelSearchButton.setOnClickListener(new CancelSearchListener(ChatHistoryActivity.this));
        // The emotion, submenu and tool panels are built in code and added to their containers
        // here.
        emotionPanelContainer.addView(moreMenu.getView());
        submenuFlipper.setTag("1");// 标识第一屏幕
        submenuFlipper.addView(chatInputMode.panel);
        changeTypeFlipper.setTag("1");
        changeTypeFlipper.addView(chatToolPanel.contentView);
        changeTypeButton.setOnClickListener(new ShowInputPanelClickListener(ChatHistoryActivity.this));

        emotionButton.setOnClickListener(new EmotionShowListener(ChatHistoryActivity.this));

        inputEdit.setOnKeyListener(new InputKeyListener(ChatHistoryActivity.this));

        inputEdit.addTextChangedListener(new InputTextWatcher(ChatHistoryActivity.this));

        sendButtonPanel.setOnClickListener(new SendMsgListener(ChatHistoryActivity.this));

        addFriendModeButton.setOnClickListener(new ContactActionClickListener(ChatHistoryActivity.this));

        lockFriendButton.setOnClickListener(new ChatHistoryDeleteListener(ChatHistoryActivity.this));

        cancelTransferButton.setOnClickListener(new CancelTransferListener(ChatHistoryActivity.this));
        transferButton.setOnClickListener(new ChatHistoryActionListener(ChatHistoryActivity.this));
        // Installs chatPanel as this screen's content once all views are wired.
        this.setView(chatPanel);
        this.messageAdapter.notifyDataSetChanged();
    }

    /**
     * Re-enters switchRoom with the server room's chatroom key; when that key equals the shown
     * room id only the views are refreshed, otherwise the room is loaded again.
     */
    public final void refreshChat() {
        if (roomInfo != null) {
            switchRoom(roomInfo.serverRoom.getChatroomKey());
            this.messageAdapter.notifyDataSetChanged();
        }
    }

    public final void updateTitle() {
        // Title by room type: group type 4 lists active members, type 5 shows the no-member text,
        // type 2 the room name, and other rooms the friend's display name.
        if (roomInfo.roomType == 2
                || roomInfo.roomType == 4
                || roomInfo.roomType == 5) {
            if (roomInfo.roomType == 4) {

                GroupChatRoom groChatRoom = (GroupChatRoom) roomInfo.serverRoom;
                List<GroupMemberImpl> mmber = groChatRoom.getMemberList();
                String name2 = "";
                // Only members with state 1 are listed, joined by commas: A active, B inactive and
                // C active give "A,C". Appending name2 twice while it is still empty just yields
                // the name.
                for (int i = 0; i < mmber.size(); i++) {
                    GroupMemberImpl me1 = mmber.get(i);
                    if (me1.getState() == 1) {
                        if (name2.equals("")) {
                            name2 = name2 + name2 + me1.getChatUserInfo().getName();
                        } else {
                            name2 = name2 + "," + me1.getChatUserInfo().getName();
                        }
                    }
                }
                titleText.setText(name2);
            } else {
                if ((roomInfo.roomType == 5)) {
                    titleText.setText(OfflineService.instance.getString(R.string.no_member));
                } else {
                    titleText.setText(roomInfo.serverRoom.getRoomName());
                }
            }
        } else {

            // roomKey is parsed as a long friend id, so a non-numeric key throws
            // NumberFormatException, and friendManager must know the friend.
            MoloUser friend = appContext.friendManager
                    .findPlayer(Long.parseLong(roomInfo.roomKey));
            titleText.setText(friend.getShowName());
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("ChatHistoryActivity", "onDestroy............");
        // Releases the voice panel's screen-on hold and the record panel after the framework
        // teardown.
        super.onDestroy();
        voicePanel.releaseScreenOn();
        recordPanel.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Extras on a new intent close an open submenu. setIntent is not called, so onResume keeps
        // reading the extras of the intent the activity was started with.
        Bundle data = intent.getExtras();
        if (data != null) {
            if (submenuFlipper.getVisibility() == View.VISIBLE) {
                submenuFlipper.showNext();
                submenuFlipper.setVisibility(View.GONE);
                backAction = null;
            }
        }
    }

    public final void checkAndLoadMore() {
        // When the last visible row is before the last real message and that message is not a
        // system one, it sets pendingScroll and replays onNewMessage with the last real message
        // and its index as the count.
        if (messageAdapter.getVisibleLastIndex() < messageAdapter.findLastRealIndex() && !messageAdapter.isLastMessageSystem()) {
            pendingScroll = true;

            onNewMessage(messageAdapter.getLastRealInfo(), messageAdapter.findLastRealIndex());
        }
    }

    @Override
    protected void onPause() {
        Log.i("ChatHistoryActivity", "onPause............");
        // Stops an open voice recording and playback, leaves select mode and returns to text mode
        // before unregistering from both listener sources.
        if (voicePanelLayout.getVisibility() == View.VISIBLE) {
            voicePanelLayout.setVisibility(View.GONE);
            voicePanel.cancelRecord();
        }
        messageAdapter.stopPlayback();
        selectMode = false;
        this.setChatMode(CHAT_MODE_TEXT);
        super.onPause();
        this.chatEventRegistry.getRecordDelegate().unregisterListener(this);
        this.chatEventRegistry.getChatRecords().unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        noInternetBar.setVisibility(View.GONE);
        this.chatEventRegistry.getRecordDelegate().registerListener(this);
        this.chatEventRegistry.getChatRecords().registerListener(this);
        this.memberHeadBar.setVisibility(View.GONE);
        memberHeadBarContainer.setVisibility(View.GONE);
        Log.i("ChatHistoryActivity", "onResume............");
        updateSendState();
        Bundle bundle = this.getIntent().getExtras();
        // Reads the "type" and "searchMsgID" extras (-1 if absent); a search start also puts
        // "searchKey" into the search box.
        startType = this.getIntent().getIntExtra("type", -1);
        searchMsgId = this.getIntent().getLongExtra("searchMsgID", -1);

        if (searchMsgId != -1) {
            searchInput.setText(this.getIntent().getStringExtra("searchKey"));
        }

        boolean skipPassword = false;
        String startFrom = null;
        if (bundle != null) {
            initialType = bundle.getInt("initialType");
            skipPassword = bundle.getBoolean("skipPassword");
            roomId = bundle.getString("roomid");
            // "skipPassword" and "startFrom" are removed from the bundle after reading.
            bundle.remove("skipPassword");
            ConversationHandler.sendNotice(roomId);
            startFrom = bundle.getString("startFrom");
            bundle.remove("startFrom");
        }

        ChatManager manager = OfflineService.appModel.chatManager;
        String notifyId = roomId;
        // Stored push messages of this room are set to status 2 and saved, then the static
        // pushMessages list is emptied entirely.
        for (BaseMessage msg : (List<BaseMessage>) manager.database.getPushMessage()) {
            if (msg.getChatRoomID().equals(notifyId)) {
                msg.setStatus((byte) 2);
                OfflineService.database.updateMessage(msg);
            }
        }
        ChatManager.pushMessages.clear();

        if (roomInfo == null) {
            // With no room yet, a start from either push dialog activity posts request 11008
            // directly; other starts go through switchRoom, which also sets up members.
            if (!TextUtils.isEmpty(startFrom)
                    && (startFrom.equals(PushDialogActivity.class.getName()) || startFrom
                    .equals(PushDialogSleepActivity.class.getName()))) {

                loadingBar.setVisibility(View.VISIBLE);
                messageList.setVisibility(View.INVISIBLE);
                needRefresh = true;
                android.os.Message message = MessageFactory.createMessage(11008, roomId);
                OfflineService.appModel.postToDataThread(message);

            } else {
                switchRoom(roomId);

            }
        }

        if (roomInfo != null) {
            AppUtils.cancelNotification(activity4, (int) roomInfo.serverRoom.getRoomerMoloID());
        }
        if (chatMode == CHAT_MODE_SEARCH) {
            searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }

        imeSetting = this.appContext.chatMessageHandler.dataStore.getItem10();
        if (imeSetting.equals("1")) {
            inputEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        } else {
            inputEdit.setImeOptions(EditorInfo.IME_NULL);
        }

        needReload = false;

        // For initialType 9998 without skipPassword, the password screen opens as request 98
        // unless it has already been passed or pendingQrCode is empty; the current backAction then
        // runs either way.
        if (!skipPassword && initialType == 9998) {
            if (!this.passwordChecked) {
                if (!DataManager.pendingQrCode.equals("")) {
                    Intent intent = new Intent(activity4, InputPassActivtiy.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    this.startActivityForResult(intent, 98);
                }
            }
            if (this.backAction != null) {
                backAction.execute();
            }
        }

        refreshRoomView();
        // onNetworkChanged(true) hides the banner when connected, otherwise schedules the hint 30
        // s later for a non-negative elapsed time.
        onNetworkChanged(true);
    }

}
