/*
 * Controls the friend popup shown inside a dialog that the caller supplies: the constructor
 * inflates the layout once and binds every button and container. setupActions(user, scenario) then
 * hides all action areas, shows and wires those of the chosen scenario, and fills avatar, name and
 * status. The listeners created here hold the instance and call back into it through its context,
 * dialog and dismissPopup. The same instance is reused for every member tapped, so each call must
 * fully reset the visible state.
 */
package gs.molo.moloapp.group;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.image.ImageLoader;
import molo.ser.chat.MoloUser;

public final class FriendDetailActivity
{
    moloProcActivity context;
    public ImageLoader imageLoader;
    private ConversationHandler moduleService;
    public NetworkImageView avatar;
    public TextView nickname;
    public TextView messageView;
    public LinearLayout closeButton;
    public Button messageButton;
    public FrameLayout messageContainer;
    public Button joinRejectButton;
    public FrameLayout joinRejectContainer;
    public Button voiceButton;
    public FrameLayout voiceContainer;
    public Button mainPageButton;
    public FrameLayout mainPageContainer;
    public Button profileButton;
    public FrameLayout profileContainer;
    public Button joinGroupButton;
    public FrameLayout joinGroupContainer;
    public Button phoneCallButton;
    public FrameLayout phoneCallContainer;
    public Button sendInviteButton;
    public FrameLayout sendInviteContainer;
    public Button editNameButton;
    public Button editCategoryButton;
    public Button favoriteButton;

    public Button officialDataButton;
    public FrameLayout officialDataContainer;
    public Button cancelInviteButton;
    public FrameLayout cancelInviteContainer;
    public Button openLockButton;
    public FrameLayout openLockContainer;

    public LinearLayout groupMembersLayout;
    View.OnClickListener avatarClickListener;
    LinearLayout root;
    
    Dialog dialog;
    /**
     * Set only by scenario 1 of setupActions and read by refreshFavorite; until then it stays 0.
     */
    private long friendId;
    private ImageRequest defaultOptions;
    Bitmap avatarBitmap;
    
    /**
     * The dialog is not given a content view here; callers call setContentView(root) and then
     * show() after setupActions.
     */
    public FriendDetailActivity(final moloProcActivity activity, final Dialog dialog) {
        this.avatarBitmap = null;
        this.avatarClickListener = new AvatarClickListener(this);
        this.dialog = dialog;
        this.context = activity;
        this.imageLoader = new ImageLoader(activity);
        this.moduleService = (ConversationHandler)OfflineService.serviceLocator.getHandler(ConversationHandler.class);
        // The layout is inflated with no parent, so root has no layout params until the dialog
        // takes it as its content view.
        this.root = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.popup_friendpanel, null);
        (this.avatar = (NetworkImageView)this.root.findViewById(R.id.img_face)).setOnClickListener(this.avatarClickListener);
        this.nickname = (TextView)this.root.findViewById(R.id.lbl_nickname);
        this.messageView = (TextView)this.root.findViewById(R.id.lbl_msg);
        (this.closeButton = (LinearLayout)this.root.findViewById(R.id.btn_x)).setOnClickListener(new ClosePopupListener(this));
        this.messageButton = (Button)this.root.findViewById(R.id.btn_msg);
        this.messageContainer = (FrameLayout)this.root.findViewById(R.id.fl_msg);
        this.joinRejectButton = (Button)this.root.findViewById(R.id.btn_JoinReject);
        this.joinRejectContainer = (FrameLayout)this.root.findViewById(R.id.fl_JoinReject);
        this.voiceButton = (Button)this.root.findViewById(R.id.btn_voice);
        this.voiceContainer = (FrameLayout)this.root.findViewById(R.id.fl_voice);
        this.mainPageButton = (Button)this.root.findViewById(R.id.btn_MainPage);
        this.mainPageContainer = (FrameLayout)this.root.findViewById(R.id.fl_MainPage);
        this.profileButton = (Button)this.root.findViewById(R.id.btn_personal_data);
        this.profileContainer = (FrameLayout)this.root.findViewById(R.id.fl_personal_data);
        this.joinGroupButton = (Button)this.root.findViewById(R.id.btn_JoinGroup);
        this.joinGroupContainer = (FrameLayout)this.root.findViewById(R.id.fl_JoinGroup);
        this.groupMembersLayout = (LinearLayout)this.root.findViewById(R.id.ll_GroupMembers);
        this.phoneCallButton = (Button)this.root.findViewById(R.id.btn_PhoneCall);
        this.phoneCallContainer = (FrameLayout)this.root.findViewById(R.id.fl_PhoneCall);
        this.sendInviteContainer = (FrameLayout)this.root.findViewById(R.id.fl_SendInvite);
        this.sendInviteButton = (Button)this.root.findViewById(R.id.btn_SendInvite);
        this.editNameButton = (Button)this.root.findViewById(R.id.btn_Friend_Edit_Name);
        this.editCategoryButton = (Button)this.root.findViewById(R.id.btn_Friend_Edit_FriendCategory);
        this.favoriteButton = (Button)this.root.findViewById(R.id.btn_Friend_Favorite);
        this.officialDataButton = (Button)this.root.findViewById(R.id.btn_official_data);
        this.officialDataContainer = (FrameLayout)this.root.findViewById(R.id.fl_official_data);
        this.cancelInviteContainer = (FrameLayout)this.root.findViewById(R.id.fl_cancel_Group_Invite);
        this.cancelInviteButton = (Button)this.root.findViewById(R.id.btn_cancel_Group_Invite);

