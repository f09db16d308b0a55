/*
 * Shows the profile behind a scanned QR code and lets the user add that person, open the chat, or
 * go back. onCreate reads the "qrcode" extra, blocks the back key through fromQrCode, shows
 * progress and schedules hideHintTask. When the lookup result sits in
 * OfflineService.packetDispatcher.qrCodeState, onResume hands it to showFriendInfo. showFriendInfo
 * fills the name, head and button, then clears that shared state. onAddResult, onActivityResult
 * and onBackPressed finish with results 1, 2 or 3 for the caller.
 */
package molo.qrcode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.os.FileUtils;

import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.a.util.AppUtils;
import molo.gui.image.ImageLoader;
import molo.ser.chat.MoloUser;

public class AddFriendByQRCodeActivity extends moloProcActivity {
    private TextView nameView;
    private NetworkImageView headImage;
    private TextView hintView;
    private Button confirmButton;
    /**
     * showFriendInfo fills the view only when targetKey, the token of the latest lookup, equals
     * this qrCode.
     */
    String qrCode;
    String targetKey;
    /**
     * Set in onCreate when extras exist and cleared by onAddResult or showFriendInfo; while it is
     * true, back presses are ignored.
     */
    private boolean fromQrCode;
    private LinearLayout topLine;
    private LinearLayout bottomLine;
    private String moloKey;
    long moloId;
    String showName;
    private ImageLoader imageLoader;
    /**
     * alreadyFriend marks another user who is already a friend. isFriendShown is true whenever the
     * hint and button show a self or friend state.
     */
    boolean alreadyFriend;
    /**
     * activity13 is assigned this instance in onCreate, and the result paths call setResult and
     * finish through it.
     */
    AddFriendByQRCodeActivity activity13;
    boolean isFriendShown = false;
    /**
     * The listener and task get this activity at field initialisation, before onCreate has run.
     */
    View.OnClickListener confirmClickListener = new AddFriendByQRCodeClickListener(this);
    Handler handler = new Handler();
    Runnable hideHintTask = new AddFriendByQRCodeSendTask(this);

