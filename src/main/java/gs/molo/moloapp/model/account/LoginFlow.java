/*
 * Drives account registration, phone verification and login against the server. Each request is a
 * packet whose first three bytes select its kind; it is sent through RequestManager2 with a 10000
 * timeout argument, and its reply goes to one of the callback classes, which reports to the UI
 * through DataManager.dispatchMessage. Login state is split between the shared LoginHandler model
 * (loginState, needAppId, user info) and flags held here, which are mirrored into preferences so
 * the constructor can restore them. A successful login reply is parsed in handleLoginResponse,
 * which stores the identity fields, prepares the user's directories and moves the model to state
 * 20. SMS text that arrives while loginState is 11 becomes a PIN, which is forwarded according to
 * verifyType.
 */
package gs.molo.moloapp.model.account;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.util.ErrorReporter;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.LoginHandler;
import gs.molo.moloapp.model.SelfManager;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.FCM.MyFireBaseInstanceIDService;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import molo.a.util.AppConfig;
import molo.util.CommonUtils;
import molo.util.FileUtils2;

public final class LoginFlow implements SmsListener {

    /**
     * Shared login model: its loginState gates abortLogin, onSmsReceived and notifyLoginInfo, and
     * its user info receives every identity field parsed from replies.
     */
    LoginHandler model;

    private String account;
    private String password;

    /**
     * Taken from bit 0 of the login-success flags and persisted as ShouldInputName; it picks 15003
     * over 15001 in notifyLoginStatus and is read directly by LoginStatusTask.
     */
    boolean shouldInputName = false;
    /**
     * Set by markLoginSyncing when a login reply arrives and cleared by scheduleDelayedTask and
     * logout; while it is true, notifyLoginStatus reports 15004 and notifyLoginInfo reports the
     * login as unfinished.
     */
    private boolean loginSyncing;
    /**
     * Set by logout so that sendLogoutNotice dispatches its notice once; clearLogoutFlag drops the
     * flag without dispatching anything.
     */
    private boolean loggingOut = false;
    private boolean needUpdateVersion = false;

    /**
     * Written as 1 or 2 by VerifyTypeCallback and read by onSmsReceived to decide where a received
     * PIN goes; any other value makes the PIN go nowhere.
     */
    int verifyType;

    private int progress;
    private int totalProgress;

    private MyFireBaseInstanceIDService gcmService;

    /**
     * Created in the constructor, so it posts to the looper of the constructing thread;
     * scheduleDelayedTask posts delayedTask on it.
     */
    Handler handler;
    Runnable delayedTask;

    /**
     * Restores shouldInputName and loginSyncing from the private MoloApp preferences, and
     * needUpdateVersion through AppUtils.getPreference. OfflineService.instance must already exist
     * when this runs.
     */
    public LoginFlow(LoginHandler loginModel) {
        handler = new Handler();
        delayedTask = new LoginStatusTask(this);

        model = loginModel;
        shouldInputName = (Boolean) AppUtils.getPreferenceByType(
                OfflineService.instance, "MoloApp", "ShouldInputName", false, Context.MODE_PRIVATE);
        loginSyncing = (Boolean) AppUtils.getPreferenceByType(
                OfflineService.instance, "MoloApp", "LoginSyncing", false, Context.MODE_PRIVATE);
        needUpdateVersion = (Boolean) AppUtils.getPreference("IS_NEED_UPDATE_VERSION", false, Boolean.class);
    }

    /**
     * The flag is persisted before 15017 is dispatched, so a restart in the middle of a sync still
     * restores loginSyncing and reports 15004.
     */
    final void markLoginSyncing() {
        loginSyncing = true;
        AppUtils.putPreference(OfflineService.instance, "MoloApp", "LoginSyncing", loginSyncing, Context.MODE_PRIVATE);
        DataManager.dispatchMessage(MessageFactory.create(15017));
    }