        this.openLockButton = (Button)this.root.findViewById(R.id.btn_OpenLockFriend);
        this.openLockContainer = (FrameLayout)this.root.findViewById(R.id.fl_OpenLockFriend);
        (this.defaultOptions = new ImageRequest()).fallback = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_person_default);
    }

    // Drops the cached avatar and closes the popup dialog.
    static void dismissPopup(final FriendDetailActivity popup) {
        // Clears the cached avatar bitmap and then closes the dialog; listeners call this static
        // form, and dismiss() calls it too.
        popup.avatarBitmap = null;
        popup.dialog.dismiss();
    }

    /** Closes the popup, as its close button does. */
    public final void dismiss() {
        dismissPopup(this);
    }
    
    /**
     * Looks up the friend last shown in scenario 1 and sets the favorite button's background to
     * the selected or normal drawable; if no such user is found, the button keeps its current
     * look.
     */
    public final void refreshFavorite() {
        final MoloUser u = OfflineService.instance.getAppModel().friendManager.findPlayer(this.friendId);
        if (null != u) {
            if (!u.getIsFavorite()) {
                this.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
            }
            else {
                this.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
            }
        }
    }
    /**
     * Scenarios as handled below: 0 shows the profile button, 5 the send-invite button, 1 the
     * message, voice, edit-name and favorite buttons (plus edit-category when notifications are
     * enabled), 9 the open-lock button and 8 the cancel-invite button. Any other value leaves
     * every action hidden.
     */
    public final void setupActions(final MoloUser mu, final int scenario) {
        // Everything is hidden first because the popup is reused; without this reset, buttons from
        // the previous member's scenario would stay visible.
        this.profileContainer.setVisibility(View.GONE);
        this.messageContainer.setVisibility(View.GONE);
        this.joinRejectContainer.setVisibility(View.GONE);
        this.mainPageContainer.setVisibility(View.GONE);
        this.joinGroupContainer.setVisibility(View.GONE);
        this.voiceContainer.setVisibility(View.GONE);
        this.phoneCallContainer.setVisibility(View.GONE);
        this.sendInviteContainer.setVisibility(View.GONE);
        this.editNameButton.setVisibility(View.GONE);
        this.editCategoryButton.setVisibility(View.GONE);
        this.favoriteButton.setVisibility(View.GONE);
        this.officialDataContainer.setVisibility(View.GONE);
        this.groupMembersLayout.setVisibility(View.GONE);

        this.cancelInviteContainer.setVisibility(View.GONE);
        this.openLockContainer.setVisibility(View.GONE);

        // Each case builds new listeners around mu, replacing any listener set by an earlier call.
        switch (scenario) {
            // Scenario 0 does not read mu, so a null mu only skips filling the header below.
            case 0: {
                this.profileContainer.setVisibility(View.VISIBLE);
                this.profileButton.setOnClickListener((View.OnClickListener)new OpenSettingsListener(this));
                break;
            }
            // Scenario 5 passes a MoloUser that may hold only a name, a key and possibly a group
            // id, because callers build it for non-friends.
            case 5: {
                this.sendInviteContainer.setVisibility(View.VISIBLE);
                this.sendInviteButton.setOnClickListener((View.OnClickListener)new AddFriendListener(this, mu));
                break;
            }
            // Scenario 1 dereferences mu at once, so it needs a non-null user.
            case 1: {
                final String chatroomKey = mu.getChatroomKey();
                // Stored so that refreshFavorite can later find this same friend again.
                this.friendId = mu.getMoloid();
                this.messageContainer.setVisibility(View.VISIBLE);
                this.messageButton.setOnClickListener((View.OnClickListener)new OpenChatClickListener(this, chatroomKey));
                this.favoriteButton.setOnClickListener((View.OnClickListener)new FavoriteClickListener(this, mu));
                this.editNameButton.setVisibility(View.VISIBLE);
                // The edit-category button gets its listener whether or not it is shown, but it
                // only becomes reachable when notifications are enabled.
                if (OfflineService.notificationsEnabled) {
                    this.editCategoryButton.setVisibility(View.VISIBLE);
                }
                this.favoriteButton.setVisibility(View.VISIBLE);
                this.editNameButton.setOnClickListener((View.OnClickListener)new OpenProfileFieldListener(this, mu));
                this.editCategoryButton.setOnClickListener((View.OnClickListener)new OpenFriendCategoryListener(this, mu));
                this.voiceContainer.setVisibility(View.VISIBLE);
                this.voiceButton.setOnClickListener((View.OnClickListener)new VoiceCallListener(this, mu));
                break;
            }
            // The open-lock button is given a DeleteFriendListener for this user.
            case 9: {
                this.openLockContainer.setVisibility(View.VISIBLE);
                this.openLockButton.setOnClickListener((View.OnClickListener)new DeleteFriendListener(this, mu));
                break;
            }
            // Scenario 8 passes mu to CancelInviteListener, which reads its group id and key.
            case 8: {
                this.cancelInviteContainer.setVisibility(View.VISIBLE);
                this.cancelInviteButton.setOnClickListener((View.OnClickListener)new CancelInviteListener(this, mu));
                break;
            }
        }
        // With a null mu, the avatar, nickname and status keep whatever the previous call put
        // there.
        if (mu != null) {
            this.imageLoader.showAvatar(mu.getMoloKey(), this.avatar);
            this.nickname.setText((CharSequence)mu.getShowName());
            this.messageView.setText((CharSequence)mu.getStatus());
        }

    }
}
