/*
 * Builds and fills a friend detail panel for ChatHistoryActivity. The constructor inflates the
 * panel layout once, looks up the avatar, labels, buttons and their frames, and prepares two
 * confirmation dialog builders. showPanel records the friend and hides every action frame and edit
 * button. It then shows only those that suit the panel type and wires each to a listener that gets
 * this object. The listeners read the popup's package-private fields (activity, dialog, friend,
 * moloKey, favoriteButton, phoneCallDialogBuilder), so showPanel must run before any button is
 * clicked.
 */
package molo.chathistory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;

public final class FriendDetailPopup {
    /**
     * Owner activity; listeners call its hideDetailPanel, and showPanel uses its attachmentPanel
     * to load the avatar.
     */
    ChatHistoryActivity activity;
    /**
     * Dialog that the action listeners dismiss; it is passed in, not created here.
     */
    Dialog dialog;
    LinearLayout panelView;
    public NetworkImageView faceImage;
    public TextView nicknameLabel;
    public TextView msgLabel;
    public LinearLayout closeLayout;
    public Button msgButton;
    public FrameLayout msgFrame;
    public Button inviteStrangerButton;
    public FrameLayout inviteStrangerFrame;
    public Button cancelInviteButton;
    public FrameLayout cancelInviteFrame;
    public Button joinRejectButton;
    public FrameLayout joinRejectFrame;
    public Button addLockButton;
    public FrameLayout addLockFrame;
    public Button openLockFriendButton;
    public FrameLayout openLockFriendFrame;
    public Button voiceButton;
    public FrameLayout voiceFrame;
    public Button mainPageButton;
    public FrameLayout mainPageFrame;
    public Button personalDataButton;
    public FrameLayout personalDataFrame;
    public Button joinGroupButton;
    public FrameLayout joinGroupFrame;
    public Button addFriendButton;
    public FrameLayout addFriendFrame;
    public Button sendInviteButton;
    public FrameLayout sendInviteFrame;
    public Button phoneCallButton;
    public FrameLayout phoneCallFrame;
    public Button editNameButton;
    public Button editCategoryButton;
    public Button favoriteButton;
    /**
     * Null until the first showPanel call, which sets it together with moloid and moloKey.
     */
    MoloUser friend;
    String tag;
    View.OnClickListener avatarClickListener;
    public long moloid = 0L;
    /**
     * Copy of the friend's key; AddLockClickListener reads it instead of holding the friend.
     */
    String moloKey;
    /**
     * Handled values are 0 to 5 and 8; any other value shows no action frame.
     */
    int panelType;
    /**
     * Left blank here; PhoneCallClickListener sets its message and buttons on every click before
     * showing it.
     */
    AlertDialog.Builder phoneCallDialogBuilder;
    /**
     * Fully set up once in the constructor: Cancel sits on the positive button with no listener,
     * and OK on the negative button runs RealPhoneDealOkListener.
     */
    AlertDialog.Builder realPhoneDealBuilder;


