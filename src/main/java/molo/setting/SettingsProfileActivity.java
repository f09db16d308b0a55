/*
 * Shows and edits the user's own profile: avatar, phone number, display name, status text,
 * self-introduction, and public ID with its show setting. onCreate inflates one panel, wires the
 * click listeners, shows progress and calls ProfilePresenter.init. The presenter answers through
 * the ProfileView callbacks, which fill the fields and call refreshDisplay. Each edit opens
 * another screen under one of the sequential request codes, and onActivityResult applies the
 * returned value locally when the result code matches. The view registers with the presenter in
 * onResume and unregisters in onPause.
 */
package molo.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.settings.ProfilePresenter;
import gs.molo.moloapp.controller.settings.view.ProfileView;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.RoundedImageView;
import gs.molo.moloapp.model.DataManager;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.bitmap.BitmapUtils;
import molo.gallery.MultimediaDetailActivity;
import molo.util.CommonUtils;

public class SettingsProfileActivity extends moloProcActivity implements ProfileView {

    RoundedImageView avatarImage; // 大頭貼
    ImageView editAvatarView;//編輯大頭貼
    TextView phoneText;           //電話號碼
    Button nameButton;           //名字
    Button signButton;           //心情文字
    Button introButton;           //自我介紹
    TextView introText;           //自我介紹內容
    Button deleteAccountButton;   //刪除帳號
    String[] avatarOptions;       //選取功能
    AlertDialog.Builder dialogBuilder;
    InputMethodManager inputMethodManager;
    Activity activity;
    LinearLayout contentPanel;
    ProfilePresenter presenter;

    LinearLayout.LayoutParams layoutParams;

    LinearLayout deletePanel;

    private FrameLayout idNotSetPanel; //未設定公開ID
    private FrameLayout idSetPanel;    //已設定公開Id
    private FrameLayout idShowSettingPanel;
    Button idSettingButton;
    Button publicIdButton;
    Button showIdButton;
    public ImageView showIdCheckBox;

    /**
     * The request codes run 1 to 7, each one more than the last; for example requestHeadSave is 2
     * and requestPhotoPick is 7. onActivityResult switches on them, so they must stay distinct.
     */
    final int requestHeadRefresh= 1;
    final int requestHeadSave= requestHeadRefresh+1;
    final int requestPublicId= requestHeadSave+1;
    final int requestName= requestPublicId+1;
    final int requestSign= requestName+1;
    final int requestIntro= requestSign+1;
    final int requestPhotoPick= requestIntro+1;

    IntentFilter intentFilter= new IntentFilter();

    /**
     * One listener shared by the name, sign, intro, delete-account, ID-setting and show-ID
     * buttons. The avatar views get a separate photo listener in onCreate.
     */
    View.OnClickListener clickListener = new ProfileClickListener(this);
    MyUserInfo userInfo;

    private DialogInterface.OnClickListener dialogClickListener = new ProfilePhotoDialogListener(this);

    public SettingsProfileActivity() {
    }

    /**
     * Static, so it needs no instance. It only asks the app model's settings manager to announce
     * that the user info changed.
     */
    public static void reloadProfile() {
        OfflineService.getAppModel().settingsManager.notifyUserInfoChanged();
    }

    /** 設定大頭貼 */
    private void setAvatar(Bitmap image) {
        // A null bitmap leaves the image that is already shown in place.
        if (image != null)
            avatarImage.setImageBitmap(image);
    }

