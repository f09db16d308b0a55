/*
 * Shows pushed chat messages in a swipeable gallery with a reply box, reading them from
 * ChatManager.pushMessages and tracking the shown entry in selectedIndex. onCreate inflates the
 * whole layout into rootLayout and picks the normal or simple panel from a stored setting. It then
 * wires listener objects to the gallery, input and buttons before setting rootLayout as content.
 * Replies go through sendMessage as a message built by MessageFactory and posted to the data
 * thread. The public callbacks react to connection and friend results, and onResume re-reads the
 * input mode setting.
 */
package molo.pushdialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.a.util.EmoticonParser;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.wakeupActivity;
import molo.gui.utils.QuickGallery;
import molo.ser.chat.ContactBase;
import molo.ser.chat.MoloUser;

public class PushDialogActivity extends wakeupActivity {

	// UI components
	public TextView senderView;
	public ImageView prevArrow;
	public QuickGallery messageGallery;
	public ImageView nextArrow;
	public TextView messageView;
	public TextView messageCountView;
	public EditText messageInput;
	public Button sendButton;
	public Button closeButton;
	public Button expressButton;
	Button joinButton;
	Button blockButton;

	// Adapter for the message gallery
	public PushDialogAdapter galleryAdapter;

	// Service reference
	private ConversationHandler chatService;

	// Layout references
	FrameLayout rootLayout;
	LinearLayout normalLayout;
	LinearLayout simpleLayout;
	
	// Context reference
	PushDialogActivity activity;
	
	// Text color
	int textColor = Color.BLACK;
	
	// Selected message index
	int selectedIndex = 0;
	
	// Input mode
	String inputMode = "";

	// Sends the typed text to the chat room of the selected push message
	static void sendMessage(PushDialogActivity activity) {
		Spannable text = activity.messageInput.getText();
		// Null or empty input sends nothing and leaves the box as it is.
		if (text != null && text.length() != 0) {
			// The selected push message's content field holds the chat room id; if no room
			// matches, nothing is sent and the input is kept.
			String roomKey = ((MessageInfo) ChatManager.pushMessages.get(activity.selectedIndex)).content;
			ExtendedChatRoom room = OfflineService.instance.getAppModel().chatManager.getChatRoomById(roomKey);
			if (room != null) {
				byte type = room.roomType;
				// Only room types 1, 3 and 127 get the message, but the input box is cleared for
				// any found room, whatever its type.
				if (type == 1 || type == 3 || type == 127) {
					MessageInfo chatMessage = new MessageInfo();
					// The user's key, the user's id and the input converted by
					// EmoticonParser.toPlainText go into senderName, readTime and senderAvatar of
					// the MessageInfo passed with code 11009.
					chatMessage.senderName = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey();
					chatMessage.readTime = OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid();
					chatMessage.status = 1;
					chatMessage.senderAvatar = EmoticonParser.toPlainText(activity.messageInput.getText());
					Message message = MessageFactory.create(11009, room.getChatRoomID(), chatMessage);
					// The message is handed to the app model's data thread rather than sent from
					// this method.
					OfflineService.appModel.postToDataThread(message);
				}
				activity.messageInput.setText("");
			}
		}
	}

