/*
 * Shows the account settings panel: email and phone hints, the image-password toggle, and the
 * public ID rows, filled from user info that ProfilePresenter delivers through the ProfileView
 * callbacks. onCreate builds the views, attaches one shared AccountClickListener to seven buttons,
 * shows progress and requests user info; the reply reaches onUserInfo through the listener added
 * in onResume and removed in onPause. Screens started from the listener return through
 * onActivityResult, where request codes 1 and 4 update the email hint and public ID. The show-ID
 * check also follows a stored byte preference.
 */
package molo.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.profile.ProfilePresenter;
import gs.molo.moloapp.controller.profile.listener.ProfileView;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.model.DataManager;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.util.CommonUtils;

/**
 * 設定 帳號管理
 */
 
@SuppressWarnings("unused")
public class SettingsAccountActivity extends moloProcActivity implements ProfileView {
  Activity context;

  ProfilePresenter presenter;

  LinearLayout panelView;

  public Button emailButton;

  public Button phoneButton;

  public Button passwordButton;

  public Button imagePasswordButton;

  public ImageView imagePasswordCheck;

  public FrameLayout imagePasswordPanel;

  public Button resetImagePasswordButton;

  public Button relativeAppButton;

  Button idSettingButton;

  Button publicIdButton;

  Button idShowSettingButton;

  public ImageView showIdCheck;

  MyUserInfo userInfo;

  private FrameLayout idNotSetPanel;

  private FrameLayout idSetPanel;

  private FrameLayout idShowPanel;

  /**
   * Request codes matched in onActivityResult; 2 and 3 are accepted there with no action.
   */
  final int requestFirst = 1;

  final int requestSecond = 2;

  final int requestThird = 3;

  final int requestFourth = 4;

