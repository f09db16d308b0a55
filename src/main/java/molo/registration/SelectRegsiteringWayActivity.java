/*
 * Offers two ways forward for a phone number. Login goes through InputIdentifierActivity, which
 * receives the country code and phone number, and password recovery goes through
 * ForgetPasswordActivity with no extras. Both are started for result with request codes 5 and 4. A
 * result 2 from either is passed upward with its intent, so InputPhoneActivity, which opened this
 * screen with request 3, closes in turn. Back ends with result 3.
 */
package molo.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.baseActivity;

public class SelectRegsiteringWayActivity extends baseActivity implements
        View.OnClickListener {

    public static final String TAG = "molo.registration.SelectRegsiteringWayActivity";
    private FrameLayout contentLayout;
    private Button moloLoginButton;
    private Button forgetButton;

    private Activity activity;
    /**
     * Copied from the mCountryCode and mPhoneNum extras, or null when there are none. Only the
     * login path forwards them.
     */
    private String countryCode;
    private String phoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = SelectRegsiteringWayActivity.this;

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            countryCode = extras.getString("mCountryCode");
            phoneNum = extras.getString("mPhoneNum");
        }

        contentLayout = (FrameLayout) getLayoutInflater().inflate(
                R.layout.logintype_choose_panel, null);

        TextView tvTitle = (TextView) contentLayout.findViewById(R.id.tv_title);
        tvTitle.setText(OfflineService.instance.getString(R.string.title_loginmoloapp));

        moloLoginButton = (Button) contentLayout
                .findViewById(R.id.btn_logintype_molo);

        forgetButton = (Button) contentLayout
                .findViewById(R.id.btn_logintype_forget);

        moloLoginButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);

        setContentView(contentLayout);
    }

    /**
     * The activity itself listens to both buttons and tells them apart by view id. Any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logintype_molo:
                activity.startActivityForResult(new Intent(activity,
                        InputIdentifierActivity.class).putExtra(
                        "mCountryCode", countryCode).putExtra("mPhoneNum",
                        phoneNum), 5);
                break;
            case R.id.btn_logintype_forget:
                activity.startActivityForResult(new Intent(activity,
                        ForgetPasswordActivity.class), 4);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Request codes 5 and 4 share one branch. Any result other than 2 leaves this screen open
        // so another choice can be made.
        switch (requestCode) {
            case 5:
            case 4:
                if (resultCode == 2) {
                    this.setResult(resultCode, intent);
                    this.finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // InputPhoneActivity.onActivityResult forwards only result 2, so this result 3 returns the
        // user to phone input.
        activity.setResult(3);
        activity.finish();
    }

}
