/*
 * Builds the friend/group detail panel that the friend screen shows inside its dialog. The
 * constructor inflates the layout once and keeps references to every button and frame. showFriend
 * and showRoom then reconfigure this one view for each entry: they hide all sub-panels, show the
 * ones the chosen mode needs, and attach fresh click listeners that receive this panel. showFriend
 * also stores the target's ids (friendMoloid, friendMoloKey, chatroomKey, gid, iconId, panelMode)
 * in package fields, and listeners such as OpenChatHistoryListener read those fields when clicked.
 * Because of this, a show call must come before the dialog is displayed, and each call replaces
 * the previous target's state.
 */
package molo.main.friend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.main.MainActivity;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import molo.ser.chat.SingleChatRoom;

/**
 * 好友資訊彈出面板
 * 
 */
public final class FriendPopupPanel {
	/**
	 * 對話處理器
	 */
	private ConversationHandler panelHelper;

	/**
	 * 自己的好友
	 */
	final static int MY_FRIEND = 1;

	/**
	 * 自己的 (Friend Info.)
	 */
	final static int MY = 0;

	/**
	 * 已加入的群組
	 */
	final static int MY_GROUP = 9;

	/**
	 * 群組邀請
	 */
	final static int ROOM_INVITE = 2;

	/**
	 * 好友申請
	 */
	final static int OtherOffer = 7;

	/**
	 * 主畫面
	 */
	MainActivity activity;
	/**
	 * The friend fragment that created this panel.
	 */
	FriendFragment window;
	/**
	 * The dialog hosting panelView; listeners dismiss it after acting.
	 */
	Dialog dialog;

	/**
	 * 面板內容
	 */
	LinearLayout panelView;

	/**
	 * 頭像
	 */
	public NetworkImageView avatarView;
	/**
	 * Cleared by OpenChatHistoryListener before it dismisses the dialog.
	 */
	Bitmap avatar = null;

	/**
	 * 暱稱顯示
	 */
	public TextView nicknameView;

	/**
	 * 訊息顯示
	 */
	public TextView messageView;

	/**
	 * 關閉按鈕
	 */
	public LinearLayout closeButton;

	/**
	 * 傳送訊息按鈕
	 */
	public Button messageButton;

	/**
	 * 訊息按鈕面板
	 */
	public FrameLayout messageFrame;

	/**
	 * 拒絕加入按鈕
	 */
	public Button joinRejectButton;

	/**
	 * Frame around joinRejectButton; shown only in ROOM_INVITE mode.
	 */
	public FrameLayout joinRejectFrame;

	/**
	 * 語音按鈕
	 */
	public Button voiceButton;

	/**
	 * 語音面板
	 */
	public FrameLayout voiceFrame;

	/**
	 * Has no listener attached by this class, and no show method changes mainPageFrame except
	 * through hideAllPanels.
	 */
	public Button mainPageButton;

	public FrameLayout mainPageFrame;

	/**
	 * 個人資料按鈕
	 */
	public Button personalDataButton;

	/**
	 * Shown in MY mode.
	 */
	public FrameLayout personalDataFrame;

	/**
	 * 加入群組按鈕
	 */
	public Button joinGroupButton;

	/**
	 * Shown in ROOM_INVITE mode together with the reject frame.
	 */
	public FrameLayout joinGroupFrame;

	/**
	 * Group member summary row, shown in both group modes; tapping it opens a mode-specific
	 * listener.
	 */
	public LinearLayout groupMembersLayout;

	/**
	 * Displays the number of members with state 1, followed by a space.
	 */
	public TextView groupMemberCountView;

	public Button phoneCallButton;

	/**
	 * Shown for SMS-only contacts in showRoom, and for friends whose country code and phone number
	 * are both non-zero.
	 */
	public FrameLayout phoneCallFrame;

	/**
	 * Shown by showRoom for contacts who can only be invited.
	 */
	public FrameLayout sendInviteFrame;

	public Button sendInviteButton;

	/**
	 * 編輯名字按鈕
	 */
	public Button editNameButton;

	/**
	 * 編輯分類按鈕
	 */
	public Button editCategoryButton;

	/**
	 * 我的最愛按鈕
	 */
	public Button favoriteButton;

