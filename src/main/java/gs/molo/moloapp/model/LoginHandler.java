/*
 * Drives the login and account steps for the data manager. handleMessage turns message codes into
 * calls on a login flow and on helper objects that each receive this handler. loginState tracks
 * where login stands, and the constructor readies a Handler on a dedicated thread. setUpdating,
 * setActive, setUpdatePrompting and setBackgroundMode all write the same tracker flag that
 * isUpdating, isActive and isBackgroundMode read. canUseMarket and isMarketAvailable both return
 * isAuthenticated.
 */
package gs.molo.moloapp.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.account.AgreementChecker;
import gs.molo.moloapp.model.account.BroadcastHandler;
import gs.molo.moloapp.model.account.ForceUpdateManager;
import gs.molo.moloapp.model.account.LoginFlow;
import gs.molo.moloapp.model.account.PasswordResetManager;
import gs.molo.moloapp.model.account.SessionManager;

public final class LoginHandler extends BaseModel {
  /**
   * Set when loginState becomes 11, and not cleared in this class.
   */
  public boolean needAppId = false;
  /**
   * States used in this class: 0 after a disconnect, 11 when no app id is stored, 12 while the
   * login packet is sent, and 20, which counts as logged in.
   */
  public byte loginState = 0;
  /**
   * The total item count taken from the first positive progress report; it stays 0 until then.
   */
  private int totalCount = 0;
  /**
   * loginFlow is declared first because autoLogin takes it in its initializer, and field
   * initializers run in textual order.
   */
  public LoginFlow loginFlow = new LoginFlow(this);
  public SessionManager autoLogin = new SessionManager(this, this.loginFlow);
  public PasswordResetManager phoneVerifier = new PasswordResetManager(this);
  public AgreementChecker refreshScheduler = new AgreementChecker(this);
  public ForceUpdateManager tokenTracker = new ForceUpdateManager(this);
  public BroadcastHandler broadcastHandler = new BroadcastHandler();

  public HandlerThread loginThread = new HandlerThread("loginHandlerThread");
  public Handler loginHandler;

  public LoginHandler(DataManager dm) {
    super(dm);

    // The thread must be started before getLooper is called, which otherwise returns null and
    // leaves no looper to build the handler on.
    loginThread.start();
    loginHandler = new Handler(loginThread.getLooper());
  }

  public final void setLoginState(byte b) {
    loginState = b;
    if (loginState == 11) {
      needAppId = true;
    }
  }

  public final void updateProgress(int i) {
    // Example: a first call with 40 records a total of 40 and shows 1 of 40. A later call with 30
    // shows 10 of 40. A call with 0 or less shows 100 of 100. The total is not cleared here.
    if (i > 0) {
      int progress;
      if (totalCount == 0) {
        // 第一次收到時記下總數
        this.totalCount = i;
        progress = 1;
      } else {
        progress = totalCount - i;
      }
      loginFlow.updateProgress(progress, totalCount);
    } else {
      loginFlow.updateProgress(100, 100);
    }
  }