    /**
     * Stays true until scheduleDelayedTask clears it; until then notifyLoginStatus reports 15004
     * whenever an APPID exists.
     */
    public final void setNeedUpdateVersion() {
        needUpdateVersion = true;
        AppUtils.setPreference("IS_NEED_UPDATE_VERSION", needUpdateVersion, Boolean.class);
    }

    /**
     * Does nothing when loginState is already 0, so repeated failures or kicks dispatch 15021 only
     * once. Otherwise it resets the state, drops the APPID held in the settings manager's user
     * info and passes the reason along.
     */
    public final void abortLogin(byte reason) {
        if (model.loginState != 0) {
            model.setLoginState((byte) 0);
            OfflineService.appModel.settingsManager.getUserInfo().APPID = null;

            DataManager.dispatchMessage(MessageFactory.create(15021, reason));
        }
    }

    public final void updateProgress(int progress, int total) {
        int percentage = 0;
        this.progress = progress;
        totalProgress = total;

        // Guards the division: a total of zero or less leaves the percentage at 0.
        if (totalProgress > 0) {
            if (this.progress == totalProgress) {
                percentage = 100;
            } else {
                // Integer truncation, for example progress 3 of 7 gives 300 / 7 = 42.857, which is
                // reported as 42.
                percentage = (int) ((float) (this.progress * 100) / totalProgress + 0.0F);
            }
        }

        DataManager.dispatchMessage(MessageFactory.create(15018, percentage));

        // Progress beyond the total, for example 9 of 6 giving 150, also counts as synced.
        if (percentage >= 100) {
            OfflineService.appModel.loginHandler.setSynced(true);
        }
    }

    // ===== Login Flow =====

    public final void sendLoginRequest(int serviceId, long moloId) {
        // Header bytes 8, 1, 4. VerifyCodeCallback acts only on replies whose byte at position 2
        // is 4.
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(1);
        packet.writeByteValue(4);

        packet.writeByte((byte) 67);
        packet.writeInt(65585);

        // The cast keeps the low 16 bits, so a serviceId above 32767 is written as a negative
        // short.
        packet.writeShort((short) serviceId);
        packet.writeLong48(moloId);

        RequestManager2.send(packet, new VerifyCodeCallback(this), 10000, false);
    }

