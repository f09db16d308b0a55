/*
 * Membership-card variant of the QR-code add screen, built on the same addfriend_auto_panel
 * layout. onCreate reads the "qrcode" extra, sets hasQrCode, shows progress and posts hintRunnable
 * after 1500 ms. The confirm click and the delayed task both receive this activity. Results sent
 * back are 1 for success and 3 otherwise.
 */
package molo.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;

public class AddMembershipCardMemberByQRCodeActivity extends moloProcActivity {
    private TextView nameView;
    private ImageView headView;
    private TextView hintView;
    private Button confirmButton;
    AddMembershipCardMemberByQRCodeActivity activity14;
    String qrCode;
    private boolean hasQrCode;
    LinearLayout rootView;
    LinearLayout topLine;
    LinearLayout bottomLine;
    boolean isFriend = false;
    boolean isLoaded = false;
    /**
     * The retry fields start at a delay of 1000 and a count of 0; resultPending is reset to false
     * in onCreate.
     */
    int retryDelay = 1000;
    long memberId;
    String memberKey;
    String memberName;
    int retryCount = 0;
    boolean resultPending;
    View.OnClickListener confirmClickListener = new AddMembershipCardMemberByQRCodeClickListener(this);
    Handler handler = new Handler();
    Runnable hintRunnable = new AddMembershipCardMemberByQRCodeSendTask(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 is handled: a child result of 1 reports 1, anything else reports 3, and
        // both paths finish.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    activity14.setResult(1);
                    activity14.finish();
                    break;
                }
                activity14.setResult(3);
                activity14.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // hasQrCode is private and set only in onCreate, so once extras were present the back key
        // stays ignored.
        if (hasQrCode) {
            return;
        }
        activity14.setResult(3);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity14 = this;
        resultPending = false;
        rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.addfriend_auto_panel, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance
                .getString(R.string.add_Friend));
        headView = (ImageView) rootView.findViewById(R.id.iv_headIcon);
        nameView = (TextView) rootView.findViewById(R.id.tv_Auto_Name);
        confirmButton = (Button) rootView.findViewById(R.id.btn_comfirm);
        confirmButton.setOnClickListener(confirmClickListener);
        hintView = (TextView) rootView.findViewById(R.id.tv_Hint_Friended);
        topLine = (LinearLayout) rootView.findViewById(R.id.ll_topLine);
        bottomLine = (LinearLayout) rootView.findViewById(R.id.ll_bottomLine);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                hasQrCode = true;
                qrCode = bundle.getString("qrcode");
            }
        }
        showProgress();
        setView(rootView);
        handler.postDelayed(hintRunnable, 1500L);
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
        // With a QR code, progress stays visible and refreshDisplay is skipped; without one the
        // display is refreshed.
        if (hasQrCode) {
            showProgress();
            return;
        }
        refreshDisplay();
    }
}
