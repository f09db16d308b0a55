/*
 * Collects a self-introduction before adding a friend. onCreate reads type, name, moloID and
 * moloKey from the intent extras, shows progress and posts message 12014 to the data thread.
 * IntroductionManager callbacks, received only while the screen is resumed, fill in the suggested
 * text, report permission or timing codes, or confirm the add. Every success path sets result 1
 * and finishes, and SendIntroClickListener and IntroTextWatcher handle sending and typing.
 */
package molo.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notifier.IntroductionManager;
import gs.molo.moloapp.controller.notifier.listener.IntroListener;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.a.util.AppUtils;

public class AddFriendBySelfIntroductionActivity extends moloProcActivity
		implements IntroListener {

	AddFriendBySelfIntroductionActivity self;
	LinearLayout rootLayout;
	TextView idHintView;
	TextView lengthView;
	EditText introInput;
	Button commitButton;

	/**
	 * Taken from the "moloID" and "moloKey" extras. They keep their defaults (0 and null) when the
	 * intent has no extras.
	 */
	long moloId;
	String moloKey;
	String friendName;
	TextView nameView;
	/**
	 * Value of the "type" extra. It only decides whether back sets result 3.
	 */
	int sourceType;

	IntroductionManager introductionManager;

	View.OnClickListener commitListener = new SendIntroClickListener(this);
	TextWatcher textWatcher = new IntroTextWatcher(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// For types 1 and 3 the caller sees result 3. For other types this method sets no result.
		if (sourceType == 1 || sourceType == 3) {
			self.setResult(3);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		NotificationHandler postOfficeService = (NotificationHandler) OfflineService.serviceLocator
				.getService(NotificationHandler.class);
		introductionManager = (IntroductionManager) postOfficeService
				.getNotifier(IntroductionManager.class);
		rootLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.addfriendwithselfintroduction_activity, null);
		TextView tv_title = (TextView) rootLayout.findViewById(R.id.tv_title);

		OfflineService instance = OfflineService.instance;
		tv_title.setText(instance.getString(R.string.add_Friend));

		idHintView = (TextView) rootLayout.findViewById(R.id.tv_IdHint);
		lengthView = (TextView) rootLayout.findViewById(R.id.tv_NameLength);
		introInput = (EditText) rootLayout.findViewById(R.id.et_Name_Input);
		nameView = (TextView) rootLayout.findViewById(R.id.tv_name);
		introInput.addTextChangedListener(textWatcher);
		commitButton = (Button) rootLayout.findViewById(R.id.btn_Commit);
		commitButton.setOnClickListener(commitListener);
		Bundle data = getIntent().getExtras();
		// Without extras the name view stays empty and every field keeps its default.
		if (data != null) {
			sourceType = data.getInt("type");
			friendName = data.getString("name");
			moloId = data.getLong("moloID");
			moloKey = data.getString("moloKey");
			nameView.setText(friendName);
		}

		setView(rootLayout);
		// Progress stays up until one of the IntroListener callbacks hides it.
		showProgress();
		Message m = MessageFactory.createMessage(12014);
		OfflineService.appModel.postToDataThread(m);
	}

	/**
	 * Result 1 is the friend added; any other result only closes the progress.
	 */
	public final void onAddFriendResult(int result) {
		if (result == 1) {
			response_AddFriendSelfIntroSuccess();
		} else {
			hideProgress();
		}
	}

	/**
	 * The friend's state changed while the request was out.
	 */
	public final void refreshContent() {
		hideProgress();
	}

	public final void response_AddFriendSelfIntroSuccess() {
		hideProgress();
		String hint = getString(R.string.has_Joined_FriendList);
		Toast.makeText(self, hint, Toast.LENGTH_SHORT).show();
		self.setResult(1);
		self.finish();
	}

	/**
	 * Balance 2 also starts an update check. Every balance value then ends like a success: toast,
	 * result 1, finish.
	 */
	@Override
	public final void response_IntroBalance(int balance) {
		switch (balance) {
		case 2:
			OfflineService instance = OfflineService.instance;
			instance.getUpdateManager().checkUpdate();
			break;
		default:
			break;
		}
		hideProgress();
		String hint = getString(R.string.has_Joined_FriendList);
		Toast.makeText(self, hint, Toast.LENGTH_SHORT).show();
		self.setResult(1);
		self.finish();
	}

	/**
	 * The suggested text is localised into the input, and the counter shows its length against
	 * 100. For example, a 23-character hint shows "23/100".
	 */
	@Override
	public final void response_IntroHint(String address_book_hint) {
		hideProgress();
		introInput.setText(AppUtils.localizeText(address_book_hint));
		int introInput_length = introInput.getText().length();
		lengthView.setText(introInput_length + "/100");
	}

	/**
	 * The code is handled by handleSpecialMessage in the base activity.
	 */
	@Override
	public final void response_IntroPermission(int action) {
		hideProgress();
		handleSpecialMessage(action);
	}

	@Override
	protected void onPause() {
		introductionManager.unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Callbacks are received only between this call and onPause.
		introductionManager.register(this);
	}

	public final void response_IntroSecurityTime(int action) {
		hideProgress();
		handleSpecialMessage(action);
	}
}