    /**
     * The activity always finishes with result 2. A result of 0 adds "type" 1, and 65535 shows a
     * disconnect toast and adds "type" 3. Any other value adds no type extra.
     */
    public final void onAddResult(int result) {
        this.fromQrCode = false;
        refreshDisplay();
        Intent intent = new Intent();
        int resultCode = 3;
        if (result == 0) {
            resultCode = 1;
            intent.putExtra("type", resultCode);
        } else if (result == 65535) {
            Toast.makeText(activity13, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
            intent.putExtra("type", resultCode);
        }
        activity13.setResult(2, intent);
        activity13.finish();
    }

    /**
     * Decodes the local head file, sampled toward 360 by 360, straight into headImage.
     */
    public final void loadHeadImage(long paramLong) {
        String imagePath = FileUtils.getImagePath(paramLong, paramLong);
        headImage.setVisibility(View.VISIBLE);
        headImage.setImageBitmap(AppUtils.decodeSampledBitmap(imagePath, 360, 360));
    }

    /**
     * A lookup whose token differs from qrCode, or any lookup when qrCode is null, only clears
     * fromQrCode, refreshes and clears the shared state.
     */
    public final void showFriendInfo(MoloUser session, String token) {
        targetKey = token;
        fromQrCode = false;
        refreshDisplay();
        if (qrCode != null && qrCode.equals(targetKey)) {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            moloKey = session.getMoloKey();
            moloId = session.getMoloid();
            showName = session.getShowName();
            headImage.setImageBitmap(null);
            // An empty show name leaves the name view unchanged.
            if (!TextUtils.isEmpty(showName)) {
                nameView.setText(showName);
                nameView.setVisibility(View.VISIBLE);
            }
            // A moloid of 0 shows a fixed key. Otherwise showUserAvatar runs only when getHeadCT()
            // is non-zero, and another fixed key is used when it is zero.
            if (session.getMoloid() == 0L) {
                imageLoader.showAvatar("2131165587", headImage);
            } else {
                ImageRequest request = new ImageRequest();
                request.url = "https://files.chatapp.example/app/profile.php";

                request.requestBody = FileTransferManager.buildPersonProfileRequest(session.getMoloKey());

                request.savePath = FileUtils.getImagePath(session.getMoloid(), session.getMoloid());

                if (session.getHeadCT() != 0L)
                    imageLoader.showUserAvatar(session, headImage);
                else {
                    imageLoader.showAvatar("2131165868", headImage);
                }
            }
            headImage.setVisibility(View.VISIBLE);
            MyUserInfo myMoloSession = OfflineService.getAppModel().settingsManager.getUserInfo();
            // The own key falls to the else branch and gets the find_Self text. Another key gets
            // the already_Friend hint and talking button when isFriend is true. Otherwise the hint
            // is hidden and add_Friend is offered in a cream text colour instead of white.
            if ((moloKey == null) || (moloKey.equals("")) || (!myMoloSession.getMoloKey().equals(moloKey))) {
                if (OfflineService.getAppModel().friendManager.isFriend(moloKey)) {
                    if (moloKey.equals(myMoloSession.getMoloKey())) {
                        hintView.setText(getString(R.string.find_Self));
                        confirmButton.setText(getString(R.string.back_Friend_Page));
                    } else {
                        hintView.setText(getString(R.string.already_Friend));
                        confirmButton.setText(R.string.talking);
                        alreadyFriend = true;
                    }
                    hintView.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setBackgroundResource(R.drawable.btn_green_back);
                    confirmButton.setTextColor(Color.rgb(255, 255, 255));
                    isFriendShown = true;
                } else {
                    hintView.setVisibility(View.GONE);
                    confirmButton.setText(getString(R.string.add_Friend));
                    confirmButton.setBackgroundResource(R.drawable.selector_green_back_corner);
                    confirmButton.setTextColor(Color.rgb(249, 243, 231));
                    isFriendShown = false;
                }
            } else {
                if (moloKey.equals(myMoloSession.getMoloKey())) {
                    hintView.setText(getString(R.string.find_Self));
                    confirmButton.setText(getString(R.string.back_Friend_Page));
                } else {
                    hintView.setText(getString(R.string.already_Friend));
                    confirmButton.setText(R.string.talking);
                    alreadyFriend = true;
                }
                hintView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setBackgroundResource(R.drawable.btn_green_back);
                confirmButton.setTextColor(Color.rgb(255, 255, 255));
                isFriendShown = true;
            }
        }
        // Clearing the shared state here keeps onResume from replaying the same lookup.
        OfflineService.packetDispatcher.qrCodeState.clear();
    }

    /**
     * 当从其它页面返回本页面时调用此方法,详细的参数解释请查看Android文档.
     * @param requestCode   请求码
     * @param resultCode    结果码
     * @param data          返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 reports 1 when the child returned 1 and 3 otherwise. Request 2 always reports
        // 1. Other codes leave the activity open.
        switch (requestCode) {
            case 1:
                if (resultCode != 1) {
                    activity13.setResult(3);
                } else {
                    activity13.setResult(1);
                }
                activity13.finish();
                break;
            case 2:
                activity13.setResult(1);
                activity13.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until a result or lookup clears fromQrCode; after that it reports 3
        // before the default handling.
        if (fromQrCode) {
            return;
        }
        activity13.setResult(3);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);
        activity13 = this;
        alreadyFriend = false;
        View localLinearLayout = getLayoutInflater().inflate(R.layout.addfriend_auto_panel, null);
        // 标题栏内容
        ((TextView) localLinearLayout.findViewById(R.id.tv_title)).setText(OfflineService.instance
                .getString(R.string.add_Friend));
        // 头像
        headImage = (NetworkImageView) localLinearLayout.findViewById(R.id.iv_headIcon);
        nameView = (TextView) localLinearLayout.findViewById(R.id.tv_Auto_Name);
        confirmButton = (Button) localLinearLayout.findViewById(R.id.btn_comfirm);
        confirmButton.setOnClickListener(confirmClickListener);
        hintView = (TextView) localLinearLayout.findViewById(R.id.tv_Hint_Friended);
        topLine = (LinearLayout) localLinearLayout.findViewById(R.id.ll_topLine);
        bottomLine = (LinearLayout) localLinearLayout.findViewById(R.id.ll_bottomLine);
        Intent intent = getIntent();
        // Any extras bundle sets fromQrCode, even without a "qrcode" entry; qrCode then stays null
        // and no lookup matches.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fromQrCode = true;
                qrCode = bundle.getString("qrcode");
            }
        }
        showProgress();
        setView(localLinearLayout);
        // hideHintTask runs once, 1500 ms after creation, on this activity's main-thread handler.
        handler.postDelayed(hideHintTask, 1500L);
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
        QRCodeState state = OfflineService.packetDispatcher.qrCodeState;
        // onResume checks the shared state each time the activity comes to the front and acts only
        // while active is set.
        if (state.active) {
            showFriendInfo(state.session, state.token);
        }
    }
}
