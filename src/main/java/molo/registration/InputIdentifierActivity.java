/*
 * Login screen that shows the phone number passed in the intent and submits the password through
 * IdentifierSubmitListener. InputIdentifierPresenter is looked up in onCreate, attached in
 * onResume and detached in onPause, and it reports back through onVerifyFailed and
 * onIdentifierVerified. On success the screen opens InputPinActivity with request code 6 and
 * passes its result 2 up to the caller. Failures update a lock hint or show a lock dialog.
 */
package molo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.baseProcActivity;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ErrorCodePanel;
import molo.gui.utils.dialog.DialogDismissListener;
import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.InputIdentifierPresenter;
import gs.molo.moloapp.controller.registration.view.InputIdentifierView;

public class InputIdentifierActivity extends baseProcActivity implements
		InputIdentifierView, DialogDismissListener {
	
	// view
	Activity activity;
	FrameLayout rootLayout;
	public TextView phoneText;
	public EditText passwordInput;
	public Button loginButton;
	public Button backButton;
	
	InputMethodManager inputMethodManager;

	// Presenters
	InputIdentifierPresenter presenter;
	
	// dialog
	Dialog dialog;
	/**
	 * Shown for failure codes 0 and 3 and hidden for the other handled codes.
	 */
	TextView lockHintText;
	/**
	 * Its content is shown in the shared dialog; dismissing it calls back into dialogDissmiss.
	 */
	AlertPanel lockDialog;

	ErrorCodePanel abnormalDialog;

	// parmeters;
	String countryCode, phoneNumber;

	final int codeOne = 1, codeTwo = 2, codeThree = 3;

	/**
	 * Back leaves with result 3 instead of a plain cancel.
	 */
	@Override
	public void onBackPressed() {
		activity.setResult(3);
		activity.finish();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only request 6 is handled here: result 2 is passed up and the screen closes, and any
		// other result keeps the screen open.
		switch (requestCode) {

		case 6:
			if (resultCode == 2) {
				setResult(resultCode, data);
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	
	
	/** Override Method*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		presenter = (InputIdentifierPresenter)(((ChatHandler)OfflineService.serviceLocator.getService(ChatHandler.class)).getHandler(InputIdentifierPresenter.class));
		// inflate
		rootLayout = (FrameLayout) getLayoutInflater().inflate(
				R.layout.loginbymolo_panel, null);
		((TextView) rootLayout.findViewById(R.id.tv_title))
				.setText(OfflineService.instance
						.getString(R.string.title_loginmoloapp));

		// view
		phoneText = (TextView) rootLayout.findViewById(R.id.lbl_molo_phone);
		// Without extras, countryCode and phoneNumber stay null and the label keeps its layout
		// text. Both values are also forwarded to InputPinActivity; country 44 with number 7000
		// shows as 44-7000.
		if (getIntent().getExtras() != null) {
			// get parameters
			countryCode = getIntent().getExtras().getString("mCountryCode");
			phoneNumber = getIntent().getExtras().getString("mPhoneNum");
			// set
			phoneText.setText(String.format("%s-%s", countryCode, phoneNumber));
		}
		lockHintText = (TextView) rootLayout.findViewById(R.id.tv_hintLockNum);
		passwordInput = (EditText) rootLayout
				.findViewById(R.id.et_molo_password_Input);
		loginButton = (Button) rootLayout.findViewById(R.id.btn_molo_login_go);
		inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		// set Listener
		loginButton.setOnClickListener(new IdentifierSubmitListener(this));
		
		backButton = (Button) rootLayout.findViewById(R.id.btn_molo_login_back);
		backButton.setOnClickListener(new LoginBackClickListener(this));
		
		//setContent
		setContentView(rootLayout);
		
		// dialog
		dialog = new Dialog(activity, R.style.dialog);
		// Passing this as the listener routes the panel's dismiss to dialogDissmiss, which closes
		// the shared dialog.
		lockDialog = new AlertPanel(activity, this);
		abnormalDialog = new ErrorCodePanel(activity, getString(R.string.title_loginAbnormal), this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Paired with onResume, so the presenter holds this view only while the screen is in the
		// foreground.
		presenter.detachView(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		presenter.attachView(this);
	}
	
	
	/** ViewProtocol Methods*/
	@Override
	public final void onVerifyFailed(final int code, final String message) {
		// The progress dialog is hidden first, for every code, whether handled or not.
		hideProgressDialog();
		// handleSpecialMessage, inherited from the base class, may consume the code; when it
		// returns true, the switch below is skipped.
		if (!handleSpecialMessage(code)) {
			switch (code) {
			// Codes 0 and 3 insert the message into the hint_lockNumber text, code 4 shows the
			// locked-password dialog, codes 1, 2, 5, 6 and 8 hide the hint, and any other code
			// changes nothing.
			case 0:
				lockHintText.setVisibility(View.VISIBLE);
				lockHintText.setText(String.format(
						getString(R.string.hint_lockNumber), message));
				break;
			case 3:
				lockHintText.setVisibility(View.VISIBLE);
				lockHintText.setText(String.format(
						getString(R.string.hint_lockNumber), message));
				break;
			case 4:
				// INVISIBLE keeps the hint's space in the layout, so the form does not shift.
				lockHintText.setVisibility(View.INVISIBLE);
				lockDialog.setMessageRes(R.string.hint_passwdLock);
				dialog.setContentView(lockDialog.getPanel());
				dialog.show();
				break;
			case 1:
			case 2:
				lockHintText.setVisibility(View.INVISIBLE);
				break;
			case 5:
			case 6:
			case 8:
				lockHintText.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
	/** Interface methods */
	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}
		

	@Override
	public final void onIdentifierVerified() {
		// Opens PIN input in sendMode 2 with the same country code and number, under request code
		// 6, which onActivityResult checks.
		hideProgressDialog();
		// Request InputPin
		activity.startActivityForResult(new Intent(activity, InputPinActivity.class).putExtra("sendMode", 2).putExtra(
				"mCountryCode", countryCode).putExtra("mPhoneNum",
				phoneNumber), 6);
	}
}