    public FriendDetailPopup(ChatHistoryActivity activity, Dialog dialog) {
        this.panelType = 0;
        this.avatarClickListener = new AvatarClickListener(this);
        this.activity = activity;
        this.dialog = dialog;
        // AlertDialog needs an Activity context, so both builders use the activity rather than the
        // service.
        this.phoneCallDialogBuilder = new AlertDialog.Builder(this.activity);
        this.realPhoneDealBuilder = new AlertDialog.Builder(this.activity);
        // Not cancelable, so back or a touch outside cannot close it; the user must pick a button.
        this.realPhoneDealBuilder.setCancelable(false);
        this.realPhoneDealBuilder.setMessage(R.string.hint_realPhoneDeal);
        this.realPhoneDealBuilder.setPositiveButton(OfflineService.instance.getString(R.string.cancel), null);
        this.realPhoneDealBuilder.setNegativeButton(OfflineService.instance.getString(R.string.OK), new RealPhoneDealOkListener(this));
        // Inflated with a null root, so the root's layout parameters are not applied until the
        // view is added to a parent.
        this.panelView = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.popup_detail_panel, null);
        this.faceImage = this.panelView.findViewById(R.id.img_face);
        // The avatar listener is made once in the constructor and shared by all showPanel calls.
        this.faceImage.setOnClickListener(this.avatarClickListener);
        this.nicknameLabel = this.panelView.findViewById(R.id.lbl_nickname);
        this.msgLabel = this.panelView.findViewById(R.id.lbl_msg);
        this.closeLayout = this.panelView.findViewById(R.id.btn_x);
        this.msgButton = this.panelView.findViewById(R.id.btn_msg);
        this.msgFrame = this.panelView.findViewById(R.id.fl_msg);
        this.inviteStrangerButton = this.panelView.findViewById(R.id.btn_inviteStrenger);
        this.inviteStrangerFrame = this.panelView.findViewById(R.id.fl_inviteStrenger);
        this.cancelInviteButton = this.panelView.findViewById(R.id.btn_Cancel_Invite);
        this.cancelInviteFrame = this.panelView.findViewById(R.id.fl_Cancel_Invite);
        this.joinRejectButton = this.panelView.findViewById(R.id.btn_JoinReject);
        this.joinRejectFrame = this.panelView.findViewById(R.id.fl_JoinReject);
        this.addLockButton = this.panelView.findViewById(R.id.btn_AddLock);
        this.addLockFrame = this.panelView.findViewById(R.id.fl_AddLock);
        this.openLockFriendButton = this.panelView.findViewById(R.id.btn_OpenLockFriend);
        this.openLockFriendFrame = this.panelView.findViewById(R.id.fl_OpenLockFriend);
        this.voiceButton = this.panelView.findViewById(R.id.btn_voice);
        this.voiceFrame = this.panelView.findViewById(R.id.fl_voice);
        this.mainPageButton = this.panelView.findViewById(R.id.btn_MainPage);
        this.mainPageFrame = this.panelView.findViewById(R.id.fl_MainPage);
        this.personalDataButton = this.panelView.findViewById(R.id.btn_personal_data);

        this.personalDataFrame = this.panelView.findViewById(R.id.fl_personal_data);
        this.joinGroupButton = this.panelView.findViewById(R.id.btn_JoinGroup);
        this.joinGroupFrame = this.panelView.findViewById(R.id.fl_JoinGroup);
        this.addFriendButton = this.panelView.findViewById(R.id.btn_AddFriend);
        this.addFriendFrame = this.panelView.findViewById(R.id.fl_AddFriend);
        this.sendInviteButton = this.panelView.findViewById(R.id.btn_SendInvite);
        this.sendInviteFrame = this.panelView.findViewById(R.id.fl_SendInvite);
        this.phoneCallButton = this.panelView.findViewById(R.id.btn_PhoneCall);
        this.phoneCallFrame = this.panelView.findViewById(R.id.fl_PhoneCall);
        this.editNameButton = this.panelView.findViewById(R.id.btn_Friend_Edit_Name);