    /**
     * Rereads the packet from position 0 and ignores anything that is not headed 8, 3. Both
     * callers call markLoginSyncing before this method. Result 1 stores APPID, SIMID and the port;
     * 0 aborts with reason 30; 2 completes the login; 5 shows a database alert; 3 and 4 only log
     * and dispatch nothing.
     */
    public final void handleLoginResponse(Packet packet) {
        packet.setPosition(0);
        if (packet.readByte() != 8) {
            return;
        }

        if (packet.readByte() != 3) {
            return;
        }

        Log.d("Send_Tcp", "收到登入回應");

        // Masking makes the byte unsigned, so codes from 128 to 255 stay positive and simply match
        // no case.
        int errorCode = packet.readByte() & 0xFF;
        switch (errorCode) {
            case 1: // Get AppId/SimId
                // The reply carries the port, then two length-prefixed blobs that are decoded with
                // the service key into APPID and SIMID.
                int port = packet.readInt();

                MyUserInfo settings = model.getUserInfo();
                byte[] encAppId = packet.readLengthPrefixed();
                OfflineService service1 = OfflineService.instance;
                settings.APPID = AppUtils.decodePayload(encAppId, OfflineService.getEncryptKey());

                MyUserInfo settings2 = model.getUserInfo();
                byte[] encSimId = packet.readLengthPrefixed();
                OfflineService service2 = OfflineService.instance;
                settings2.SIMID = AppUtils.decodePayload(encSimId, OfflineService.getEncryptKey());

                Log.d("Login", "已經認證過關,主服務 " + port);

                // The port goes to the server state, AppConfig.port and user info; the success
                // branch later reuses AppConfig.port as the service ID.
                OfflineService.instance.updateServerState(port);
                AppConfig.port = port;
                model.getUserInfo().setSerivceID(port);
                markLoginSyncing();
                break;

            case 0: // No account
                Log.d("Login", "(8,3,0)無此帳號");
                abortLogin((byte) 30);
                break;

            case 2: // Login success
                // Fields must be read in this fixed order: moloid, moloPoint, version, timestamp,
                // flags, moloKey, publicID. Reading out of order misparses every field after it.
                RequestManager2.setFastSend(true);

                // The token is compared with the stored GCM_ID at the end of this branch and saved
                // only when it is non-empty and differs.
                gcmService = new MyFireBaseInstanceIDService();
                String str = gcmService.getToken();

                // The wipe runs before the new identity is written, so clearing the MoloApp
                // preferences and tables does not erase what this branch stores below.
                if (model.needAppId) {
                    clearLocalData();
                }

                model.getUserInfo().setSerivceID(AppConfig.port);
                model.getUserInfo().setMoloid(packet.readLong());
                model.getUserInfo().moloPoint = packet.readLong();
                int version = packet.readInt();
                long timestamp = packet.readLong();
                byte flags = packet.readByte();
                model.getUserInfo().setMoloKey(packet.readString());

                model.getUserInfo().publicID = packet.readString();

                // The server clock is set from the reply's timestamp after
                // CommonUtils.convertFileTime.
                TimeUtils.setServerTime(CommonUtils.convertFileTime(timestamp));

                SelfManager.initDataPaths(model.dataManager.settingsManager.getUserInfo().getMoloid());

                // Creates deviceId/person and then deviceId/person/<moloid>, each only if it is
                // missing.
                if (!FileUtils2.exists2(DataManager.deviceId + "/person"))
                    FileUtils2.makeDirs(DataManager.deviceId + "/person");

                if (!FileUtils2.exists2(DataManager.deviceId + "/person/" + model.dataManager.settingsManager.getUserInfo().getMoloid()))
                    FileUtils2.makeDirs(DataManager.deviceId + "/person/" + model.dataManager.settingsManager.getUserInfo().getMoloid());

                // User info is stored as Gson JSON in MODE_MULTI_PROCESS, while the flags use
                // MODE_PRIVATE.
                AppUtils.putPreference(OfflineService.instance, "MoloApp", "MyUserInfo", AppUtils.gson.toJson(model.dataManager.settingsManager.getUserInfo()), Context.MODE_MULTI_PROCESS);

                shouldInputName = AppUtils.getBit(flags, 0);
                AppUtils.putPreference(OfflineService.instance, "MoloApp", "ShouldInputName", shouldInputName, Context.MODE_PRIVATE);
                Log.d("Login", "拆解完畢,準備進行loginSucceed");

                // Resets the person directory when moloid is 0 or a new APPID was required.
                // needAppId is then cleared, so the next sendLoginPacket writes 0 and the next
                // success reply skips clearLocalData.
                if (model.dataManager.settingsManager.getUserInfo().getMoloid() == 0 || model.needAppId) {
                    model.dataManager.settingsManager.resetPersonDir(model.dataManager.settingsManager.getUserInfo().getMoloid());
                }

                model.needAppId = false;

                Log.d("Login", "flag更新為服務_已登入");
                model.setLoginState((byte) 20);
                // 34 is the same value that sendRegistration and sendLoginPacket write, so a
                // server version above it marks a forced update.
                if (version > 34) {
                    DataManager.isForceUpdate = true;
                    DataManager.dispatchMessage(MessageFactory.create(15025));
                }
                Log.d("Login", "送出刷新初始化封包");
                OfflineService.instance.dataService.initRefresh();

                Log.d("Login", "gcm初始化");

                if (!TextUtils.isEmpty(str)) {
                    if (!str.equals((String) AppUtils.getPreference("GCM_ID", "", String.class))) {
                        model.dataManager.settingsManager.setGcmId(str);
                    }
                }
                break;

            case 3:
                Log.d("Login", "門號有符號");
                break;
            case 4: // Unsupported Protocol
                Log.d("debug", " protocol版號不符,回傳給服務處理 ");
                break;
            case 5:
                // Result 5 shows the DB_Error string as an alert and dispatches no login message.
                OfflineService.connection.showAlert(OfflineService.instance.getString(R.string.DB_Error), true);
                break;

        }
    }


