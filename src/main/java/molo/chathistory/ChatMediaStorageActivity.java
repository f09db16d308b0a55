/*
 * Shows a chat room's media messages in photo, file and video tabs under a header with the room's
 * name and avatars. Listener objects built with this screen call back through the static helpers,
 * and media lists are loaded by LoadMediaRunnable on a new thread. Results return through handler,
 * which is driven by MediaListHandler. In normal mode the back key finishes the screen. In
 * transfer mode the user selects items, then picks rooms through onActivityResult. Progress
 * callbacks find the visible row through the shared fileTransferManager lists.
 */
package molo.chathistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.os.FileUtils;

import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.gui.image.EmotionManager;
import molo.gui.image.ImageLoader;
import molo.gui.utils.ActionCallback;
import molo.ser.chat.GroupChatRoom;

/**
 * 此類別代表負責顯示聊天室的多媒體紀錄的活動
 */
public class ChatMediaStorageActivity extends moloActivity {
	
	public EmotionManager emotionPanel;
	public ImageLoader avatarLoader;
	/**
	 * Always this; listener classes and toasts use it.
	 */
	ChatMediaStorageActivity activity;
	FrameLayout rootView;
	NetworkImageView faceImage;
	LinearLayout multiHeadLayout;
	LinearLayout rightHeadLayout;
	LinearLayout leftHeadLayout;
	NetworkImageView topLeftImage;
	NetworkImageView bottomLeftImage;
	NetworkImageView topRightImage;
	NetworkImageView bottomRightImage;
	TextView titleText;
	TextView nicknameText;
	Button photoButton;
	Button fileButton;
	Button videoButton;
	LinearLayout bottomBar;
	Button cancelButton;
	Button transferButton;
	Button saveButton;
	ProgressBar progressBar;
	ListView listView;
	/**
	 * Cleared each time transfer mode is entered.
	 */
	public List selectedItems;
	
	/** 儲存多媒體資料的陣列 **/
	List items;
	MediaListAdapter adapter;
	
	/** 資料顯示畫面物件 **/
	LinearLayout dataLayout;
	LinearLayout lockPanel;
	int mode;
	/** 目前顯示的檔案類別 **/
	int mediaType;
	/**
	 * Null in normal mode, so back finishes the screen; transfer mode sets it to backAction2.
	 */
	ActionCallback backAction;
	ExtendedChatRoom chatRoom;
	ConversationHandler eventManager;
	TextView noDataText;
	/**
	 * Set only by checkHasFiles; enterTransferMode reads it to decide whether transfer mode may
	 * start.
	 */
	boolean hasFiles;

	/** 一般模式 **/
	final int MODE_NORMAL = 10000;
	/** 傳送檔案模式 **/
	final int MODE_TRANSFER = 10002;

	/**
	 * Tab values stored as button tags and in mediaType: photo 1, file 2, video 3.
	 * enableCurrentTabButton switches on the same literals.
	 */
	final int typePhoto = 1;

	final int typeAudio = 1;

	final int typeFile = 2;

	final int stateIdle = 1;

	final int stateBusy = 2;

	final int typeVideo = 3;

	final int stateDone = 1;

	/**
	 * 設定模式<br>
	 * 
	 * @param mode
	 *            MODE_NORMAL/模式 or MODE_TRANSFER/傳送訊息模式
	 */
	private void setMode(int mode) {
		// The mode is stored first; a value other than the two mode constants changes nothing
		// else.
		this.mode = mode;

		/** 一般模式 **/
		if (mode == MODE_NORMAL) {
			titleText.setText(OfflineService.instance
					.getString(R.string.string_btn_MediaBox));
			bottomBar.setVisibility(View.GONE);
			backAction = null;
			/** 傳送檔案模式 **/
		} else if (mode == MODE_TRANSFER) {
			/** 清空之前選完的狀態 **/
			selectedItems.clear();

			/** 傳送按鍵要有反灰功能 **/
			transferButton.setEnabled(false);
			// The transfer button starts each transfer session disabled with its default label.
			transferButton.setText(activity
					.getString(R.string.string_item_Transfer));
			titleText.setText(getString(R.string.transfer_Mode));
			bottomBar.setVisibility(View.VISIBLE);
			// From now on, back runs backAction2 instead of finishing the screen.
			backAction = backAction2;
		}
	}