	/**
	 * Used in OtherOffer mode to open the chat history.
	 */
	public Button officialDataButton;

	public FrameLayout officialDataFrame;

	/**
	 * Never hidden or shown by this class, so it keeps whatever visibility the layout or other
	 * code gives it.
	 */
	public FrameLayout cancelInviteFrame;

	public Button cancelInviteButton;

	/**
	 * 對話框建構器
	 */
	AlertDialog.Builder dialogBuilder;

	/**
	 * 好友資訊面板
	 * 
	 * @param activity
	 *            主功能
	 * @param fUI
	 *            好友頁面
	 * @param dialog
	 *            對話框
	 */
	public FriendPopupPanel(MainActivity activity, FriendFragment fUI, Dialog dialog) {
		this.activity = activity;
		window = fUI;
		// Looked up once through OfflineService.serviceLocator and kept for the panel's lifetime.
		panelHelper = (ConversationHandler) OfflineService.serviceLocator
				.getService(ConversationHandler.class);
		this.dialog = dialog;
		dialogBuilder = new AlertDialog.Builder(this.activity);

		// Inflated without a parent so the dialog can take it through setContentView.
		panelView = (LinearLayout) fUI.activity.getLayoutInflater().inflate(
				R.layout.popup_friendpanel, null);
		avatarView = (NetworkImageView) panelView
				.findViewById(R.id.img_face);
		// Field initialisers run before the constructor body, so avatarClickListener is already
		// created here even though it is declared at the end of the class.
		avatarView.setOnClickListener(avatarClickListener);
		nicknameView = (TextView) panelView
				.findViewById(R.id.lbl_nickname);
		messageView = (TextView) panelView.findViewById(R.id.lbl_msg);
		closeButton = (LinearLayout) panelView.findViewById(R.id.btn_x);
		closeButton.setOnClickListener(new InputKeyListener(this));

		messageButton = (Button) panelView.findViewById(R.id.btn_msg);
		messageFrame = (FrameLayout) panelView.findViewById(R.id.fl_msg);
		joinRejectButton = (Button) panelView
				.findViewById(R.id.btn_JoinReject);
		joinRejectFrame = (FrameLayout) panelView
				.findViewById(R.id.fl_JoinReject);
		voiceButton = (Button) panelView.findViewById(R.id.btn_voice);
		voiceFrame = (FrameLayout) panelView.findViewById(R.id.fl_voice);
		mainPageButton = (Button) panelView.findViewById(R.id.btn_MainPage);
		mainPageFrame = (FrameLayout) panelView
				.findViewById(R.id.fl_MainPage);
		personalDataButton = (Button) panelView
				.findViewById(R.id.btn_personal_data);
		personalDataFrame = (FrameLayout) panelView
				.findViewById(R.id.fl_personal_data);
		joinGroupButton = (Button) panelView.findViewById(R.id.btn_JoinGroup);
		joinGroupFrame = (FrameLayout) panelView
				.findViewById(R.id.fl_JoinGroup);
		groupMembersLayout = (LinearLayout) panelView
				.findViewById(R.id.ll_GroupMembers);
		groupMemberCountView = (TextView) panelView
				.findViewById(R.id.tv_GroupMember);
		phoneCallButton = (Button) panelView.findViewById(R.id.btn_PhoneCall);
		phoneCallFrame = (FrameLayout) panelView
				.findViewById(R.id.fl_PhoneCall);

		sendInviteFrame = (FrameLayout) panelView
				.findViewById(R.id.fl_SendInvite);
		sendInviteButton = (Button) panelView
				.findViewById(R.id.btn_SendInvite);

		editNameButton = (Button) panelView
				.findViewById(R.id.btn_Friend_Edit_Name);
		editCategoryButton = (Button) panelView
				.findViewById(R.id.btn_Friend_Edit_FriendCategory);
		favoriteButton = (Button) panelView
				.findViewById(R.id.btn_Friend_Favorite);
		officialDataButton = (Button) panelView
				.findViewById(R.id.btn_official_data);
		officialDataFrame = (FrameLayout) panelView
				.findViewById(R.id.fl_official_data);
		cancelInviteFrame = (FrameLayout) panelView
				.findViewById(R.id.fl_cancel_Group_Invite);
		cancelInviteButton = (Button) panelView
				.findViewById(R.id.btn_cancel_Group_Invite);
	}

