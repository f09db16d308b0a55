/*
 * Shows the add-friend hub: buttons for QR code, user ID, shake and group creation, plus a list of
 * pending friend invitations. On every resume it registers with the friend controller, shows
 * progress and calls FriendController.reloadFriends. The answer arrives in response_FriendList,
 * which rebuilds listItems as at most one FriendGroup backed by friendAdapter, saves the invite
 * ids and notifies listAdapter. Click listeners record the outstanding operation through
 * setPendingAction, and handleBlockFriendSuccess uses it to pick a toast before returning to idle.
 * onActivityResult chains the scan, QR lookup and chat screens, and it finishes this activity with
 * a result code its caller can read.
 */
package molo.addfriend;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notifier.FriendController;
import gs.molo.moloapp.controller.notifier.listener.FriendUpdateListener;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.chathistory.ChatHistoryActivity;
import molo.a.util.AppUtils;
import molo.gui.image.ImageLoader;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.listener.DialogDismissListener;
import molo.main.MainActivity;
import molo.qrcode.AddFriendByQRCodeActivity;
import molo.ser.chat.MoloUser;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends moloProcActivity implements
		FriendUpdateListener, Callback, DialogDismissListener {
	/**
	 * Chat-record delegate. It is registered in onCreate and unregistered in onDestroy, so it is
	 * live for the whole lifetime of the activity.
	 */
	private ConversationHandler friendEventService;

	/**
	 * Values 1 and 2 select the toast in handleBlockFriendSuccess, and 3 is the idle state
	 * restored after each success and on resume. actionUserId and actionCreateGroup also serve as
	 * request codes matched in onActivityResult.
	 */
	final int actionAddSuccess = 1;
	final int actionBlockSuccess = 2;
	final int actionIdle = 3;
	final int actionQrCode = 4;
	final int actionUserId = 5;
	final int actionShake = 6;
	private final int actionCreateGroup = 7;
	private int pendingAction;

	AddFriendActivity self;
	public LinearLayout panelView;

	FrameLayout shakeLayout;
	FrameLayout userIdLayout;
	FrameLayout qrCodeLayout;

	public Button shakeButton;
	public Button userIdButton;
	public Button qrCodeButton;
	public Button titleRightButton;

	Button createGroupButton;

	public ListView friendListView;
	FrameLayout emptyLayout;

	Dialog dialog;
	AlertPanel dialogHelper;
	public ImageLoader qrCodeHelper;

	FriendController friendRequestManager;

	/**
	 * Groups shown by the list. response_FriendList clears it on every call and refills it with
	 * zero or one group.
	 */
	public List listItems;
	FriendListAdapter friendAdapter;
	public GroupListAdapter listAdapter;
	public List friendDatas = new ArrayList();
	public AddFriendPopup popup;
	/**
	 * Preference keys under which response_FriendList saves the current invite ids through
	 * AppUtils.saveObjectList.
	 */
	public static String WAIT_FRIEND_CLICK_KEY = "WaitfriendClick";
	public static String ALREADY_READ_FRIEND_COUNT_KEY = "alreadyReadFriendCount";
	public static String IS_CLICK_KEY = "ISCLICK";

	/**
	 * Both listeners receive this activity at field initialisation, and all entry buttons share
	 * them.
	 */
	View.OnTouchListener touchListener = new TabTouchListener(this);
	View.OnClickListener clickListener = new AddFriendClickListener(this);

	/**
	 * Must be called before the request it describes, because handleBlockFriendSuccess reads the
	 * value when the success arrives.
	 */
	public final void setPendingAction(int pendingAction) {
		this.pendingAction = pendingAction;
	}

	/**
	 * Request codes handled: 2 and actionUserId open a chat, 3 forwards a scanned code, 6 is the
	 * return from chat, and actionCreateGroup is the return from group creation. Any other code is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2: {
			// Only result 2 with type 1 continues. For example, moloid 42 opens the chat room of
			// friend 42, and any other result or type does nothing.
			if (resultCode != 2 || data.getExtras().getInt("type") != 1) {
				break;
			}
			long moloid = data.getExtras().getLong("moloid");
			Log.i("AddfriendActivity", "moloid " + moloid);

			Intent intent = new Intent(self, ChatHistoryActivity.class);
			OfflineService instance = OfflineService.instance;
			intent.putExtra("roomid", OfflineService.appModel.friendManager
					.findPlayer(moloid).getChatroomKey());
			intent.putExtra("initialType", 9998);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 6 routes the chat's return to case 6, which also closes this screen.
			self.startActivityForResult(intent, 6);
			break;
		}
		// Result 2 carries the scanned text. It goes to AddFriendByQRCodeActivity with request
		// code actionUserId, so that screen's answer is handled by the next case.
		case 3:
			if (resultCode == 2) {
				Intent intent = new Intent();
				intent.putExtra("qrcode", data.getExtras().getString("qrcode"));
				intent.setClass(self, AddFriendByQRCodeActivity.class);
				startActivityForResult(intent, actionUserId);
			}
			break;
		// Type 1 shows the unreadable-code message in the shared dialog. Type 2 opens the chat
		// like case 2, but passes skipPassword and uses single-top and reorder-to-front flags
		// instead of clear-top.
		case actionUserId:
			if (resultCode == 2) {
				int type = data.getExtras().getInt("type");
				switch (type) {
				case 1:
					String string = getString(R.string.can_Not_Read_QRCode);
					dialogHelper.setMessage(string);
					dialog.show();
					break;
				case 2:
					long carbonid = data.getExtras().getLong("moloid");
					Log.i("AddfriendActivity", "moloid " + carbonid);

					Intent intent = new Intent(self, ChatHistoryActivity.class);
					OfflineService instance = OfflineService.instance;
					intent.putExtra("roomid", OfflineService.appModel.friendManager
							.findPlayer(carbonid).getChatroomKey());
					intent.putExtra("initialType", 9998);
					intent.putExtra("skipPassword", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					self.startActivityForResult(intent, 6);
					break;
				default:
					break;
				}

			}
			break;
		// Any return from the chat, whatever its result code, ends this screen with result 1.
		case 6: {
			Log.e("AddfriendActivity", "離開聊天室");
			self.setResult(1);
			self.finish();
			break;
		}
		// Only RESULT_OK from group creation closes this screen, with result 2. Other results
		// leave it open.
		case actionCreateGroup:
			if (resultCode == RESULT_OK) {
				self.setResult(2);
				self.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When launched with initialType 999, MainActivity is started on fragment 1 before finishing.
	 * Every path returns result 3.
	 */
	@Override
	public void onBackPressed() {
		int initialType = getIntent().getIntExtra("initialType", 0);
		if (initialType != 0 && initialType == 999) {
			Intent intent = new Intent(self, MainActivity.class);
			intent.putExtra("selFragment", 1);
			intent.putExtra("isPassInputPass", true);
			self.startActivity(intent);
		}
		Log.i("AddfriendActivity", "onBackPressed");
		self.setResult(3);
		self.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.friendEventService = (ConversationHandler) OfflineService.serviceLocator
				.getService(ConversationHandler.class);
		// Registers for chat state changes. Only the friend controller registration is undone in
		// onPause; this one stays registered until onDestroy.
		friendEventService.getRecordDelegate().register(this);
		self = this;
		NotificationHandler notiManager = (NotificationHandler) OfflineService.serviceLocator
				.getService(NotificationHandler.class);
		// The friend controller delivers invite-list updates. It is registered only between
		// onResume and onPause.
		friendRequestManager = (FriendController) notiManager
				.getNotifier(FriendController.class);
		qrCodeHelper = new ImageLoader(this);
		dialog = new Dialog(self, R.style.dialog);
		popup = new AddFriendPopup(self);
		dialogHelper = new AlertPanel(self, this);
		dialog.setContentView(dialogHelper.getPanel());
		// The back key cannot cancel the dialog, but a touch outside it does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		panelView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.addfriend_panel, null);
		TextView tv_title = (TextView) panelView.findViewById(R.id.tv_title);

		OfflineService instance = OfflineService.instance;
		tv_title.setText(instance.getString(R.string.add_Friend));
		qrCodeLayout = (FrameLayout) panelView.findViewById(R.id.fl_QRCode);
		qrCodeButton = (Button) panelView.findViewById(R.id.btn_QRCode);
		qrCodeButton.setOnClickListener(clickListener);
		qrCodeButton.setOnTouchListener(touchListener);

		userIdLayout = (FrameLayout) panelView
				.findViewById(R.id.fl_AddFriendbyUserID);
		userIdButton = (Button) panelView
				.findViewById(R.id.btn_AddFriendbyUserID);
		userIdButton.setOnClickListener(clickListener);
		userIdButton.setOnTouchListener(touchListener);

		shakeLayout = (FrameLayout) panelView.findViewById(R.id.fl_Shake);
		shakeButton = (Button) panelView.findViewById(R.id.btn_Shake);
		shakeButton.setOnClickListener(clickListener);
		shakeButton.setOnTouchListener(touchListener);

		createGroupButton = (Button) panelView
				.findViewById(R.id.btn_create_group);
		createGroupButton.setOnClickListener(clickListener);

		titleRightButton = (Button) panelView
				.findViewById(R.id.btn_title_add_friend_right);
		titleRightButton.setOnClickListener(clickListener);

		emptyLayout = (FrameLayout) panelView
				.findViewById(R.id.fl_WithoutFriend);
		friendListView = (ListView) panelView.findViewById(R.id.lv_MaybeFriend);
		listItems = new ArrayList();
		// friendAdapter is not attached to the ListView. It reaches the screen through the
		// FriendGroup built in response_FriendList, while the ListView uses listAdapter.
		friendAdapter = new FriendListAdapter(self);
		listAdapter = new GroupListAdapter(self);
		friendListView.setAdapter(listAdapter);
		setView(panelView);

	}

	/**
	 * An empty list shows emptyLayout and hides the list. Otherwise it builds one group titled
	 * send_Invite_Friend and saves the ids; for users 7 and 9 it saves ["7","9"]. Both adapters
	 * are notified in either case.
	 */
	@Override
	public final void response_FriendList(final List frs) {
		Log.d("AddfriendActivity", "response_FriendDatas() 共"
				+ frs.size() + "筆");
		hideProgress();
		// Clearing first keeps repeated reloads from stacking duplicate groups.
		listItems.clear();
		if (frs.size() == 0) {

			emptyLayout.setVisibility(View.VISIBLE);
			friendListView.setVisibility(View.GONE);
		} else {
			FriendGroup group;
			group = new FriendGroup(this,
					getString(R.string.send_Invite_Friend), friendAdapter);
			group.adapter.setItems(frs);
			ArrayList<String> keyArr = new ArrayList<String>();
			// Every element must be a MoloUser, or the cast throws.
			for (Object fr : frs) {
				keyArr.add(String.valueOf(((MoloUser) fr).getMoloid()));
			}
			AppUtils.saveObjectList(OfflineService.instance, keyArr,
					WAIT_FRIEND_CLICK_KEY, ALREADY_READ_FRIEND_COUNT_KEY);
			listItems.add(group);

			emptyLayout.setVisibility(View.GONE);
			friendListView.setVisibility(View.VISIBLE);
		}
		friendAdapter.notifyDataSetChanged();
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Only redraws the rows, so they again show the unchanged data.
	 */
	public final void hadleBlockFriendError() {
		friendAdapter.notifyDataSetChanged();
		listAdapter.notifyDataSetChanged();
	}

	public final void handleOtherError(int result) {
		// 65535 signals a lost connection
		if (result == 65535) {
			String hint = getString(R.string.hint_Disconnect);
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With pendingAction 1 it shows the add toast, with 2 the block toast, and with anything else
	 * no toast. The list is then redrawn from fr and the state returns to idle (3).
	 */
	@Override
	public final void handleBlockFriendSuccess(List fr) {
		int string_key;
		switch (pendingAction) {
		case 1:
			string_key = R.string.add_Success;

			showToast(string_key);
			break;
		case 2:
			string_key = R.string.hint_blockFriendSuccess;

			showToast(string_key);
			break;
		default:
			break;
		}
		response_FriendList(fr);
		hideProgress();
		pendingAction = 3;
	}

	/**
	 * A head photo changed: the rows are drawn again.
	 */
	public final void refreshViews() {
		friendAdapter.notifyDataSetChanged();
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * The invite list changed: it is asked for again and arrives in response_FriendList.
	 */
	public final void refreshList() {
		FriendController.reloadFriends();
	}

	public final void dismissProgress() {
		hideProgress();
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}

	@Override
	public final void onError(int action, String message) {
		hideProgress();
		if (action == 13019) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		// While paused, invite updates are not delivered to this screen. onResume makes up for
		// this with a fresh reload.
		friendRequestManager.unregister(this);
		super.onPause();
		Log.i("AddfriendActivity", "onRause");
	}

	@Override
	protected void onDestroy() {
		friendEventService.getRecordDelegate().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering before reloadFriends ensures the listener is in place when the reply
		// arrives. Resetting pendingAction keeps a stale action from producing a toast.
		friendRequestManager.register(this);
		pendingAction = 3;

		showProgress();
		FriendController.reloadFriends();
		Log.i("AddfriendActivity", "onResume");
	}

	/**
	 * Only the group list is redrawn; the invite rows inside it are not notified separately.
	 */
	@Override
	public final void response_ChatStateChange() {
		listAdapter.notifyDataSetChanged();
	}

}