    // ===== Message Listener =====

    @Override
    public final void onSmsReceived(String messageBody) {
        // Acts only while loginState is 11. It removes the prefix phrase, takes the first
        // space-separated token and accepts it only if every character is a digit. For example,
        // "moLo App Verification number 4821 is valid" becomes "4821 is valid", whose first token
        // is 4821.
        if (model.loginState == 11) {
            if (messageBody.contains("moLo App Verification number ")) {
                messageBody = messageBody.replace("moLo App Verification number ", "");
                String[] separated = messageBody.split(" ");

                if (separated.length == 0) {
                    return;
                }

                String pin = separated[0].trim();
                if (!pin.matches("[\\d]+")) {
                    return;
                }

                // The PIN is dispatched as 15014 before it is forwarded. verifyType 2 sends it
                // with requestVerifyCode, verifyType 1 sends it with sendPhoneVerification only
                // when both stored credentials are non-empty, and any other value stops here.
                DataManager.dispatchMessage(MessageFactory.create(15014, pin));
                switch (verifyType) {
                    case 2:
                        requestVerifyCode(pin);
                        break;

                    case 1:
                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                            // The stored account and password are passed along with the pin.
                            sendPhoneVerification(pin, account, password);
                        }
                        break;
                }
            }
        }
    }


    /**
     * Stores the credentials so getAccount, getPassword and the SMS path can reuse them. It then
     * sends header 8, 2, 0 with the country code, the phone number as a string, the PIN and the
     * account. The password and the service key go into a separate packet, pass through
     * CommonUtils.rsaEncrypt and are appended length-prefixed, followed by Build.SERIAL.
     * PinCallback reads the reply.
     */
    public final void sendPhoneVerification(String pin, String account, String password) {
        this.account = account;
        this.password = password;

        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(2);
        packet.writeByteValue(0);

        packet.writeShort((short) model.getUserInfo().getCountryCode());
        packet.writeString(String.valueOf(model.getUserInfo().getPhoneNumber()));
        packet.writeTruncatedString(pin);
        packet.writeTruncatedString(this.account);

        Packet enc = new Packet();
        enc.writeTruncatedString(this.password);

        OfflineService service = OfflineService.instance;
        enc.writeRaw(OfflineService.getEncryptKey());

        packet.writeLengthPrefixed(CommonUtils.rsaEncrypt(enc.toByteArray()));
        packet.writeString(Build.SERIAL);

        RequestManager2.send(packet, new PinCallback(this), 10000, false);
    }


    /**
     * Clears both flags in memory and through AppUtils.setPreference, then posts LoginStatusTask.
     * With forceUpdate it runs after 500 ms; otherwise it runs on a later pass of the handler's
     * loop, never inside this call.
     */
    public final void scheduleDelayedTask(boolean forceUpdate) {
        loginSyncing = false;
        needUpdateVersion = false;
        AppUtils.setPreference("LoginSyncing", false, Boolean.class);
        AppUtils.setPreference("IS_NEED_UPDATE_VERSION", false, Boolean.class);

        if (forceUpdate) {
            handler.postDelayed(delayedTask, 500);
        } else {
            handler.postDelayed(delayedTask, 0);
        }
    }

    /**
     * Checked in priority order: an empty APPID gives 15002; otherwise a pending update or sync
     * gives 15004; otherwise a required name gives 15003 with the moloid; otherwise 15001.
     */
    public final void notifyLoginStatus() {
        Message message;
        if (TextUtils.isEmpty(model.getUserInfo().APPID)) {
            message = MessageFactory.create(15002);
        } else {
            if (needUpdateVersion || loginSyncing) {
                message = MessageFactory.create(15004);
            } else {
                if (shouldInputName) {
                    message = MessageFactory.create(15003, model.getUserInfo().getMoloid());
                } else {
                    message = MessageFactory.create(15001);
                }
            }
        }
        DataManager.dispatchMessage(message);
    }

    /**
     * Starts a registration from scratch by clearing the stored credentials and progress and
     * saving resultCode and registerId as personal values. It then sends header 8, 1, 0 with the
     * serial and the value 34. VerifyTypeCallback sets verifyType from the reply.
     */
    public final void sendRegistration(int resultCode, long registerId) {
        account = null;
        password = null;
        progress = totalProgress = 0;

        model.dataManager.settingsManager.setPersonalValue(resultCode, registerId);

        Packet packet = new Packet();
        packet.writeByte((byte) 8);
        packet.writeByte((byte) 1);
        packet.writeByte((byte) 0);

        packet.writeByte((byte) 67);
        packet.writeInt(65585);

        packet.writeShort((short) resultCode);
        packet.writeLong48(registerId);
        packet.writeString(Build.SERIAL);
        packet.writeInt(34);

        RequestManager2.send(packet, new VerifyTypeCallback(this), 10000, false);
    }

    /**
     * Header 8, 1, 1 with the country code and phone number. The PIN and the service key pass
     * through CommonUtils.rsaEncrypt as one length-prefixed blob. PasswordCallback reads the
     * reply; the PIN is not stored here.
     */
    public final void sendPhoneLogin(String pin) {
        Packet packet = new Packet();
        packet.writeByte((byte) 8);
        packet.writeByte((byte) 1);
        packet.writeByte((byte) 1);

        packet.writeByte((byte) 67);
        packet.writeInt(65585);

        packet.writeShort((short) model.getUserInfo().getCountryCode());
        packet.writeString(String.valueOf(model.getUserInfo().getPhoneNumber()));

        Packet enc = new Packet();
        enc.writeTruncatedString(pin);

        OfflineService service = OfflineService.instance;
        enc.writeRaw(OfflineService.getEncryptKey());

        packet.writeLengthPrefixed(CommonUtils.rsaEncrypt(enc.toByteArray()));

        RequestManager2.send(packet, new PasswordCallback(this), 10000, false);
    }

    /**
     * Sets loggingOut so that a later sendLogoutNotice reports the logout. It then resets
     * settings, cancels notifications, reinitializes the databases and shows the "logout" alert,
     * with clearLocalData running last.
     */
    public final void logout() {
        loggingOut = true;
        shouldInputName = false;
        loginSyncing = false;

        model.dataManager.settingsManager.resetAll();

        OfflineService service = OfflineService.instance;
        OfflineService.cancelAllNotifications();

        OfflineService service1 = OfflineService.instance;
        OfflineService.initDatabases();

        OfflineService.connection.showAlert("logout", true);

        clearLocalData();
    }

    /**
     * Empties both databases and the whole MoloApp preference file, which holds ShouldInputName,
     * LoginSyncing and MyUserInfo. Files are removed only when their paths are non-empty: the
     * settings file and chat data store under deviceId, and the directory named by authToken
     * together with the emotion list.
     */
    private void clearLocalData() {
        model.getUserInfo().setCountryCode(model.getUserInfo().getCountryCode());
        model.getUserInfo().setPhoneNumber(model.getUserInfo().getPhoneNumber());
        model.dataManager.database.dropAllData(); //清所有表單資料
        OfflineService.vipCardDatabase.dropAllData();
        AppUtils.clearPreferences(OfflineService.instance, "MoloApp");

        if (!TextUtils.isEmpty(DataManager.deviceId)) {
            // A failure here goes to ErrorReporter and does not stop the authToken cleanup below.
            try {
                FileUtils2.delete2(DataManager.deviceId + "mySettings.ini"); //刪user setting ini檔
                model.dataManager.chatMessageHandler.dataStore.reset();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        if (!TextUtils.isEmpty(DataManager.authToken)) {
            try {
                File dir = new File(DataManager.authToken);
                if (dir.exists()) {
                    FileUtils2.deleteRecursive(dir);
                    model.dataManager.stickerManager.emotionList.clear();
                }
            } catch (Exception e) {

            }
        }

        // Runs whether or not the deletions above succeeded.
        model.dataManager.treasureManager.isWaiting = true;
    }

    /**
     * Header 8, 2, 1 with the country code, phone number and code. In LoginResponseCallback,
     * sub-type 2 reports the login type and sub-type 3 runs handleLoginResponse.
     */
    public final void requestVerifyCode(String verifyCode) {
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(2);
        packet.writeByteValue(1);

        packet.writeShort((short) model.getUserInfo().getCountryCode());
        packet.writeString(String.valueOf(model.getUserInfo().getPhoneNumber()));
        packet.writeTruncatedString(verifyCode);

        RequestManager2.send(packet, new LoginResponseCallback(this), 10000, false);
    }

    /**
     * Dispatches 15021 with reason 2 once per logout, because the flag is cleared after the
     * dispatch.
     */
    public final void sendLogoutNotice() {
        if (loggingOut) {
            DataManager.dispatchMessage(MessageFactory.create(15021, (byte) 2));
            loggingOut = false;
        }
    }

    public final void clearLogoutFlag() {
        loggingOut = false;
    }

    public final void clearShouldInputName() {
        shouldInputName = false;
        // Persisting false keeps the value restored by the constructor in step with memory.
        AppUtils.putPreference(OfflineService.instance, "MoloApp", "ShouldInputName", shouldInputName, Context.MODE_PRIVATE);
    }

    /**
     * Reports only in state 20, which a success reply sets. "Finished" is the negation of
     * loginSyncing, sent with shouldInputName and the moloid.
     */
    public final void notifyLoginInfo() {
        if (model.loginState != 20) {
            return;
        }
        DataManager.dispatchMessage(MessageFactory.create(15020, !loginSyncing, shouldInputName, model.getUserInfo().getMoloid()));
    }

    /**
     * Header 8, 3, 0 with the value 34, then APPID and SIMID encoded with the service key, a
     * needAppId byte, the locale string and moloKey. LoginResponseCallback handles the reply.
     */
    public final void sendLoginPacket() {
        Log.d("Login", "發出登入封包");
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(3);
        packet.writeByteValue(0);

        packet.writeByte((byte) 67);
        packet.writeInt(65585);

        packet.writeInt(34);

        OfflineService service = OfflineService.instance;
        byte[] key = OfflineService.getEncryptKey();

        // Without a key the method returns before sending, so no callback runs and nothing is
        // dispatched.
        if (key == null) {
            return;
        }

        byte[] encodedAppId = AppUtils.encodePayload(model.getUserInfo().APPID, key);
        packet.writeLengthPrefixed(encodedAppId);

        byte[] simId = AppUtils.encodePayload(model.getUserInfo().SIMID, key);
        packet.writeLengthPrefixed(simId);



        // Writes model.needAppId as 1 or 0; when it is true, a success reply also makes
        // handleLoginResponse wipe local data.
        if (model.needAppId) {
            packet.writeByteValue(1);
        } else {
            packet.writeByteValue(0);
        }

        packet.writeTruncatedString(OfflineService.instance.getResources().getConfiguration().locale.toString()); // language
        packet.writeTruncatedString(model.getUserInfo().getMoloKey()); // KEY

        RequestManager2.send(packet, new LoginResponseCallback(this), 10000, false);
    }


    /**
     * Behaves like abortLogin, so a kick while loginState is 0 dispatches nothing.
     */
    public final void handleKick(byte reason) {
        abortLogin(reason);
    }

    public final String getAccount() {
        return account;
    }

    public final String getPassword() {
        return password;
    }
}
