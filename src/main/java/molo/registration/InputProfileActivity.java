/*
 * Lets a new user enter a nickname, a password and its confirmation after the phone step, carrying
 * the country code and phone number from the intent extras. NicknameWatcher and PasswordWatcher
 * are built with this activity and attached to the name and password fields. The inputs and length
 * labels are package-private fields that helpers in the same package can reach.
 * ProfileSubmitListener handles the next button. Back ends with result 3, and a request-6 child
 * that returns result 2 has its result passed upward before this screen closes.
 */
package molo.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.baseProcActivity;

public class InputProfileActivity extends baseProcActivity {

    InputProfileActivity activity;

    TextView nameLengthText;
    EditText nameInput;
    TextView passwordLengthText;
    EditText passwordInput;
    EditText passwordCheckInput;
    Button nextButton;
    FrameLayout contentLayout;
    InputMethodManager inputMethodManager;
    /**
     * Null when the intent has no extras. Otherwise they hold the mCountryCode and mPhoneNum
     * values that InputPhoneActivity.navigateToNextStep puts in.
     */
    String countryCode;
    String phoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = InputProfileActivity.this;
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            countryCode = extras.getString("mCountryCode");
            phoneNum = extras.getString("mPhoneNum");
        }
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Inflated without a parent and made the window content at the end of onCreate, after
        // every listener is attached.
        contentLayout = (FrameLayout) getLayoutInflater().inflate(
                R.layout.inputprofile_activity, null);

        TextView tvTitle = (TextView) contentLayout.findViewById(R.id.tv_title);
        tvTitle.setText(OfflineService.instance.getString(R.string.title_personalDataSet));
        nameInput = (EditText) contentLayout
                .findViewById(R.id.et_molo_name_Input);

        nameLengthText = (TextView) contentLayout
                .findViewById(R.id.tv_NameLength);
        nameInput.addTextChangedListener(new NicknameWatcher(this));

        passwordLengthText = (TextView) contentLayout
                .findViewById(R.id.tv_PassWordLength);
        passwordInput = (EditText) contentLayout
                .findViewById(R.id.et_PassWord_Input);
        passwordInput.addTextChangedListener(new PasswordWatcher(this));

        passwordCheckInput = (EditText) contentLayout
                .findViewById(R.id.et_PassWord_Check);

        nextButton = (Button) contentLayout.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new ProfileSubmitListener(this));
        setContentView(contentLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * InputPhoneActivity forwards only result 2, so after this result 3 the phone input screen
     * stays open.
     */
    @Override
    public void onBackPressed() {
        activity.setResult(3);
        activity.finish();
    }

    /**
     * A result 2 from request 6 is forwarded with its intent. That closes this screen, and
     * InputPhoneActivity, which opened it with request 10, then forwards the same result upward.
     * Any other result keeps this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        switch (requestCode) {
            case 6:
                if (resultCode == 2) {
                    this.setResult(resultCode, intent);
                    this.finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