    // 設定公開ID
    private void showPublicId(String publicId, boolean showId) {
        // A non-empty ID shows the set panel with the ID as the button hint, plus the show-ID
        // toggle set from showId. Null or empty shows only the not-set panel and hides the toggle,
        // because TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(publicId)) {
            idNotSetPanel.setVisibility(View.GONE);
            idSetPanel.setVisibility(View.VISIBLE);
            publicIdButton.setHint(publicId);
            idShowSettingPanel.setVisibility(View.VISIBLE);
            CommonUtils.setCheckedImage(showIdCheckBox, showId);
        } else {
            idNotSetPanel.setVisibility(View.VISIBLE);
            idSetPanel.setVisibility(View.GONE);
            idShowSettingPanel.setVisibility(View.GONE);
        }
    }

    Handler handler = new Handler();
    Runnable refreshTask = new ProfileRefreshRunnable(this);

    /**
     * Progress is shown first. refreshTask then runs 10 ms later through this activity's handler,
     * so it never runs inside the calling result callback.
     */
    private void reloadDelayed() {
        showProgress();
        handler.postDelayed(refreshTask,  10);
    }

    @Override
    public final void onRequestFailed(int returnCode) {
        // The same disconnection hint is shown for every failure code before the code is passed
        // on.
        refreshDisplay();
        showToast(OfflineService.instance.getString(R.string.hint_Disconnect16));
        handleSpecialMessage(returnCode);
    }

    @Override
    public final void onUserInfoLoaded(MyUserInfo userInfo) {
        // The field is assigned even when null. A null load replaces the cached info but leaves
        // the displayed values as they were.
        this.userInfo = userInfo;
        if (userInfo != null) {
            // A head CT of 0 skips loading and keeps the current avatar. Otherwise the CT as text
            // becomes the cache signature, for example 1234 becomes "1234". The image is cached
            // under the same deviceId/person/moloid/moloid path it is saved to.
            if (userInfo.getHeadCT() != 0) {
                ImageRequest request= new ImageRequest();
                request.signatureKey= String.valueOf(userInfo.getHeadCT());
                request.url= "https://files.example/app/profile.php";
                request.requestBody= FileTransferManager.buildPersonProfileRequest(userInfo.getMoloKey());
                request.savePath= DataManager.deviceId + "person/" + userInfo.getMoloid() + "/" + userInfo.getMoloid();
                request.placeholderId= R.drawable.icon_person_default;

                OfflineService.imageCache.loadImage(DataManager.deviceId + "person/" + userInfo.getMoloid() + "/" + userInfo.getMoloid(),
                        avatarImage, request);
            }
            // The country code and number are joined with a dash, for example code 44 and number
            // 12345 show as "44-12345".
            phoneText.setText(userInfo.getCountryCode() + "-" + userInfo.getPhoneNumber());
            nameButton.setText(userInfo.getShowName());

            signButton.setText(userInfo.getStatus());
            String info= userInfo.getIntro();
            // An empty or null intro is replaced by AppConfig.agreeText, and either text then goes
            // through localizeText.
            if (TextUtils.isEmpty(info))
                info= AppConfig.agreeText;
            introText.setText(AppUtils.localizeText(info));

            // Reads the stored friend-settings byte, defaulting to 0 when nothing is stored, and
            // takes bit 2 of it as the show-public-ID flag.
            byte groupId= (Byte)AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class);
            boolean openId= AppUtils.getBit(groupId, 2);

            showPublicId(userInfo.publicID, openId);
        }
        refreshDisplay();
    }

    @Override
    public final void setShowIdChecked(boolean show) {
        refreshDisplay();
        CommonUtils.setCheckedImage(showIdCheckBox, show);
    }

    /**
     * Both head-change callbacks reload the local person image for the current user's moloid and
     * crop it to a circle. setAvatar ignores a null result, so a missing file keeps the old
     * avatar.
     */
    public final void onHeadDeleted() {
        this.setAvatar(BitmapUtils.toCircle(this.activity, CommonUtils.loadPersonImage(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid())));
        refreshDisplay();
        Log.i("SettingsProfileActivity", "刪除大頭照成功");
    }

    public final void onHeadUploadFailed(int returnCode) {
        refreshDisplay();
        handleSpecialMessage(returnCode);
        // Only codes 0 and 1000 show a toast, each with its own message. Any other code gets only
        // the handleSpecialMessage call above.
        switch (returnCode) {
            case 0:
                Toast.makeText(this.activity, getString(R.string.change_Head_Shot_Fail), Toast.LENGTH_SHORT).show();
                break;
            case 1000:
                Toast.makeText(this.activity, getString(R.string.upload_Head_Shot_Fail), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public final void onHeadChanged() {
        this.setAvatar(BitmapUtils.toCircle(this.activity, CommonUtils.loadPersonImage(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid())));
        refreshDisplay();
        Log.i("SettingsProfileActivity", "變更大頭照成功");
    }

    /**
     * The builder is kept in a field and reused. Each call sets its items and cancel button again
     * before showing a new dialog, and item taps go to dialogClickListener.
     */
    public final void showAvatarOptions() {
        dialogBuilder.setItems(avatarOptions, dialogClickListener);
        dialogBuilder.setNeutralButton(getString(R.string.cancel), null);
        dialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        String result;
        switch (requestCode) {
            case requestHeadRefresh:
                // Both avatar request codes treat result 99 as a cue to reload the profile after a
                // short delay. Any other result leaves the screen unchanged.
                if(resultCode == 99){
                    reloadDelayed();
                }
                break;
            case requestHeadSave:
                if(resultCode == 99){
                    reloadDelayed();
                }
                break;
            case requestPublicId:
                // For these edit screens, result code 2 means the new value is in the "result"
                // extra; the ID and name screens set exactly that on save. A returned public ID is
                // shown with the show toggle checked.
                if(resultCode == 2){
                    result= data.getStringExtra("result");
                    showPublicId(result, true);
                }
                break;
            case requestName:
                if(resultCode == 2){
                    result= data.getStringExtra("result");
                    nameButton.setText(result);
                }
                break;
            case requestSign:
            	if(resultCode == 2){
                    result= data.getStringExtra("result");
                    signButton.setText(result);
                }
                break;
            case requestIntro:
                if(resultCode == 2){
                    result= data.getStringExtra("result");
                    // An empty returned intro falls back to AppConfig.agreeText, as in
                    // onUserInfoLoaded.
                    if (TextUtils.isEmpty(result))
                        result= AppConfig.agreeText;
                    introText.setText(result);
                }
                break;
            case requestPhotoPick:
                // multimedia detail page
                if(resultCode == Activity.RESULT_OK){
                    intent= new Intent();
                    intent.setClass(activity, MultimediaDetailActivity.class);
                    intent.putExtra("Type", 12);
                    activity.startActivityForResult(intent, requestHeadSave);
                } else
                    AppUtils.deleteFileByPath(AppConfig.avatarKey);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alias for this, used below and by listeners as the Context.
        activity = this;
        presenter= ((MainController) OfflineService.serviceLocator.getService(MainController.class)).
                getHandler(ProfilePresenter.class);

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater= activity.getLayoutInflater();
        // The whole screen is this one inflated panel, which is handed to setView further down.
        contentPanel = (LinearLayout)inflater.inflate(R.layout.set_userdata_panel, null);
        ((TextView)contentPanel.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.user_info));

        layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        avatarImage=(RoundedImageView) contentPanel.findViewById(R.id.img_PersonalImage); // 大頭貼
        editAvatarView = (ImageView)contentPanel.findViewById(R.id.btn_EditPersonalImage);//編輯大頭貼
        phoneText = (TextView)contentPanel.findViewById(R.id.tv_PhoneNumber);           //電話號碼
        nameButton = (Button)contentPanel.findViewById(R.id.btn_ChangeName);           //名字
        signButton = (Button)contentPanel.findViewById(R.id.btn_PersonalSign);           //心情文字
        introButton = (Button)contentPanel.findViewById(R.id.btn_selfIntroduction);           //自我介紹
        introText = (TextView)contentPanel.findViewById(R.id.btn_selfIntroduction_Text);           //自我介紹內容
        deleteAccountButton = (Button)contentPanel.findViewById(R.id.btn_DeleteAccount);   //刪除帳號

        idNotSetPanel= (FrameLayout)contentPanel.findViewById(R.id.fl_IDnotSet);
        idSettingButton = (Button)contentPanel.findViewById(R.id.btn_IDSetting);

        idSetPanel= (FrameLayout)contentPanel.findViewById(R.id.fl_IDSet);
        publicIdButton = (Button)contentPanel.findViewById(R.id.btn_PublicID);

        idShowSettingPanel= (FrameLayout)contentPanel.findViewById(R.id.fl_IDShowSetting);
        showIdButton = (Button)contentPanel.findViewById(R.id.btn_IDShowSetting);
        showIdCheckBox = (ImageView)contentPanel.findViewById(R.id.cb_showID);

        // Tapping either the avatar or its edit icon goes to the same photo listener.
        ProfilePhotoClickListener photoClickListener = new ProfilePhotoClickListener(this);
        avatarImage.setOnClickListener(photoClickListener);
        editAvatarView.setOnClickListener(photoClickListener);
        nameButton.setOnClickListener(clickListener);
        signButton.setOnClickListener(clickListener);
        introButton.setOnClickListener(clickListener);
        deleteAccountButton.setOnClickListener(clickListener);

        idSettingButton.setOnClickListener(clickListener);
        showIdButton.setOnClickListener(clickListener);

        deletePanel= (LinearLayout)inflater.inflate(R.layout.set_userdata_delete_panel, null);

        intentFilter.addAction("molo.gui.other.set.UserDataSet.UserDataSetActivity.reponseDontReadError");

        setView(contentPanel);

        // Progress is shown before ProfilePresenter.init starts the load. The callbacks above
        // later call refreshDisplay.
        showProgress();

        ProfilePresenter.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerView in onResume, so the presenter holds this view only from resume
        // to pause.
        presenter.unregisterView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.registerView(this);
    }
}