  /**
   * TextUtils.isEmpty treats null and empty alike, so either shows the not-set row and hides the
   * set and show rows. A non-empty ID becomes the button hint and the show-ID check follows
   * isVisible.
   */
  private void updatePublicId(String publicID, boolean isVisible) {
    if (!TextUtils.isEmpty(publicID)) {
      this.idNotSetPanel.setVisibility(View.GONE);
      this.idSetPanel.setVisibility(View.VISIBLE);
      this.publicIdButton.setHint(publicID);

      this.idShowPanel.setVisibility(View.VISIBLE);
      CommonUtils.setCheckedImage(this.showIdCheck, isVisible);

    } else {
      this.idNotSetPanel.setVisibility(View.VISIBLE);
      this.idSetPanel.setVisibility(View.GONE);
      this.idShowPanel.setVisibility(View.GONE);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    MainController mainController =
        (MainController) OfflineService.serviceLocator.getService(MainController.class);
    this.presenter = (ProfilePresenter) mainController.getHandler(ProfilePresenter.class);

    this.panelView =
        (LinearLayout) this.context.getLayoutInflater().inflate(R.layout.set_myaccount_panel,
            null);
    TextView tv = (TextView) this.panelView.findViewById(R.id.tv_title);
    tv.setText(OfflineService.instance.getString(R.string.title_Account));

    this.emailButton = (Button) this.panelView.findViewById(R.id.btn_SetEmailAccount);

    this.phoneButton = (Button) this.panelView.findViewById(R.id.btn_PhoneNum);

    this.passwordButton = (Button) this.panelView.findViewById(R.id.btn_ResetPassword);

    this.imagePasswordButton = (Button) this.panelView.findViewById(R.id.btn_ImagePassword);

    this.imagePasswordCheck =
        (ImageView) this.panelView.findViewById(R.id.cb_ImagePassward_used);

    this.imagePasswordPanel =
        (FrameLayout) this.panelView.findViewById(R.id.fl_ResetImagePassword);

    this.resetImagePasswordButton =
        (Button) this.panelView.findViewById(R.id.btn_ResetImagePassword);

    this.relativeAppButton = (Button) this.panelView.findViewById(R.id.btn_RelativeApp);

    this.idNotSetPanel = (FrameLayout) this.panelView.findViewById(R.id.fl_IDnotSet);

    this.idSettingButton = (Button) this.panelView.findViewById(R.id.btn_IDSetting);

    this.idSetPanel = (FrameLayout) this.panelView.findViewById(R.id.fl_IDSet);

    this.publicIdButton = (Button) this.panelView.findViewById(R.id.btn_PublicID);

    this.idShowPanel = (FrameLayout) this.panelView.findViewById(R.id.fl_IDShowSetting);

    this.idShowSettingButton = (Button) this.panelView.findViewById(R.id.btn_IDShowSetting);

    this.showIdCheck = (ImageView) this.panelView.findViewById(R.id.cb_showID);

    this.emailButton.setOnClickListener(clickListener);
    this.passwordButton.setOnClickListener(clickListener);
    this.imagePasswordButton.setOnClickListener(clickListener);
    this.resetImagePasswordButton.setOnClickListener(clickListener);
    this.idSettingButton.setOnClickListener(clickListener);
    this.idShowSettingButton.setOnClickListener(clickListener);
    this.relativeAppButton.setOnClickListener(clickListener);
    this.setView(this.panelView);
    this.showProgress();
    // The reply arrives later through onUserInfo or onError, both of which call refreshDisplay.
    ProfilePresenter.requestUserInfo();
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.presenter.addListener(this);
    // The byte stored under SETTINGGROUP_FRIEND, default 0, is passed with index 2 to
    // AppUtils.getBit, and that result sets the show-ID check each time the screen resumes.
    byte groupConifg = (Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class);
    CommonUtils.setCheckedImage(this.showIdCheck, AppUtils.getBit(groupConifg, 2));
    // pendingQrCode must be non-null; an empty string turns the image-password check off and hides
    // its reset row, while any other value turns both on.
    if (DataManager.pendingQrCode.equals("")) {
      this.setImagePasswordVisible(false);
    }
    else {
      this.setImagePasswordVisible(true);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.presenter.removeListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case requestFirst:
        // Code 2 is the success result that the edit screens in this package set. The hint uses
        // the userInfo cached by the last onUserInfo, so that must have arrived non-null before
        // this point.
        if (resultCode == 2) {
          if (this.userInfo.email != null && this.userInfo.email.length() > 0) {
            this.emailButton.setHint(getString(R.string.setting_Success2));
          } else {
            this.emailButton.setHint(getString(R.string.no_Setting));
          }
        }
        break;
      case requestSecond:
        break;
      case requestThird:
        break;
      case requestFourth:
        if (resultCode == 2) {
          // The returned result extra is taken as the new public ID and shown as visible.
          String publicID = data.getStringExtra("result");
          this.updatePublicId(publicID, true);
        }
      default:
        break;
    }
  }

  /**
   * Code 0 shows the setting failure toast and 0xFFFF the disconnect hint; other codes only
   * refresh.
   */
  public final void showSettingError(int operation) {
    this.refreshDisplay();
    switch (operation) {
      case 0:
        Toast.makeText(this.context, this.getString(R.string.setting_Fail), Toast.LENGTH_SHORT)
            .show();
        break;
      case 0xFFFF:
        Toast.makeText(this.context, this.getString(R.string.hint_Disconnect),
            Toast.LENGTH_SHORT).show();
        break;
    }
  }

  @Override
  public final void onShowIdState(boolean state) {
    this.refreshDisplay();
    if (state) {
      CommonUtils.setCheckedImage(this.showIdCheck, true);
    } else {
      CommonUtils.setCheckedImage(this.showIdCheck, false);
    }
  }

  @Override
  public final void onUserInfo(MyUserInfo info) {
    this.userInfo = info;
    if (this.userInfo != null) {
      // Joins country code and number with a hyphen, e.g. 44 and 7000 give 44-7000.
      this.phoneButton.setHint(this.userInfo.getCountryCode() + "-"
              + this.userInfo.getPhoneNumber());
      if (this.userInfo.email != null && this.userInfo.email.length() > 0) {
        this.emailButton.setHint(getString(R.string.setting_Success2));
      } else {
        this.emailButton.setHint(getString(R.string.no_Setting));
      }
      byte groupConifg = (Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class);
      // The show-ID check uses the same preference byte and index read in onResume.
      this.updatePublicId(this.userInfo.publicID, AppUtils.getBit(groupConifg, 2));
      
    }
    this.refreshDisplay();
    
  }

  @Override
  public final void onError(int operation) {
    this.refreshDisplay();
    this.showToast(OfflineService.instance.getString(R.string.hint_Disconnect16));
    this.handleSpecialMessage(operation);
  }

  /**
   * Keeps the image-password check and its reset panel in step: on shows the panel, off hides it
   * with GONE.
   */
  public final void setImagePasswordVisible(boolean set) {
    if (set) {
      CommonUtils.setCheckedImage(this.imagePasswordCheck, true);
      this.imagePasswordPanel.setVisibility(View.VISIBLE);
    } else {
      CommonUtils.setCheckedImage(this.imagePasswordCheck, false);
      this.imagePasswordPanel.setVisibility(View.GONE);
    }
  }

  /**
   * Initialized during construction, so it exists before onCreate attaches it to the buttons.
   */
  View.OnClickListener clickListener = new AccountClickListener(this);


}
