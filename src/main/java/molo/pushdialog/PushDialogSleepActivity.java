/*
 * Shows pending push messages in one of two layouts, picked by the data store's getItem19 value.
 * The normal layout has a swipeable gallery with friend-action buttons; the simple layout previews
 * only the newest message. onCreate inflates the views and wires listeners that reach back into
 * this activity's fields. onResume registers with the PushDialogController, reapplies the layout
 * choice and moves to the latest message. The other public methods end the loading state, redraw
 * the gallery or report friend and connection results, and they rely on selectedIndex, which
 * SleepDialogItemSelectedListener keeps current.
 */
package molo.pushdialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.PushDialogController;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.os.FileUtils;

import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.a.util.EmoticonParser;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.wakeupActivity;
import molo.gui.image.ImageLoader;
import molo.gui.utils.QuickGallery;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import molo.ser.chat.ContactBase;

public class PushDialogSleepActivity extends wakeupActivity {
	/**
	 * Obtained from the service locator; onResume hands it this activity through setTarget.
	 */
	PushDialogController foregroundTracker;
	ImageLoader avatarLoader;
	FrameLayout rootLayout;
	LinearLayout normalLayout;
	LinearLayout simpleLayout;
	public NetworkImageView senderSampleAvatar;
	public TextView messageSample;
	public TextView groupNameSample;
	public NetworkImageView mainAvatar;
	public TextView groupName;
	public TextView senderName;
	public TextView messageText;
	public TextView messageLabel;
	public TextView messageNum;
	public ImageView prevArrow;
	public QuickGallery gallery;
	public ImageView nextArrow;
	Button joinButton;
	Button blockButton;
	public Button closeButton;
	public Button expressButton;
	public PushDialogAdapter adapter;
	/**
	 * Self reference used as the Context for inflation, the adapter, emoticon parsing and toasts,
	 * and by listeners to call finish.
	 */
	PushDialogSleepActivity sleepActivity;
	/**
	 * Index of the gallery page last selected; onAddFriendSuccess reads it to find the sender
	 * whose buttons to switch.
	 */
	int selectedIndex = 0;
	String draftText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("PushDialogSleepActivity", "onCreate............");

		sleepActivity = this;

		foregroundTracker = (PushDialogController) OfflineService.serviceLocator
				.getService(PushDialogController.class);
		avatarLoader = new ImageLoader(this);

		// 加载view
		rootLayout = (FrameLayout) android.view.View.inflate(sleepActivity,
				R.layout.pushdialogactivity, null);

		rootLayout
				.setOnTouchListener(new SleepDialogTouchListener(this));

		normalLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_normal);
		simpleLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_simple);

		// getItem19 "0" picks the normal layout and any other value picks the simple one; onResume
		// repeats this check so a changed setting shows when the activity returns.
		if (OfflineService.getAppModel().chatMessageHandler.dataStore
				.getItem19().equals("0")) {
			normalLayout.setVisibility(LinearLayout.VISIBLE);
			simpleLayout.setVisibility(LinearLayout.GONE);
		} else {
			normalLayout.setVisibility(LinearLayout.GONE);
			simpleLayout.setVisibility(LinearLayout.VISIBLE);
		}

		this.messageSample = (TextView) rootLayout
				.findViewById(R.id.tv_sender_sample);
		this.groupNameSample = (TextView) rootLayout
				.findViewById(R.id.tv_groupname_sample);
		this.senderSampleAvatar = (NetworkImageView) rootLayout
				.findViewById(R.id.img_sender_sample);

		this.groupName = (TextView) rootLayout.findViewById(R.id.tv_GroupName);
		this.mainAvatar = (NetworkImageView) rootLayout
				.findViewById(R.id.imageView1);
		this.senderName = (TextView) rootLayout.findViewById(R.id.tv_Sender);
		this.prevArrow = (ImageView) rootLayout
				.findViewById(R.id.img_PreArrow);
		this.gallery = (QuickGallery) rootLayout
				.findViewById(R.id.gallery_Message);
		this.nextArrow = (ImageView) rootLayout
				.findViewById(R.id.img_NextArrow);
		this.messageLabel = (TextView) rootLayout
				.findViewById(R.id.tv_Message);
		
		this.messageText = (TextView) rootLayout
				.findViewById(R.id.tv_Message_Sample);
		this.messageNum = (TextView) rootLayout
				.findViewById(R.id.tv_MessageNum);
		this.closeButton = (Button) rootLayout.findViewById(R.id.btn_Close);
		this.expressButton = (Button) rootLayout
				.findViewById(R.id.btn_Express);

		adapter = new PushDialogAdapter(sleepActivity);

		// Assigned directly rather than through setMessages, so the adapter's count follows the
		// same list object that getView indexes.
		adapter.messages = ChatManager.pushMessages;
		gallery.setAdapter(adapter);

		// 切换用户
		this.gallery
				.setOnItemSelectedListener(new SleepDialogItemSelectedListener(this));

		// 关闭
		this.closeButton.setOnClickListener(new SleepDialogCloseListener(this));

		// 快速聊天
		this.expressButton.setOnClickListener(new OpenChatClickListener(this));

		// 未录入好友
		this.joinButton = (Button) rootLayout.findViewById(R.id.btn_Join);
		this.joinButton.setOnClickListener(new DismissClickListener(this));

		// 拉黑
		this.blockButton = (Button) rootLayout.findViewById(R.id.btn_Block);
		this.blockButton.setOnClickListener(new DeleteClickListener(this));

		setContentView(rootLayout);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Log.i("PushDialogSleepActivity", "onRestart............");

	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("PushDialogSleepActivity", "onStart............");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Log.i("PushDialogSleepActivity", "onActivityResult............");

		// Any result from a started activity closes this dialog, whatever the request and result
		// codes are.
		sleepActivity.finish();

	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.e("PushDialogSleepActivity", "onResume............");

		// Registered again on every resume so the controller points at the instance now in front.
		foregroundTracker.setTarget(this);

		if (OfflineService.getAppModel().chatMessageHandler.dataStore
				.getItem19().equals("0")) {
			normalLayout.setVisibility(LinearLayout.VISIBLE);
			simpleLayout.setVisibility(LinearLayout.GONE);
		} else {
			normalLayout.setVisibility(LinearLayout.GONE);
			simpleLayout.setVisibility(LinearLayout.VISIBLE);
		}

		// With no pages, nothing is previewed or selected, and only the redraw below runs.
		if (adapter.getCount() > 0) {

			String replyMode = OfflineService.appModel.chatMessageHandler.dataStore
					.getItem19();

			// Only in simple mode is the newest message, the last entry of pushMessages, written
			// into the preview views.
			if (replyMode.equals("1"))
				showMessage(ChatManager.pushMessages
						.get(ChatManager.pushMessages.size() - 1));

			// Selects the last page; when getItem4 is "0" the count is 1, so this selects page 0.
			this.gallery.setSelection(adapter.getCount() - 1);
		}

		this.adapter.notifyDataSetChanged();

	}

	@Override
	protected void onStop() {

		Log.e("PushDialogSleepActivity", "onStop............");

		super.onStop();

	}

	/**
	 * Fills the simple-layout preview for one message: sender text, avatar, an optional group line
	 * and a summary chosen by status.
	 */
	public final void showMessage(MessageInfo message) {

		MoloUser user;
		String imagePath;

		// A sender the friend manager cannot find by key gets a MoloUser built from chat user info
		// and an image path with a "G" prefix; a known sender's path is built from readTime twice.
		if (OfflineService.getAppModel().friendManager
				.findPlayerByKey(message.senderName) == null) {

			user = new MoloUser();
			user.setMoloKey(message.senderName);

			user.setCustomName(OfflineService.appModel.chatManager
					.getChatUserInfo(message.senderName).getName());

			imagePath = FileUtils.getImagePath(
					String.valueOf(OfflineService.appModel.settingsManager
							.getUserInfo().getMoloid()), "G"
							+ message.senderName);

		} else {
			imagePath = FileUtils.getImagePath(
					message.readTime,
					message.readTime);
		}

		ExtendedChatRoom room = OfflineService.appModel.chatManager
				.getChatRoomById(message.content);

		// room type 1 is a single chat, 4 a group named after its members
		if (room.roomType != 1) {
			// Any room type other than 1 is cast to GroupChatRoom, so the room's serverRoom must
			// be one.
			List<GroupMemberImpl> memberList = ((GroupChatRoom) room.serverRoom)
					.getMemberList();

			groupNameSample.setVisibility(TextView.VISIBLE);

			String nGroupName = "";

			if (room.roomType == 4) {
				// Names are joined with commas and no spaces: members A, B and C give "A,B,C".
				for (GroupMemberImpl temp : memberList) {

					if (!nGroupName.equals("")) {
						nGroupName += ",";
					}
					nGroupName += temp.getChatUserInfo().getName();
				}

				groupNameSample.setText(nGroupName);
			} else {
				groupNameSample.setText(room.serverRoom.getRoomName());
			}
		} else {
			groupNameSample.setVisibility(TextView.GONE);
		}

		messageSample.setText(message.extraData);
		avatarLoader.showAvatar(message.senderName, senderSampleAvatar);

		// Status 0 shows the message's own payload; unlisted statuses fall back to the
		// old-message hint.
		switch (message.status) {
		case 0:
			messageText.setText(message.senderAvatar);
			break;
		case 1:

			Spannable s = EmoticonParser.parseWithKeyword(sleepActivity,
					"01\t" + message.senderAvatar, "");
			messageText.setText(s);

			break;
		case 2:

			messageText.setText(OfflineService.instance
					.getString(R.string.send_Img_Msg2));

			break;
		case 3:

			messageText.setText(OfflineService.instance
					.getString(R.string.send_Voice2));

			break;
		case 4:

			messageText.setText(OfflineService.instance
					.getString(R.string.send_File_Msg2));

			break;
		case 6:

			messageText.setText(OfflineService.instance
					.getString(R.string.send_Movie2));

			break;
		// 100 and 101 fall through to one shared string.
		case 100:
		case 101:

			messageText.setText(OfflineService.instance
					.getString(R.string.send_Icon));

			break;
		case 102:

			messageText.setText(OfflineService.instance
					.getString(R.string.send_ContactPerson_Msg2));

			break;
		case 103:

			messageText.setText(OfflineService.instance
					.getString(R.string.send_Position_Msg2));

			break;
		case 106:

			messageText.setText(OfflineService.instance
					.getString(R.string.voice_Talk_Notice));

			break;

		default:

			messageText.setText(R.string.hint_OldMsg);

			break;
		}

		return;
	}

	public final void dismissActivity() {

		hideLoading();

		sleepActivity.finish();
	}

	/**
	 * Answer to an add-friend request; 1 means the sender is now a friend.
	 */
	public final void onAddFriendResult(int result) {
		// Any result other than 1 only ends the loading state, with no message shown.
		if (result == 1)
			onAddFriendSuccess();
		else
			hideLoading();
	}

	/**
	 * A sender's friend state changed or a request ended: the messages are drawn again.
	 */
	public final void refreshContent() {
		hideLoading();
		// hideLoading comes first so loading ends even when the redraw finds an empty list.
		refreshGallery();
	}

	public final void refreshGallery() {

		// Selection moves to the last page only when one exists; notifyDataSetChanged then redraws
		// from the current pushMessages.
		if (adapter.getCount() > 0)
			this.gallery.setSelection(adapter.getCount() - 1);
		adapter.notifyDataSetChanged();
	}

	public final void onConnectionLost(int reason) {
		hideLoading();

		// Every reason ends the loading state, but only reason 65535 shows the disconnect toast.
		if (reason == 65535) {

			Toast customToast = Toast.makeText(sleepActivity,
					getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT);

			customToast.show();
		}
	}

	public final void onConnectionFailed(int reason) {
		hideLoading();

		// Handled the same way as onConnectionLost: loading always ends, and a toast appears only
		// for 65535.
		if (reason == 65535) {

			Toast customToast = Toast.makeText(sleepActivity,
					getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT);

			customToast.show();
		}
	}

	/**
	 * Shows a long, centered success toast, then looks up the sender of the page at selectedIndex,
	 * so it acts on whichever page was last selected.
	 */
	public final void onAddFriendSuccess() {

		Toast customToast = Toast.makeText(sleepActivity,
				getString(R.string.add_Friend_Success), Toast.LENGTH_LONG);

		customToast.setGravity(Gravity.CENTER, 0, 0);

		customToast.show();

		MoloUser curUser = OfflineService.getAppModel().friendManager
				.findPlayer(ChatManager.pushMessages.get(selectedIndex).readTime);

		// The buttons switch to close/express only when the user is found and is a friend.
		if (curUser != null)
			if (OfflineService.getAppModel().friendManager
					.isRealFriend((ContactBase) curUser)) {
				joinButton.setVisibility(Button.GONE);
				blockButton.setVisibility(Button.GONE);
				closeButton.setVisibility(Button.VISIBLE);
				expressButton.setVisibility(Button.VISIBLE);
			}

		// hideLoading runs last, whether or not the buttons changed.
		hideLoading();
	}
}