	/**
	 * 隱藏所有小面板
	 */
	private void hideAllPanels() {
		// Resets the panel between uses so frames from the previous target do not leak into the
		// next one.
		personalDataFrame.setVisibility(View.GONE);
		messageFrame.setVisibility(View.GONE);
		joinRejectFrame.setVisibility(View.GONE);
		mainPageFrame.setVisibility(View.GONE);
		joinGroupFrame.setVisibility(View.GONE);
		voiceFrame.setVisibility(View.GONE);
		phoneCallFrame.setVisibility(View.GONE);
		sendInviteFrame.setVisibility(View.GONE);
		editNameButton.setVisibility(View.GONE);
		editCategoryButton.setVisibility(View.GONE);
		favoriteButton.setVisibility(View.GONE);
		officialDataFrame.setVisibility(View.GONE);
		groupMembersLayout.setVisibility(View.GONE);
	}

	/**
	 * 對話室畫面顯示
	 */
	public final void showRoom(SingleChatRoom room) {

		// Used for a contact without a chat account: only the invite and phone-call frames are
		// shown, both bound to this room.
		hideAllPanels();
		sendInviteFrame.setVisibility(View.VISIBLE);
		nicknameView.setText(room.getRoomName());
		messageView.setText("");
		messageButton.setBackgroundResource(R.drawable.selector_btn_base_back);
		ImageRequest request = new ImageRequest();
		// A 90-pixel corner radius rounds the fixed placeholder image.
		request.cornerRadius = 90;
		avatarView.loadImage("2131165587", request);
		sendInviteButton.setOnClickListener(new SmsClick(this, room));
		phoneCallFrame.setVisibility(View.VISIBLE);
		phoneCallButton.setOnClickListener(new PhoneDealClick(this, room));
	}

