/*
 * Runs the reset-password screen as a small step machine held in step. Step 3 shows the
 * new-password form, step 4 validates the two entries and asks ForgetPasswordPresenter to change
 * the password, and step 5 marks completion. The presenter is attached in onResume and detached in
 * onPause, and it reports back through onPinSent, onPinReceived, onPasswordChanged and onError. A
 * shared Handler runs the resend countdown, and one reusable dialog switches between the give-up
 * question and result messages.
 */
package molo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.baseProcActivity;
import molo.util.CommonUtils;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;
import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.ForgetPasswordPresenter;
import gs.molo.moloapp.controller.registration.view.ForgetPasswordView;

/*
 * step 3 : input new password, step 4 : submit new password, step 5 : all finished
 */
public class ForgetPasswordActivity extends baseProcActivity implements ForgetPasswordView{
	Activity activity;

	// view
	private LinearLayout setPasswordLayout;

	private LinearLayout sendValidationLayout;

	private TextView titleView;

	private TextView contentTitleView;

	private TextView contentTextView;

	EditText newPasswordInput;

	private EditText confirmPasswordInput;

	EditText validationInput;

	private Button confirmButton;

	private Button cancelButton;

	private Button sendPinButton;

	Button resendPinButton;

	// progress
	int step;

	/**
	 * Countdown value; startCountdown sets it to 10 and entering step 3 sets it to 0.
	 */
	int countdown = 10;

	/**
	 * Created as the activity is constructed, on the main thread, so tasks posted to it run on the
	 * UI thread.
	 */
	Handler handler = new Handler();

	/** handler */
	private Runnable countdownTask = new ResendCountdownTask(this);

	/** handler */
	private Runnable resetTimeoutTask = new KeyboardHideTask(this);

	
	//dialog
	Dialog resultDialog;
	

	// Presenter
	ForgetPasswordPresenter presenter = null;

	// util
	InputMethodManager inputMethodManager = null;

	// dialog
	private AlertPanel dialogBuilder = null;

	View.OnClickListener clickListener = new ForgetPasswordClickListener(this);

	/**
	 * Back does not leave directly; it asks for confirmation with the give-up dialog.
	 */
	@Override
	public void onBackPressed() {
		resultDialog.show();
	}

	/**
	 * Acts on the current step; any value other than 3 or 4 does nothing.
	 */
	final void updateStep() {
		switch (step) {
		case 3:
			// show input new password
			titleView.setText(R.string.forget_Password);
			contentTitleView.setText(R.string.resetPassword);
			contentTextView.setVisibility(View.GONE);
			setPasswordLayout.setVisibility(View.VISIBLE);
			sendValidationLayout.setVisibility(View.GONE);
			// Entering step 3 stops any running resend countdown by zeroing the counter and
			// removing the queued task.
			countdown = 0;
			handler.removeCallbacks(countdownTask);
			break;
		case 4:
			// Verify new password complexity
			if (newPasswordInput.getText().toString()
					.equals(confirmPasswordInput.getText().toString()) == false) {
				showToast(R.string.hint_passwdNotMatch);
			} else if (CommonUtils.isValidPassword(newPasswordInput.getText()
					.toString()) == false) {
				showToast(R.string.input_In_Rule);
			} else {
				// start change password
				showProgressDialog();
				// Called on the presenter class, not on the presenter field.
				ForgetPasswordPresenter.changePassword(newPasswordInput.getText().toString());
			}
			break;
		}
	}

	/**
	 * The counter is reset to 10 and resend is disabled before the task is posted, so the task's
	 * first run sees the fresh value.
	 */
	final void startCountdown() {
		countdown = 10;
		resendPinButton.setEnabled(false);
		handler.post(countdownTask);
	}

	/**
	 * The confirm button: moves to step 4, where updateStep checks the new password and submits
	 * it, which has the server send the PIN.
	 */
	final void sendPinCode() {
		step = 4;
	}

	/**
	 * Called by ResendCountdownTask at 0: drops any second countdown that a repeated
	 * startCountdown queued, so the next resend starts from a clean handler.
	 */
	final void onCountdownFinished() {
		handler.removeCallbacks(countdownTask);
	}
	