        this.editCategoryButton = this.panelView.findViewById(R.id.btn_Friend_Edit_FriendCategory);
        this.favoriteButton = this.panelView.findViewById(R.id.btn_Friend_Favorite);

    }

    /**
     * friend must not be null, since getMoloid is called on it right away.
     */
    public final void showPanel(final MoloUser friend, final int panelType) {
        this.friend = friend;
        this.moloid = friend.getMoloid();
        this.moloKey = friend.getMoloKey();
        this.panelType = panelType;
        // Every frame and edit button is hidden first, so buttons from an earlier panel type do
        // not stay visible when the popup is reused.
        this.personalDataFrame.setVisibility(View.GONE);
        this.msgFrame.setVisibility(View.GONE);
        this.joinRejectFrame.setVisibility(View.GONE);
        this.addLockFrame.setVisibility(View.GONE);
        this.inviteStrangerFrame.setVisibility(View.GONE);
        this.mainPageFrame.setVisibility(View.GONE);
        this.joinGroupFrame.setVisibility(View.GONE);
        this.addFriendFrame.setVisibility(View.GONE);
        this.sendInviteFrame.setVisibility(View.GONE);
        this.cancelInviteFrame.setVisibility(View.GONE);
        this.openLockFriendFrame.setVisibility(View.GONE);
        this.voiceFrame.setVisibility(View.GONE);
        this.phoneCallFrame.setVisibility(View.GONE);
        this.editNameButton.setVisibility(View.GONE);
        this.editCategoryButton.setVisibility(View.GONE);
        this.favoriteButton.setVisibility(View.GONE);
        switch (panelType) {
            case 0: {
                this.personalDataFrame.setVisibility(View.VISIBLE);
                this.personalDataButton.setOnClickListener(new PersonalDataClickListener(this));
                break;
            }
            case 1: {
                this.editNameButton.setVisibility(View.VISIBLE);
                // The category editor appears only when OfflineService.notificationsEnabled is
                // set.
                if (OfflineService.notificationsEnabled) {
                    this.editCategoryButton.setVisibility(View.VISIBLE);
                }
                this.favoriteButton.setVisibility(View.VISIBLE);
                this.msgFrame.setVisibility(View.VISIBLE);
                this.msgButton.setOnClickListener(new MessageClickListener(this));
                // This listener is replaced by the one set after the switch.
                this.voiceButton.setOnClickListener(new VoiceButtonClickListener(this, friend));
                this.voiceFrame.setVisibility(View.VISIBLE);
                // The call frame shows only when both country code and phone number are nonzero; a
                // country code of 0, for example, leaves it hidden and skips its listener.
                if (this.friend.getCountryCode() == 0 || this.friend.getPhoneNumber() == 0L) {
                    break;
                }
                this.phoneCallFrame.setVisibility(View.VISIBLE);
                this.phoneCallButton.setOnClickListener(new PhoneCallClickListener(this, friend));
                break;
            }
            case 2: {
                this.joinRejectFrame.setVisibility(View.VISIBLE);
                this.joinRejectButton.setOnClickListener(new JoinRejectClickListener(this));
                this.joinGroupFrame.setVisibility(View.VISIBLE);
                this.joinGroupButton.setOnClickListener(new JoinGroupClickListener(this));
                break;
            }
            // Type 3: the add-friend button sends a chat request, and the add-lock button uses
            // AddFriendClickListener2, both for the friend passed in.
            case 3: {
                this.addFriendFrame.setVisibility(View.VISIBLE);
                this.addFriendButton.setOnClickListener(new ChatRequestClickListener(this, friend));
                this.addLockFrame.setVisibility(View.VISIBLE);
                this.addLockButton.setOnClickListener(new AddFriendClickListener2(this, friend));
                break;
            }
            case 4: {
                this.cancelInviteFrame.setVisibility(View.VISIBLE);
                this.cancelInviteButton.setOnClickListener(new CancelInviteClickListener(this));
                break;
            }
            case 5: {
                this.openLockFriendFrame.setVisibility(View.VISIBLE);
                this.openLockFriendButton.setOnClickListener(new OpenLockFriendClickListener(this, friend));
                break;
            }
            // Type 8 also shows the add-lock button but wires AddLockClickListener, which reads
            // moloKey instead of the friend. Types 6 and 7, like any other unlisted value, show no
            // actions.
            case 8: {
                this.inviteStrangerFrame.setVisibility(View.VISIBLE);
                this.inviteStrangerButton.setOnClickListener(new InviteStrangerClickListener(this));
                this.addLockFrame.setVisibility(View.VISIBLE);
                this.addLockButton.setOnClickListener(new AddLockClickListener(this));
                break;
            }
        }
        // Runs after the switch for every panel type, so avatar, name and status are always
        // refreshed.
        this.activity.attachmentPanel.showAvatar(friend.getMoloKey(), this.faceImage);
        this.nicknameLabel.setText(friend.getShowName());
        this.msgLabel.setText(friend.getStatus());
        this.closeLayout.setOnClickListener(new CloseClickListener(this));
        // Set for every panel type, overwriting the one from type 1, though the voice frame is
        // visible only in type 1.
        this.voiceButton.setOnClickListener(new VoiceButtonClickListener(this, friend));
        // The edit name, category and favourite listeners are attached regardless of type; their
        // buttons are visible only in type 1.
        this.editNameButton.setOnClickListener(new EditNameClickListener(this));
        this.editCategoryButton.setOnClickListener(new EditCategoryClickListener(this, friend));
        if (this.friend != null) {
            // Matches the favourite image to the stored flag; FavoriteClickListener flips it on
            // click.
            if (!this.friend.getIsFavorite()) {
                this.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
            } else {
                this.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
            }
        }
        this.favoriteButton.setOnClickListener(new FavoriteClickListener(this));
    }
}