	/**
	 * Any result from a launched activity closes this dialog, whatever its request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("molo.pushdialog.PushDialogActivity", "onActivityResult............");

		activity.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Log.i("molo.pushdialog.PushDialogActivity", "onBackPressed............");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("molo.pushdialog.PushDialogActivity", "onCreate............");

		// Later callbacks such as onDisconnected and closeDialog use this field as their context.
		activity = this;

		// Get chat service
		chatService = (ConversationHandler) OfflineService.serviceLocator.getService(ConversationHandler.class);

		// Initialize root layout
		rootLayout = (FrameLayout) View.inflate(activity,
				R.layout.pushdialogactivity, null);
		
		// Initialize layout references
		normalLayout = (LinearLayout) rootLayout
				.findViewById(R.id.ll_normal);
		simpleLayout = (LinearLayout) rootLayout
				.findViewById(R.id.ll_simple);
		
		// Set normal or simple layout based on settings
		if (OfflineService.instance.getAppModel().chatMessageHandler.dataStore.getItem18().equals("0")) {
			normalLayout.setVisibility(View.VISIBLE);
			simpleLayout.setVisibility(View.GONE);
		} else {
			normalLayout.setVisibility(View.GONE);
			simpleLayout.setVisibility(View.VISIBLE);
		}
		
		// Find UI components
		senderView = (TextView) rootLayout
				.findViewById(R.id.tv_Sender);
		prevArrow = (ImageView) rootLayout
				.findViewById(R.id.img_PreArrow);
		messageGallery = (QuickGallery) rootLayout
				.findViewById(R.id.gallery_Message);
		nextArrow = (ImageView) rootLayout
				.findViewById(R.id.img_NextArrow);
		messageView = (TextView) rootLayout
				.findViewById(R.id.tv_Message);
		messageCountView = (TextView) rootLayout
				.findViewById(R.id.tv_MessageNum);
		messageInput = (EditText) rootLayout
				.findViewById(R.id.et_MessageInput);
		sendButton = (Button) rootLayout
				.findViewById(R.id.btn_MessageSend);
		// Send begins disabled before any listener is attached.
		sendButton.setEnabled(false);
		closeButton = (Button) rootLayout
				.findViewById(R.id.btn_Close);
		expressButton = (Button) rootLayout
				.findViewById(R.id.btn_Express);

		// Create adapter and set to gallery
		galleryAdapter = new PushDialogAdapter(activity);
		messageGallery.setAdapter(galleryAdapter);
		
		// Select the last message in the gallery
		if (ChatManager.pushMessages.size() > 1) {
			// With a single message index 0 is already selected, so the jump only matters for two
			// or more; e.g. three messages select index 2.
			messageGallery.setSelection(ChatManager.pushMessages.size() - 1);
		}

		// Set item selected listener for the gallery
		messageGallery
				.setOnItemSelectedListener(new PushDialogItemSelectedListener(this));

		// Set text watcher for message input
		messageInput.addTextChangedListener(new PushDialogTextWatcher(this));

		// Set key listener for message input
		messageInput.setOnKeyListener(new PushDialogKeyListener(this));

		// Set click listeners for buttons
		sendButton.setOnClickListener(new PushDialogSendClickListener(this));
		closeButton.setOnClickListener(new PushDialogCloseListener(this));
		expressButton.setOnClickListener(new PushDialogHistoryClickListener(this));

		// Set click listeners for join and block buttons
		joinButton = (Button) rootLayout.findViewById(R.id.btn_Join);
		// Join and block are looked up through rootLayout like the rest, which works because the
		// layout was inflated by hand before setContentView.
		joinButton.setOnClickListener(new PushDialogAddFriendListener(this));
		blockButton = (Button) rootLayout.findViewById(R.id.btn_Block);
		blockButton.setOnClickListener(new PushDialogBlockListener(this));

		// Set the root layout
		setContentView(rootLayout);
	}
	
    /**
     * Every code hides the loading state, but only 0xFFFF also shows the disconnect toast.
     */
    public final void onDisconnected(int errorCode) {
    	hideLoading();
		switch (errorCode) {
		case 0xFFFF:
			Toast.makeText(activity, activity.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT)
					.show();
			break;
		}
    }
    
    /**
     * Handled like onDisconnected: 0x0000FFFF, the same value as 0xFFFF, is the only code that
     * shows a toast.
     */
    public final void onConnectionError(int errorCode) {
    	hideLoading();
		switch (errorCode) {
		case 0x0000FFFF:
			Toast.makeText(activity, activity.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT)
					.show();
			break;
		}
    }
    
    public final void closeDialog() {
    	hideLoading();
		activity.finish();
    }
	
    /**
     * Answer to an add-friend request; 1 means the sender is now a friend.
     */
    public final void onAddFriendResult(int result) {
    	// Any result other than 1 only hides the loading state.
    	if (result == 1)
    		onFriendAdded();
    	else
    		hideLoading();
    }

    /**
     * A sender's friend state changed: the messages are drawn again.
     */
    public final void refreshContent() {
    	galleryAdapter.notifyDataSetChanged();
    	hideLoading();
    }

    /**
     * The success toast and hiding the loading state happen in every case. The sender is looked up
     * by the readTime field of the selected push message, the field sendMessage fills with the
     * user's id. Only if that player is found and is a real friend does the reply row open: input
     * enabled with an empty hint, join and block hidden, and close, express and send shown.
     */
    public final void onFriendAdded() {
    	
		Toast toast = Toast.makeText(activity,
				activity.getString(R.string.add_Friend_Success), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
		MoloUser user = OfflineService.instance.getAppModel().friendManager
				.findPlayer(((MessageInfo) ChatManager.pushMessages.get(selectedIndex)).readTime);

		if (user != null
				&& OfflineService.instance.getAppModel().friendManager.isRealFriend((ContactBase) user)) {
			messageInput.setEnabled(true);
			messageInput.setHint("");
			messageInput.setHintTextColor(Color.parseColor("#000000"));
			messageInput.setGravity(Gravity.LEFT);
			joinButton.setVisibility(View.GONE);
			blockButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			expressButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
		}
		hideLoading();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i("molo.pushdialog.PushDialogActivity", "onDestroy............");
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i("molo.pushdialog.PushDialogActivity", "onPause............");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Log.i("molo.pushdialog.PushDialogActivity", "onRestart............");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("molo.pushdialog.PushDialogActivity", "onResume............");

		// Set input mode based on settings
		inputMode = OfflineService.instance.getAppModel().chatMessageHandler.dataStore.getItem10();
		// A stored "1" gives single-line input with IME_ACTION_NONE; any other value allows
		// multiple lines with IME_NULL. Since this runs on every resume, a changed setting applies
		// when the user returns.
		if (inputMode.equals("1")) {
			messageInput.setSingleLine(true);
			messageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
		} else {
			messageInput.setSingleLine(false);
			messageInput.setImeOptions(EditorInfo.IME_NULL);
		}
		// Notify adapter data change
		galleryAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("molo.pushdialog.PushDialogActivity", "onStart............");
	}
}
