/*
 * Takes the PIN sent by SMS during registration and reports the outcome to the screen that opened
 * it. onCreate reads name, password, country code, phone number and send mode from the intent
 * extras, builds the panel, and sends the submit and resend buttons to PinClickListener. It also
 * posts a ResendCountdown to the main-thread handler. While resumed, the activity is a
 * PinPresenter listener; success ends with result 2, and auth, resend and SMS-limit errors show as
 * toasts or in the shared dialog. Back opens a confirmation panel while isVerified is false.
 */
package molo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.baseProcActivity;
import molo.gui.utils.AlertPanel;
import molo.gui.utils.ConfirmPanel;
import molo.gui.utils.ErrorCodePanel;
import molo.gui.utils.dialog.DialogDismissListener;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.PinPresenter;
import gs.molo.moloapp.controller.registration.listener.PinView;

public class InputPinActivity extends baseProcActivity implements
        PinView, DialogDismissListener {

    Activity activity;
    FrameLayout contentLayout;
    InputMethodManager inputMethodManager;
    public Button submitButton;
    public EditText pinInput;
    public Button resendButton;

    ErrorCodePanel registErrorDialog;

    AlertPanel progressHelper;
    Dialog dialog;
    ConfirmPanel confirmDialogHelper;
    /**
     * Created while the activity is constructed on the UI thread, so runnables posted to it, such
     * as ResendCountdown, run on the main looper and may touch views.
     */
    Handler handler = new Handler();
    Handler resendHandler = new Handler();
    boolean isVerified;
    PinPresenter pinPresenter;
    String name;
    String password;
    String countryCode;
    String phoneNum;
    Bundle extras;
    public int sendMode;
    int retryLimit = 10;

    View.OnClickListener buttonClickListener = new PinClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = InputPinActivity.this;

        pinPresenter = (PinPresenter) ((ChatHandler) OfflineService.serviceLocator.getService(ChatHandler.class))
                .getHandler(PinPresenter.class);

        extras = this.getIntent().getExtras();
        // Without extras, name, password, countryCode and phoneNum stay null and sendMode stays 0.
        if (extras != null) {
            name = extras.getString("name");
            password = extras.getString("Password");
            countryCode = extras.getString("mCountryCode");
            phoneNum = extras.getString("mPhoneNum");
            sendMode = InputPinActivity.this.getIntent()
                    .getExtras().getInt("sendMode");
        }

        contentLayout = (FrameLayout) getLayoutInflater().inflate(
                R.layout.mobilekey_panel, null);

        TextView tvTitle = (TextView) contentLayout.findViewById(R.id.tv_title);
        tvTitle.setText(OfflineService.instance.getString(R.string.title_inputPin));


        isVerified = false;
        registErrorDialog = new ErrorCodePanel(activity, getString( R.string.title_registError), this);
        progressHelper = new AlertPanel(activity, this);
        // This SMS-lock message is what reason 7 shows in onAuthError and onResendError. Once
        // onAuthError reason 9 replaces it with the multi-account message, reason 7 shows that new
        // text for the rest of the activity's life.
        progressHelper.setMessageRes(R.string.hint_lockSMSLimit);
        // Confirmation for leaving before verification. It is opened by onBackPressed, and its
        // cancel and OK buttons go to CancelDialogListener and ConfirmDialogListener.
        confirmDialogHelper = new ConfirmPanel(activity, getString( R.string.cancel), new CancelDialogListener(this), getString( R.string.OK), new ConfirmDialogListener(this));
        confirmDialogHelper.setMessage(R.string.hint_NoRegiste);
        dialog = new Dialog(activity, R.style.dialog);

        pinInput = (EditText) contentLayout.findViewById(R.id.input_mobilekey);
        // TYPE_CLASS_PHONE brings up a phone-style keypad for entering the digits.
        pinInput.setInputType(InputType.TYPE_CLASS_PHONE);

        submitButton = (Button) contentLayout
                .findViewById(R.id.btn_mobile_sumit);
        submitButton.setOnClickListener(buttonClickListener);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        resendButton = (Button) contentLayout
                .findViewById(R.id.btn_ResendMobileKey);
        resendButton.setOnClickListener(buttonClickListener);
        setContentView(contentLayout);
        // The countdown is posted rather than run directly, so its first tick comes after onCreate
        // returns and the content view is set.
        handler.post(new ResendCountdown(this));

    }

    @Override
    public void onAuthSuccess() {
        hideProgressDialog();
        Toast.makeText(activity, getString( R.string.newsletter_Authenticate_Success),
                Toast.LENGTH_LONG).show();
        // The caller receives result 2 with AuthCheckSuccess set to true only on this path.
        activity.setResult(2,
                new Intent().putExtra("AuthCheckSuccess", true));
        activity.finish();
    }

    /**
     * Reason 0 shows a toast, while 7 and 9 put progressHelper's panel into the shared dialog. Any
     * other reason that handleSpecialMessage declines only hides the dialog.
     */
    @Override
    public void onAuthError(int reason) {
        hideProgressDialog();
        if (handleSpecialMessage(reason))
            return;
        switch (reason) {
            case 0:
                showToast(R.string.hint_PinCodeError);
                break;
            case 7:
                dialog.setContentView(progressHelper.getPanel());
                dialog.show();
                break;
            case 9:
                progressHelper.setMessageRes(R.string.hint_mutiAccountError);
                dialog.setContentView(progressHelper.getPanel());
                dialog.show();
                break;
        }
    }

    @Override
    public void dialogDissmiss() {
        dialog.dismiss();
    }

    @Override
    public void fillPinCode(String pinCode) {
        pinInput.setText(pinCode);
    }

    @Override
    public void showAlreadySent() {
        showToast(R.string.hint_AlreadySendPinCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The listener is removed here and added again in onResume, so presenter callbacks arrive
        // only while this screen is in the foreground.
        pinPresenter.removeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pinPresenter.addListener(this);
        System.out.println("一秒後檢查一下有沒有簡訊");
    }

    /**
     * super is not called, so back never closes this screen by itself. Before verification it
     * opens the confirmation panel, and once isVerified is true it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!isVerified)
        {
            dialog.setContentView(confirmDialogHelper.getPanel());
            dialog.show();
        }
    }

    /**
     * Any child that returns, whatever its request or result code, ends this screen with result 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        activity.setResult(1);
        activity.finish();
    }

    /**
     * Same handling as onAuthError but without reason 9, so 7 always shows progressHelper's
     * current message.
     */
    @Override
    public void onResendError(int reason) {
        hideProgressDialog();
        if (handleSpecialMessage(reason))
            return;
        switch (reason) {
            case 0:
                showToast(R.string.hint_PinCodeError);
                break;
            case 7:
                dialog.setContentView(progressHelper.getPanel());
                dialog.show();
                break;
        }
    }

    /**
     * Reason 0 picks the resend-limit toast and reason 1 the sent-over toast. Other values only
     * hide the dialog.
     */
    @Override
    public void onSmsLimitError(int reason) {
        hideProgressDialog();
        if (handleSpecialMessage(reason))
            return;
        switch (reason) {
            case 0:
                showToast(R.string.hint_resendSMSLimit);
                break;
            case 1:
                showToast(R.string.hint_SMS_SendOver);
                break;
        }
    }

}