  @Override
  public final void handleMessage(Message msg) {
    // msg.obj is cast to Object[] for every message, so senders must pass an array or null. Each
    // case reads its own layout.
    Object[] contents = (Object[]) msg.obj;
    switch (msg.what) {
      case 15001: {
        loginFlow.notifyLoginStatus();
      }
      break;
      case 15006: {
        refreshScheduler.submitAgreement();
      }
      break;
      case 15007: {
        loginFlow.sendRegistration(((Integer) contents[0]).intValue(), ((Long) contents[1]).longValue());
      }
      break;
      case 15009: {
        loginFlow.sendPhoneLogin((String) contents[0]);
      }
      break;
      case 15011: {
        String addUser = (String) contents[0];
        String phoneNumber = (String) contents[1];
        String userCode = (String) contents[2];
        // contents holds the addUser string, the phone number, the user code and a Boolean
        // registered flag. The flag is stored even when addUser is empty. Only a non-empty addUser
        // is echoed as 15014 and used for verification.
        boolean registered = ((Boolean) contents[3]).booleanValue();

        this.autoLogin.registered = registered;

        if (!TextUtils.isEmpty(addUser)) {
          DataManager.dispatchMessage(MessageFactory.obtain(15014, addUser));
          loginFlow.sendPhoneVerification(addUser, phoneNumber, userCode);
        }
        return;
      }
      case 15012: {
        String addUser = (String) contents[0];
        boolean registered = ((Boolean) contents[1]).booleanValue();

        this.autoLogin.registered = registered;

        if (!TextUtils.isEmpty(addUser)) {
          DataManager.dispatchMessage(MessageFactory.obtain(15014, addUser));
          loginFlow.requestVerifyCode(addUser);
        }
        return;
      }
      case 15013: {
        // Uses the country code and phone number saved in the user info.
        loginFlow.sendLoginRequest(getUserInfo().getCountryCode(), getUserInfo().getPhoneNumber());
      }
      break;
      case 15020: {
        loginFlow.notifyLoginInfo();
      }
      break;
      case 15023: {
        loginFlow.sendLogoutNotice();
      }
      break;
      case 15024: {
        loginFlow.clearLogoutFlag();
      }
      break;
      case 15027: {
        tokenTracker.downloadPatch();
      }
      break;
      case 15029: {
        phoneVerifier.requestPasswordChange((String) contents[0]);
        break;
      }
      case 15032:
        phoneVerifier.changePassword((String) contents[0]);
        break;
      case 15033:
        phoneVerifier.resendVerifySms();
        break;
      case 15034: {
        String password = (String) contents[0];
        // An empty or null password does nothing. Otherwise it is echoed as 15035 and then passed
        // to changePassword.
        if (TextUtils.isEmpty(password)) {
          password = null;
        }

        if (!TextUtils.isEmpty(password)) {
          DataManager.dispatchMessage(MessageFactory.obtain(15035, password));
          phoneVerifier.changePassword(password);
        }
      }
    }
  }

  public final synchronized void setBackgroundMode(boolean foreground) {
    tokenTracker.setForced(foreground);
  }

  public final synchronized boolean isBackgroundMode() {
    return tokenTracker.isForced();
  }

  public final void setNotifications(boolean verbose) {
    loginFlow.scheduleDelayedTask(verbose);
  }

  public final void refreshWithDelay(int delayMs) {
    refreshScheduler.checkAgreement(delayMs);
  }

  public final synchronized boolean isAuthenticated() {
    return tokenTracker.isEnabled();
  }

  public final MyUserInfo getUserInfo() {
    return dataManager.settingsManager.getUserInfo();
  }

  public final void startLoginFlow() {
      // With a stored APPID, state 12 is set and the login packet is sent. Without one, the state
      // becomes 11, which also sets needAppId.
      if (!TextUtils.isEmpty(dataManager.settingsManager.getUserInfo().APPID)) {
        this.setLoginState((byte)12);
        loginFlow.sendLoginPacket();
      } else {
    	System.out.println("沒有appid走創建流程");
        this.setLoginState((byte)11);
      }
    }

  /**
   * The main channel has closed: the session is gone, so the state goes back to 0 until the next
   * login on a new connection.
   */
  public final void onDisconnected() {
    setLoginState((byte) 0);
  }

  // The screens and missions reach the login state and the update flags under these names too.
  public final boolean isLoggedIn() {
    return loginState == 20;
  }

  public final void setState(int state) {
    // The int is narrowed to byte, so values above 127 wrap; for example, 200 becomes -56.
    setLoginState((byte) state);
  }

  /**
   * The first sync after login has finished: the flow's syncing flags are cleared and the login
   * status is reported.
   */
  public final void setSynced(boolean synced) {
    // Only true acts, calling scheduleDelayedTask(false) on the flow. setSyncing inverts its
    // argument, so setSyncing(false) is the call that triggers it.
    if (synced) {
      setNotifications(false);
    }
  }

  public final void setSyncing(boolean syncing) {
    setSynced(!syncing);
  }

  public final void setForceUpdate(boolean forceUpdate) {
    // Sets a static flag on DataManager, which every instance shares.
    DataManager.isForceUpdate = forceUpdate;
  }

  public final boolean isUpdating() {
    return isBackgroundMode();
  }

  public final void setUpdating(boolean updating) {
    setBackgroundMode(updating);
  }

  public final boolean isActive() {
    return isBackgroundMode();
  }

  public final void setActive(boolean active) {
    setBackgroundMode(active);
  }

  public final void setUpdatePrompting(boolean prompting) {
    setBackgroundMode(prompting);
  }

  public final boolean canUseMarket() {
    return isAuthenticated();
  }

  public final boolean isMarketAvailable() {
    return isAuthenticated();
  }

  /**
   * Progress of the first sync: the number of items still to come.
   */
  public final void updatePendingCount(int remaining) {
    updateProgress(remaining);
  }
}