	//Override
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		presenter = (ForgetPasswordPresenter) ((ChatHandler) OfflineService.serviceLocator
				.getService(ChatHandler.class))
				.getHandler(ForgetPasswordPresenter.class);
		inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		// inflate
		View contentView = getLayoutInflater().inflate(
				R.layout.forget_password_activtiy, null);

		// view
		setPasswordLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_setPassword);
		sendValidationLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_sendValidation);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		contentTitleView = (TextView) contentView
				.findViewById(R.id.tv_content_title);
		contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
		newPasswordInput = (EditText) contentView.findViewById(R.id.et_password);
		confirmPasswordInput = (EditText) contentView
				.findViewById(R.id.et_password_confirm);
		validationInput = (EditText) contentView.findViewById(R.id.et_validation);
		validationInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		sendPinButton = (Button) contentView.findViewById(R.id.btn_sendPin);
		resendPinButton = (Button) contentView.findViewById(R.id.btn_resendPin);

		//生成結果dialog
		ConfirmPanel resultBuilder = new ConfirmPanel(activity,
				getString(R.string.cancel), new GiveUpCancelListener(this),
				getString(R.string.OK), new GiveUpConfirmListener(this));
		resultBuilder.setMessage(R.string.hint_giveup_resetPwd);
		final View giveUpPanel = resultBuilder.getPanel();
		resultDialog = new Dialog(activity, R.style.dialog);
		resultDialog.setContentView(giveUpPanel);
		// Back and outside touches cannot close it; only its panel buttons can.
		resultDialog.setCancelable(false);
		// One Dialog serves both the give-up question and result messages. The dismiss listener
		// puts the give-up panel back after any other content was shown, so the next back press
		// asks again.
		resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resultDialog.setContentView(giveUpPanel);
			}
		});

		// Alert panel for error and completion messages; its dismiss goes to
		// ResultDismissListener.
		dialogBuilder = new AlertPanel(activity,
				new ResultDismissListener(this));
		
		// init step
		step = 3;
		// Shows the step-3 form when the screen opens.
		updateStep();

		// set listener
		titleView.setText(R.string.forget_Password);
		contentTitleView.setText(R.string.resetPassword);
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		sendPinButton.setOnClickListener(clickListener);
		resendPinButton.setOnClickListener(clickListener);

		//setContent
		activity.setContentView(contentView);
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
	
	@Override
	public final void onError(String errorCode, String message)
	{
		// Codes 62, 97, 102 and 103 show a toast and leave the screen as it is. Any other code
		// swaps the message into the shared dialog and shows it.
		switch (errorCode) {
		case "62":
		case "97":
		case "102":
		case "103":
			showToast(message);
			break;
		default:
			dialogBuilder.setMessage(message);
			resultDialog.setContentView(dialogBuilder.getPanel());
			resultDialog.show();
		}
	}
	@Override
	public final void onPinSent() {
		// Switches from the password form to PIN entry, hides the progress dialog shown in step 4,
		// and starts the resend countdown.
		titleView.setText(R.string.title_inputPin);
		contentTitleView.setText(R.string.application_password);
		contentTextView.setVisibility(View.VISIBLE);
		setPasswordLayout.setVisibility(View.GONE);
		sendValidationLayout.setVisibility(View.VISIBLE);
		contentTextView.setText(R.string.hint_Send_Newsletter);
		
			validationInput.requestFocus();
			hideProgressDialog();
			startCountdown();
	}
	@Override
	public final void onPasswordChanged() {
		// Step 5 marks completion: the shared dialog shows the success message and the queued
		// keyboard-hide task is removed.
		step = 5;
		dialogBuilder.setMessageRes(R.string.change_pwd_completed);
		resultDialog.setContentView(dialogBuilder.getPanel());
		resultDialog.show();
		handler.removeCallbacks(resetTimeoutTask);
	}

	@Override
	public final void onPinReceived(String pin) {
		// Fills the PIN field with the presenter's value, so the user does not have to type it.
		validationInput.setText(pin);
	}
}