	/**
	 * 顯示好友或群組資訊
	 * 
	 * @param friend
	 *            MOLO使用者
	 * @param room
	 *            群組
	 * @param function
	 *            面板模式
	 */
	public final void showFriend(MoloUser friend, GroupChatRoom room, int function) {
		// panelMode is stored for listeners. The group modes (MY_GROUP, ROOM_INVITE) need a
		// non-null room; every other mode reads the friend, so friend must be non-null for them.
		panelMode = function;
		if (function != MY_GROUP && function != ROOM_INVITE) {
			friendMoloid = friend.getMoloid();
			friendMoloKey = friend.getMoloKey();
			chatroomKey = friend.getChatroomKey();
		} else {
			// In group modes the ids describe the current user, while gid and chatroomKey identify
			// the room.
			iconId = room.getIcon();
			gid = room.getGid();
			friendMoloid = OfflineService.appModel.settingsManager.getUserInfo()
					.getMoloid();
			friendMoloKey = OfflineService.appModel.settingsManager.getUserInfo()
					.getMoloKey();
			chatroomKey = room.getChatroomKey();
		}
		hideAllPanels();
		// Modes without a case here leave every sub-panel hidden and only refresh the header and
		// shared button listeners.
		switch (function) {
		case MY:
			personalDataFrame.setVisibility(View.VISIBLE);
			personalDataButton
					.setOnClickListener(new NextSearchClickHandler(this));
			break;

		case MY_FRIEND:
			editNameButton.setVisibility(View.VISIBLE);
			// The category button appears only while OfflineService.notificationsEnabled is set.
			if (OfflineService.notificationsEnabled) {
				editCategoryButton.setVisibility(View.VISIBLE);
			}
			favoriteButton.setVisibility(View.VISIBLE);
			messageFrame.setVisibility(View.VISIBLE);
			messageButton.setOnClickListener(new TitleClickListener(this));
			voiceButton.setOnClickListener(new SearchActionHandler(this,
					friend));
			voiceFrame.setVisibility(View.VISIBLE);
			
			if (friend == null)
				return;
			
			// A country code or phone number of 0 means no number, so no call frame appears; e.g.
			// code 886 with number 0 still hides calling.
			if (friend.getCountryCode() == 0 || friend.getPhoneNumber() == 0) {
				/* 沒有電話號碼，不能電話發送 */
				voiceButton.setBackgroundResource(R.drawable.selector_btn_base_back);
				messageButton.setBackgroundResource(R.drawable.selector_btn_base_back);
			} else {
				/* 有電話號碼，可以打電話和傳送 */
				voiceButton.setBackgroundResource(R.drawable.selector_btn_base_back);
				messageButton.setBackgroundResource(R.drawable.selector_btn_base_back);
				phoneCallFrame.setVisibility(View.VISIBLE);
				phoneCallButton.setOnClickListener(new PhoneDealGroupClick(
						this, friend));
			}
			break;

		case OtherOffer:
			officialDataFrame.setVisibility(View.VISIBLE);
			officialDataButton
					.setOnClickListener(new OpenChatHistoryListener(this));
			break;

		case MY_GROUP:
			// Counts only members with state 1, e.g. states [1, 0, 1] display "2 ".
			int displayMemberCount = 0;

			List<GroupMemberImpl> list = OfflineService.appModel.groupManager.getGroupMemberList(gid);
			for (GroupMemberImpl g : list) {
				if (g.getState() == 1)
					displayMemberCount++;
			}
			groupMemberCountView.setText(displayMemberCount + " ");
			groupMembersLayout.setVisibility(View.VISIBLE);
			groupMembersLayout.setOnClickListener(new SendMsgListener(this));
			messageFrame.setVisibility(View.VISIBLE);
			messageButton.setOnClickListener(new CloseNoInternetListener(this));
			break;

		case ROOM_INVITE:
			// Same count as MY_GROUP, but the panel adds accept and reject frames instead of the
			// message frame.
			displayMemberCount = 0;

			list = OfflineService.appModel.groupManager.getGroupMemberList(gid);
			for (GroupMemberImpl g : list) {
				if (g.getState() == 1)
					displayMemberCount++;
			}
			groupMemberCountView.setText(displayMemberCount + " ");
			groupMembersLayout.setVisibility(View.VISIBLE);
			groupMembersLayout.setOnClickListener(new ForwardActionHandler(this));
			
			joinRejectFrame.setVisibility(View.VISIBLE);
			joinRejectButton
					.setOnClickListener(new PrivacyOffClick(this));
			joinGroupFrame.setVisibility(View.VISIBLE);
			joinGroupButton
					.setOnClickListener(new PrivacyOnClick(this));
			break;
		}

		// With no room, the header shows the friend's name and status, and the avatar only when
		// friendManager still knows that friend's id; with a room, it shows the room name, an
		// empty status and the room avatar keyed by chatroom key.
		if (room == null) {
			MoloUser myFriend = OfflineService.appModel.friendManager
					.findPlayer(friend.getMoloid());
			if (myFriend != null)
				activity.contentAdapter.showAvatar(
						myFriend.getMoloKey(), avatarView);
			// nick and status
			nicknameView.setText(friend.getShowName());
			messageView.setText(friend.getStatus());
		} else if (room != null) {
			messageView.setText("");
			// avatar
			activity.contentAdapter.showAvatar(
					room.getChatroomKey(), avatarView);
			nicknameView.setText(room.getName());
		}
		// Set after the switch so these buttons get a listener in every mode, even when hidden.
		voiceButton
				.setOnClickListener(new AddFriendModeListener(this, friend));
		editNameButton.setOnClickListener(new LockFriendListener(this, friend));
		editCategoryButton.setOnClickListener(new CancelTransferListener(this,
				friend));
		// The favourite icon is updated only when there is a friend; in group modes it keeps its
		// last drawable.
		if (friend != null) {
			if (!friend.getIsFavorite())
				favoriteButton
						.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
			else
				favoriteButton
						.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
		}
		// Attached even when friend is null, as in the group modes.
		favoriteButton.setOnClickListener(new FavoriteClick(this, friend));
	}
	
	/**
	 * Target fields written by showFriend and read by the panel's click listeners; showRoom leaves
	 * them unchanged.
	 */
	String friendMoloKey = "";
	long friendMoloid = 0L;
	String chatroomKey = "";

	String gid = "";
	long iconId;
	/**
	 * Last mode given to showFriend, using the constants above.
	 */
	int panelMode;
	
	/**
	 * 頭像點擊事件
	 */
	View.OnClickListener avatarClickListener = new PrevSearchClickHandler(
			this);
}
