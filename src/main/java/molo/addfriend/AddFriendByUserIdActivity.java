/*
 * Searches for a user by ID and offers to add or chat with the result. SearchClickListener starts
 * the search. The result arrives either in onSearchResult, carrying a status code with no user, or
 * in showFriendInfo, carrying the found user and a status. A result already waiting on
 * packetDispatcher.pendingFriend is shown on resume and then cleared. The screen also shows the
 * user's own public ID, and its row stays clickable only while that ID is empty.
 */
package molo.addfriend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.a.util.AppUtils;
import molo.gui.image.ImageLoader;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.listener.DialogDismissListener;
import molo.ser.chat.MoloUser;

public class AddFriendByUserIdActivity extends moloProcActivity implements
		DialogDismissListener {

	AddFriendByUserIdActivity self;
	LinearLayout rootLayout;
	EditText searchInput;
	ImageView arrowImage;
	ImageView clearImage;
	ImageView searchImage;
	NetworkImageView photoView;
	Button publicIdButton;
	LinearLayout publicIdLayout;

	LinearLayout playerLayout;
	FrameLayout statusLayout;
	LinearLayout idInputLayout;
	TextView nameView;
	TextView statusView;
	Button addFriendButton;
	/**
	 * Becomes true only for status 5. showFriendInfo sets it back to false at the start of every
	 * call.
	 */
	boolean alreadyFriend;

	Dialog dialog;
	AlertPanel dialogHelper;

	private ImageRequest imageLoader;
	InputMethodManager inputMethodManager = null;

	/**
	 * Id and user from the latest showFriendInfo call.
	 */
	String pendingId;
	MoloUser foundFriend;
	public ImageLoader qrCodeHelper;
	DataManager userInfoModel;
	FrameLayout clearLayout;
	View.OnClickListener addFriendListener = new AddFriendNextClickListener(this);
	View.OnClickListener clearListener = new AddFriendUserIdClearOnClickListener(this);
	View.OnClickListener searchListener = new SearchClickListener(this);

	View.OnClickListener publicIdListener = new ProfileIdClickListener(this);

	/**
	 * Empties the input and hides every result view. It runs in onCreate and when the add flow
	 * returns result 3.
	 */
	private void resetViews() {
		searchInput.setText("");
		playerLayout.setVisibility(View.INVISIBLE);
		statusLayout.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.INVISIBLE);
		nameView.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
		addFriendButton.setVisibility(View.GONE);
	}

	/**
	 * A set public ID is displayed, its row and arrow are disabled and the arrow is hidden. An
	 * empty ID re-enables the row and shows the arrow. This runs on every resume and after request
	 * 1 returns.
	 */
	private void refreshPublicId() {
		OfflineService instance = OfflineService.instance;
		MyUserInfo userInfo = OfflineService.getAppModel().settingsManager
				.getUserInfo();
		if (!TextUtils.isEmpty(userInfo.publicID)) {
			publicIdButton.setText(userInfo.publicID);
			publicIdLayout.setEnabled(false);
			arrowImage.setEnabled(false);
			publicIdLayout.setEnabled(false);
			arrowImage.setVisibility(View.GONE);
		} else {
			publicIdLayout.setEnabled(true);
			arrowImage.setEnabled(true);
			publicIdLayout.setEnabled(true);
			arrowImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the result area with its content hidden. Status 1 opens the search-limit dialog,
	 * status 2 shows the no-user text, and any other status leaves the area empty. Every status is
	 * also passed to handleSpecialMessage.
	 */
	public final void onSearchResult(final int status) {
		hideProgress();
		handleSpecialMessage(status);
		statusLayout.setVisibility(View.VISIBLE);
		playerLayout.setVisibility(View.VISIBLE);
		photoView.setVisibility(View.INVISIBLE);
		nameView.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
		addFriendButton.setVisibility(View.GONE);
		switch (status) {
		case 1:

			// A new panel is built for each limit message, and it replaces the dialog's content.
			dialogHelper = new AlertPanel(self, this);
			dialogHelper.setMessage(getString(R.string.search_ID_Count_Limit));
			dialog.setContentView(dialogHelper.getPanel());
			dialog.setCancelable(false);
			dialog.show();
			break;
		case 2:

			statusView.setVisibility(View.VISIBLE);
			statusView.setText(R.string.search_No_Find_User);
			break;
		default:
			break;
		}

	}

	/**
	 * Decodes the local face image for moloId, sampled to 120 by 120, and uses the id for both
	 * path arguments.
	 */
	public final void loadPhoto(long moloId) {
		String userOwnFacePath = FileUtils.getImagePath(moloId, moloId);
		photoView.setVisibility(View.VISIBLE);
		photoView.setImageBitmap(AppUtils.decodeSampledBitmap(userOwnFacePath,
				120, 120));
	}

	/**
	 * Status 3 marks the user's own account. Status 4 shows a white-on-blue add button and a
	 * yellow input background. Status 5 marks an existing friend and shows a green talking button.
	 * Other statuses show only the photo.
	 */
	public final void showFriendInfo(final String id, final MoloUser userInfo,
			Integer status) {
		hideProgress();
		statusLayout.setVisibility(View.VISIBLE);
		playerLayout.setVisibility(View.VISIBLE);
		nameView.setText(userInfo.getShowName());
		pendingId = id;
		foundFriend = userInfo;
		photoView.setVisibility(View.VISIBLE);
		nameView.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
		addFriendButton.setVisibility(View.GONE);
		alreadyFriend = false;
		qrCodeHelper.showUserAvatar(userInfo, photoView);

		// the pending search result has been consumed
		OfflineService instance2 = OfflineService.instance;
		PendingFriendInfo pendingFriend = OfflineService.packetDispatcher.pendingFriend;
		// Clearing all four fields stops onResume from showing the same result again.
		pendingFriend.hasPending = false;
		pendingFriend.action = 0;
		pendingFriend.pendingId = null;
		pendingFriend.friend = null;

		switch (status) {
		case 3:

			photoView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(getString(R.string.find_Self));
			break;
		case 4:

			nameView.setVisibility(View.VISIBLE);
			addFriendButton.setVisibility(View.VISIBLE);
			addFriendButton.setText(getString(R.string.add_Friend));

			addFriendButton.setBackgroundResource(R.drawable.selector_new_blue);
			addFriendButton.setTextColor(getResources().getColor(R.color.white));
			// Only status 4 changes this background. Neither resetViews nor the other statuses
			// restore it.
			idInputLayout
					.setBackgroundResource(R.drawable.et_public_search_yellow);
			break;
		case 5:
			alreadyFriend = true;

			statusView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.VISIBLE);
			statusView.setText(getString(R.string.already_Friend));

			addFriendButton.setText(getString(R.string.talking));
			addFriendButton.setVisibility(View.VISIBLE);
			addFriendButton.setBackgroundResource(R.drawable.btn_green_back);

			addFriendButton.setTextColor(Color.rgb(255, 255, 255));
			break;
		default:
			break;
		}
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}

	/**
	 * Request 1 refreshes the public ID. For request 2, result 1 closes this screen with result 0,
	 * result 3 resets the search, and other results leave the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			refreshPublicId();
			break;
		case 2:
			if (resultCode == 1) {
				self.setResult(0);
				self.finish();
			} else if (resultCode == 3) {
				resetViews();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		imageLoader = new ImageRequest();
		dialog = new Dialog(self, R.style.dialog);
		qrCodeHelper = new ImageLoader(self);
		OfflineService instance = OfflineService.instance;
		userInfoModel = OfflineService.getAppModel();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		rootLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.addfriend_byuserid_activity, null);
		TextView tv_title = (TextView) rootLayout.findViewById(R.id.tv_title);

		OfflineService instance2 = OfflineService.instance;
		tv_title.setText(instance2.getString(R.string.ID_Add_Friend));
		publicIdLayout = (LinearLayout) rootLayout
				.findViewById(R.id.ll_setPublicID);
		publicIdButton = (Button) rootLayout.findViewById(R.id.btn_publicID);
		publicIdButton.setOnClickListener(publicIdListener);
		arrowImage = (ImageView) rootLayout.findViewById(R.id.img_arrowRight);
		arrowImage.setOnClickListener(publicIdListener);
		publicIdLayout.setOnClickListener(publicIdListener);
		clearLayout = (FrameLayout) rootLayout
				.findViewById(R.id.img_clear_layout);

		clearImage = (ImageView) rootLayout.findViewById(R.id.img_clear);
		clearImage.setOnClickListener(clearListener);

		// The clear control starts hidden; UserIdTextWatcher watches the input from here on.
		clearLayout.setVisibility(View.GONE);
		clearImage.setVisibility(View.INVISIBLE);
		photoView = (NetworkImageView) rootLayout.findViewById(R.id.img_photo);

		searchImage = (ImageView) rootLayout.findViewById(R.id.img_search);
		searchImage.setOnClickListener(searchListener);
		playerLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_Player);
		playerLayout.setVisibility(View.INVISIBLE);
		idInputLayout = (LinearLayout) rootLayout
				.findViewById(R.id.ll_IDInput);
		nameView = (TextView) rootLayout.findViewById(R.id.tv_name);
		statusView = (TextView) rootLayout.findViewById(R.id.tv_status);
		statusLayout = (FrameLayout) rootLayout.findViewById(R.id.fl_Status);
		statusLayout.setVisibility(View.INVISIBLE);
		addFriendButton = (Button) rootLayout.findViewById(R.id.btn_addFriend);
		addFriendButton.setOnClickListener(addFriendListener);
		searchInput = (EditText) rootLayout.findViewById(R.id.et_Name_Input);

		searchInput.addTextChangedListener(new UserIdTextWatcher(this));
		resetViews();
		setView(rootLayout);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPublicId();
		OfflineService instance = OfflineService.instance;
		PendingFriendInfo pendingFriend = OfflineService.packetDispatcher.pendingFriend;
		// Shows a search result that arrived while the screen was not resumed. action must be
		// non-null, because intValue is called on it.
		if (pendingFriend.hasPending) {
			showFriendInfo(pendingFriend.pendingId, pendingFriend.friend,
					Integer.valueOf(pendingFriend.action.intValue()));
		}
	}
}