	/** Lets the listeners of this screen switch the mode. **/
	static void setMode(ChatMediaStorageActivity activity, int mode) {
		// These static helpers let the separate listener classes reach private members of this
		// screen.
		activity.setMode(mode);
	}

	/** Lets the tab listener reload the list for another media type. **/
	static void startMediaLoad(ChatMediaStorageActivity activity, int type) {
		activity.startMediaLoad(type);
	}

	static void refreshList(ChatMediaStorageActivity activity) {
		activity.refreshList();
	}

	/** 重新啟用目前檔案類別的分頁按鍵 **/
	static void enableCurrentTabButton(ChatMediaStorageActivity activity) {
		// Maps mediaType 1, 2 and 3 to their tab buttons; any other value enables nothing.
		switch (activity.mediaType) {
		case 1:
			activity.photoButton.setEnabled(true);
			break;
		case 2:
			activity.fileButton.setEnabled(true);
			break;
		case 3:
			activity.videoButton.setEnabled(true);
			break;
		default:
			break;
		}
	}

	/** 資料更新的Handler **/
	public Handler handler = new Handler(new MediaListHandler(this));

	/**
	 * 檢查來源的Intent裡是否有選取的聊天室，執行檔案分享<br>
	 * <b>requestCode=1</b>: 檔案轉傳<br>
	 * <b>requestCode=2</b>: 選取聊天室並以分享模式分享資料<br>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For requestCode 1 the mode returns to normal even when the pick is cancelled. Only
		// RESULT_OK posts message 11004 with the picked room IDs.
		switch (requestCode) {
		/** 選擇分享的對象 **/
		case 1:
			/** 由多媒體儲體中的檔案轉傳 **/
			setMode(MODE_NORMAL);
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> roomList = data
						.getStringArrayListExtra("roomList");
				Message message = MessageFactory.create(
						11004, roomList);
				OfflineService.appModel.postToDataThread(message);
				showToast(R.string.hint_Transfered);
			}
			break;
		// Unlike case 1, this branch also requires data to be non-null before reading the room
		// list.
		case 2:
			/** 轉傳給選取的聊天室 **/
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> dataList = data
						.getStringArrayListExtra("roomList");
				OfflineService.appModel.chatManager.markUploadComplete(dataList);
				showToast(R.string.hint_Transfered);
			}
			break;
		default:
			break;
		}
	}

	/** 處理Back鍵回到正常模式 **/
	@Override
	public void onBackPressed() {
		// Back either closes the screen or, in transfer mode, runs the stored action.
		if (backAction == null) {
			activity.finish();
		} else {
			backAction.execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The hardware acceleration flag is set only on API 11 and later, and any exception is
			// swallowed so the screen still opens.
			if (Build.VERSION.SDK_INT >= 11)
				/** 開啟硬體加速 **/
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
		}

		activity = this;
		emotionPanel = new EmotionManager(this);
		avatarLoader = new ImageLoader(this);
		eventManager = (ConversationHandler) OfflineService.serviceLocator.getService(ConversationHandler.class);
		/** 取得Extra中的聊天室ID **/
		String roomid = this.activity.getIntent().getExtras().getString("roomid");
		// The room is looked up by the "roomid" extra. showRoomHeader and checkHasFiles
		// dereference it without a null check.
		chatRoom = OfflineService.getAppModel().chatManager.getChatRoomById(roomid);
		items = new ArrayList();
		selectedItems = new ArrayList();
		
		/** 初始化Adapter **/
		adapter = new MediaListAdapter(activity);

		/** 取得外層RootView的物件 **/
		rootView = (FrameLayout) this.activity.getLayoutInflater().inflate(
				R.layout.chatmediastorage_activity, null);

		/** 標題 **/
		((TextView) rootView.findViewById(R.id.tv_title))
				.setText(OfflineService.instance
						.getString(R.string.string_btn_MediaBox));
		// Kept so setMode can later swap the title between the media box and transfer mode texts.
		titleText = (TextView) rootView.findViewById(R.id.tv_title);

		/** 取得內容與聊天室相關的物件 **/
		faceImage = (NetworkImageView) rootView
				.findViewById(R.id.img_list_face);
		multiHeadLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_multiHead);
		rightHeadLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_mulitHead_R);
		leftHeadLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_mulitHead_L);
		topLeftImage = (NetworkImageView) rootView
				.findViewById(R.id.iv_LT_multiImageView);
		bottomLeftImage = (NetworkImageView) rootView
				.findViewById(R.id.iv_LB_multiImageView);
		topRightImage = (NetworkImageView) rootView
				.findViewById(R.id.iv_RT_multiImageView);
		bottomRightImage = (NetworkImageView) rootView
				.findViewById(R.id.iv_RB_multiImageView);
		nicknameText = (TextView) rootView.findViewById(R.id.lbl_list_nickname);

		/** 載入中的進度 **/
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

		/** 取得ListView **/
		listView = (ListView) rootView.findViewById(R.id.lv_MediaStorage);

		/** 初始化檔案類別的按鍵與相關功能 **/
		photoButton = (Button) rootView.findViewById(R.id.btn_Photo);
		// The photo tab gets the highlight colour because showRoomHeader makes photo the starting
		// tab.
		photoButton.setBackgroundColor(ChatMediaStorageActivity.this
				.getResources().getColor(R.color.friend_base_color));
		// Each tab's type is stored as its tag so one shared tabClickListener serves all three
		// buttons.
		photoButton.setTag(typePhoto);
		photoButton.setOnClickListener(tabClickListener);

		fileButton = (Button) rootView.findViewById(R.id.btn_File);
		fileButton.setTag(typeFile);
		fileButton.setOnClickListener(tabClickListener);
		videoButton = (Button) rootView.findViewById(R.id.btn_Video);
		videoButton.setTag(typeVideo);
		videoButton.setOnClickListener(tabClickListener);

		/** 底下按鍵列 **/
		bottomBar = (LinearLayout) rootView
				.findViewById(R.id.layout_bottom_button);
		// The bottom bar stays hidden until setMode switches to transfer mode.
		bottomBar.setVisibility(View.GONE);

		/** 取消傳送訊息的按鍵 **/
		cancelButton = (Button) rootView.findViewById(R.id.btn_CancelTransfer);
		cancelButton.setOnClickListener(cancelClickListener);

		/** 儲存(以在本端儲存) **/
		saveButton = (Button) rootView
				.findViewById(R.id.btn_ChatMediaStorageSave);
		saveButton.setOnClickListener(saveClickListener);

		/** 傳送訊息的按鍵 **/
		transferButton = (Button) rootView.findViewById(R.id.btn_Transfer);
		// The button starts disabled, and setMode disables it again on each entry to transfer
		// mode.
		transferButton.setEnabled(false);
		transferButton.setOnClickListener(transferClickListener);

		/** 設定ListView相關事件物件 **/
		listView.setAdapter(adapter);

		/** 資料呈現的畫面 **/
		dataLayout = (LinearLayout) rootView.findViewById(R.id.ll_datashow);

		/** 封鎖的畫面部份 **/
		lockPanel = (LinearLayout) rootView
				.findViewById(R.id.no_friendlist_lock_panel);

		/** 沒多媒體資料 **/
		noDataText = (TextView) rootView.findViewById(R.id.tv_nodataInfo);

		/** 設定主視窗的畫面物件 **/
		setView(rootView);

		/** 調整標籤與資料內容 **/
		showRoomHeader();

		/** 檢查是否已經沒有FILES **/
		this.checkHasFiles();

	}

	/**
	 * 通知列表資料已變更<br>
	 */
	public final void refreshAdapter() {
		Log.i("MediaStorageActivity", "adapterNotify()");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新相同檔案的傳輸進度<br>
	 * 
	 * @param message
	 *            進度已變更的訊息
	 */
	public final void onFileProgress(final MessageInfo message) {
		// Matches transfers by destination directory plus "_" plus file name, so "/sd/x" and
		// "a.jpg" give "/sd/x_a.jpg". Every matching entry in messageList gets the new value
		// copied into width, which serves as the progress value here.
		IFileMsgExtra fileExtra = (IFileMsgExtra) message.extraInfo;
		String fileKey = fileExtra.getDestinationDirectory() + "_"
				+ fileExtra.getFileName();

		/** 檢查有無相同的檔案，更新進度顯示 **/
		for (int index = 0; index < OfflineService.appModel.fileTransferManager.messageList
				.size(); index++) {
			MessageInfo info = (MessageInfo) OfflineService.appModel.fileTransferManager.messageList
					.get(index);
			IFileMsgExtra extra2 = (IFileMsgExtra) info.extraInfo;
			if ((extra2.getDestinationDirectory() + "_" + extra2.getFileName())
					.equals(fileKey)) {
				// Only matching entries whose progress field equals the current mediaType update a
				// row. In that check, progress holds the entry's media type.
				info.width = message.width;

				/** 只更新目前分頁中的項目 **/
				if (mediaType == info.progress) {
					/** 更新進度 **/
					if (OfflineService.appModel.fileTransferManager.transferIndex
							.containsKey(info.messageId)) {
						// When transferIndex holds this message, its retryCount is copied over.
						// retryCount is then used as the item's list position.
						info.retryCount = ((MessageInfo) OfflineService.appModel.fileTransferManager.transferIndex
								.get(info.messageId)).retryCount;
					}
					// The position becomes a child index relative to the first visible row;
					// position 12 with first visible 10 gives child 2. getChildAt returns null for
					// rows off screen, so those rows are skipped.
					View v = listView.getChildAt(info.retryCount
							- listView.getFirstVisiblePosition());
					if (v != null) {
						ViewHolder vh = (ViewHolder) v.getTag();
						vh.progressBar.setProgress(info.width);
					}
				}
			}
		}
	}

	/** 設定活動的內容與資料 **/
	private void showRoomHeader() {
		// Sets the starting state to normal mode with the photo tab current; that tab is disabled
		// because it is already selected.
		mode = MODE_NORMAL;
		mediaType = typePhoto;
		photoButton.setEnabled(false);

		/** 設定標題部份為房間標題或群組的參與成員列表 **/
		List l = new ArrayList();
		// Room types 2 and 4 are treated as group rooms and cast to GroupChatRoom; all other types
		// show one name and one avatar.
		if (chatRoom.roomType != 2
				&& chatRoom.roomType != 4) {
			nicknameText.setText(chatRoom.serverRoom.getRoomName());
			avatarLoader.showAvatarFor(chatRoom.serverRoom, faceImage);
		} else {
			GroupChatRoom groupChatRoom = (GroupChatRoom) chatRoom.serverRoom;
			// A group type other than 0 shows its member names and up to four avatar tiles.
			if (groupChatRoom.getType() != 0) {
				/** 多人聊天室 **/
				List<GroupMemberImpl> members = groupChatRoom
						.getMemberList();

				/** 顯示聊天室的成員列表 **/
				String tempNickname = "";
				for (GroupMemberImpl member : members) {
					// Member names are joined with commas, so A, B, C gives "A,B,C"; no members
					// leaves the text empty.
					tempNickname = (!tempNickname.equals("") ? (tempNickname + ",")
							: "")
							+ member.getChatUserInfo().getName();
				}
				nicknameText.setText(tempNickname);

				faceImage.setVisibility(View.GONE);
				multiHeadLayout.setVisibility(View.VISIBLE);

				/**
				 * 聊天室的頭像<br>
				 * 0:top left<br>
				 * 1:top right<br>
				 * 2:bottom right<br>
				 * 3:bottom left<br>
				 */
				for (int index = 0; index < members.size(); index++) {
					/** 給取得的 成員暫存空間賦值 **/
					GroupMemberImpl member = (GroupMemberImpl) members
							.get(index);
					/** 第一張 **/
					if (index == 0) {
						/** 第一張後續顯示判斷 **/
						if (members.size() < 2) {
							// A single member hides every other tile. Setting index to
							// members.size() ends the loop after this pass.
							rightHeadLayout.setVisibility(View.GONE);
							bottomRightImage.setVisibility(View.GONE);
							topRightImage.setVisibility(View.GONE);
							bottomLeftImage.setVisibility(View.GONE);
							index = members.size();
						} else if (members.size() == 2) {
							rightHeadLayout.setVisibility(View.VISIBLE);
							bottomRightImage.setVisibility(View.GONE);
							topRightImage.setVisibility(View.VISIBLE);
							bottomLeftImage.setVisibility(View.GONE);
						} else if (members.size() == 3) {
							rightHeadLayout.setVisibility(View.VISIBLE);
							bottomRightImage.setVisibility(View.VISIBLE);
							topRightImage.setVisibility(View.VISIBLE);
							bottomLeftImage.setVisibility(View.GONE);
						} else {
							rightHeadLayout.setVisibility(View.VISIBLE);
							bottomRightImage.setVisibility(View.VISIBLE);
							topRightImage.setVisibility(View.VISIBLE);
							bottomLeftImage.setVisibility(View.VISIBLE);
						}
					}
					/** 顯示圖片物件 **/
					NetworkImageView imageView = null;

					// Tiles are chosen by the value of index at this point: 0 top-left, 1
					// top-right, 2 bottom-right, and anything higher bottom-left. Members after
					// the fourth overwrite the bottom-left tile, so the last one stays.
					if (index == 0)
						imageView = topLeftImage;
					else if (index == 1)
						imageView = topRightImage;
					else if (index == 2)
						imageView = bottomRightImage;
					else
						imageView = bottomLeftImage;

					avatarLoader
							.showAvatar(member.getMoloKey(), imageView);
				}
			} else {
				nicknameText.setText(chatRoom.serverRoom.getRoomName());
				l.add(FileUtils.getImagePath(OfflineService.appModel.settingsManager
						.getUserInfo().getMoloid(), groupChatRoom.getIcon()));
				// An icon value of 0 shows a fixed avatar key passed as a string; any other value
				// uses the room's own avatar.
				if (groupChatRoom.getIcon() == 0)
					avatarLoader.showAvatar("2131165838", faceImage);
				else
					avatarLoader
							.showAvatarFor(chatRoom.serverRoom, faceImage);
			}
		}

		/** 載入多媒體資料列表 **/
		startMediaLoad(2);
		// Loading runs on a worker thread, so this check runs before the list has arrived.
		this.checkHasFiles();
	}

	/** 顯示資料列表 **/
	private void startMediaLoad(int type) {
		// Each call starts a separate thread, so two calls close together load concurrently.
		new Thread(new LoadMediaRunnable(this, type)).start();
	}

	/**
	 * 檢查該聊天室是否有相關檔案可供分享與轉存<br>
	 */
	private void checkHasFiles() {
		// Queries types 2, 4 and 6 in turn and stops at the first non-empty list. hasFiles is true
		// if any of them holds at least one message.
		List list1 = OfflineService.getAppModel().chatManager
				.getAllMediaMessages(chatRoom.getChatRoomID(),
						2);
		if (list1.size() > 0) {
			hasFiles = true;
		} else {
			List list2 = OfflineService.getAppModel().chatManager
					.getAllMediaMessages(chatRoom.getChatRoomID(),
							4);
			if (list2.size() > 0) {
				hasFiles = true;
			} else {
				List list3 = OfflineService.getAppModel().chatManager
						.getAllMediaMessages(chatRoom.getChatRoomID(),
								6);
				if (list3.size() > 0)
					hasFiles = true;
				else
					hasFiles = false;
			}
		}

	}

	/**
	 * 進入選取聊天室的模式挑選分享對象<br>
	 */
	public final void enterTransferMode() {
		/** 檢查是否有已經下載好的檔案可供轉傳 **/
		if (hasFiles) {
			// Without files a toast is shown and the mode stays unchanged.
			setMode(MODE_TRANSFER);
		} else
			Toast.makeText(activity, OfflineService.instance
					.getString(R.string.hint_mediastorage_noFile),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * 將指定訊息在列表中的進度歸零<br>
	 * 
	 * @param message
	 *            要歸零進度的訊息
	 */
	public final void resetItemProgress(MessageInfo message) {
		// Uses the same position mapping as onFileProgress and returns early when the row is not
		// on screen.
		View v = listView.getChildAt(message.retryCount
				- listView.getFirstVisiblePosition());
		if (v == null)
			return;

		ViewHolder vh = (ViewHolder) v.getTag();
		vh.progressBar.setProgress(0);
	}

	/**
	 * 更新列表<br>
	 */
	public final void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * These field initializers run during construction, before onCreate, so the listeners exist
	 * when onCreate attaches them.
	 */
	View.OnClickListener tabClickListener = new TabClickListener(this);
	
	View.OnClickListener saveClickListener = new FileRequestClickListener(this);
	View.OnClickListener backClickListener = new BackClickListener(this);
	View.OnClickListener transferClickListener = new TransferClickListener(
					this);
	
	View.OnClickListener cancelClickListener = new CancelClickListener(this);
	/**
	 * Becomes backAction when transfer mode starts.
	 */
	ActionCallback backAction2 = new TransferModeBackAction(this);
	TimestampComparator timestampComparator = new TimestampComparator(this);

}
