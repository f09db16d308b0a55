/*
 * Manages the signed-in user's own profile. It loads and saves MyUserInfo as JSON in preferences,
 * sets up per-user storage paths, and sends head-photo, verification and QR-code requests as
 * Packets through RequestManager2. Profile-edit messages go to the per-field updater objects,
 * which are built with this manager. syncWithServer reposts itself onto a dedicated HandlerThread
 * and blocks only there while waiting for the settings reply. The DataManager path fields used by
 * updateHeadCt and ensureDataDirs are set in initDataPaths, which restoreUserInfo calls once a
 * nonzero id is known.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.OldVersionDatabase;
import gs.molo.moloapp.qrcode.QrCodeEncoder;
import gs.molo.moloapp.model.profile.CountryCodeUpdater;
import gs.molo.moloapp.model.profile.EmailUpdater;
import gs.molo.moloapp.model.profile.MoloIdUpdater;
import gs.molo.moloapp.model.profile.NicknameUpdater;
import gs.molo.moloapp.model.profile.PasswordChanger;
import gs.molo.moloapp.model.profile.PhoneNumberUpdater;
import gs.molo.moloapp.model.profile.UserInfoHolder;
import gs.molo.moloapp.os.MethodHelper;
import gs.molo.moloapp.sync.SyncLock;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;
import molo.util.FileUtils2;

/**
 * 自己的用户信息的管理
 */
public class SelfManager extends BaseModel {

    /**
     * 運行是否需要重置头像
     */
    boolean resetHead;
    /**
     * 用户信息model
     */
    public UserInfoHolder userInfoModel;

    /**
     * 名字
     */
    private NicknameUpdater nicknameUpdater;
    /**
     * molo ID
     */
    private MoloIdUpdater moloIdUpdater;
    /**
     * 手机
     */
    public PhoneNumberUpdater telUpdater;
    /**
     * 国码
     */
    public CountryCodeUpdater nationCodeUpdater;

    /**
     * Handles message 12010 through requestEmailUpdate.
     */
    public EmailUpdater hardwareCodeUpdater;

    /**
     * Handles message 12012 through requestPasswordChange.
     */
    public PasswordChanger signatureUpdater;

    /**
     * Method obtained from methodHelper on the first off-thread syncWithServer call and reused for
     * every later repost.
     */
    private Method cachedMethod;

    /**
     *  SelfManager工组执行器
     */
    private HandlerThread selfThread;

    /**
     *  SelfManager工组处理器
     */
    private Handler selfHandler;


    /**
     * 方法工具类
     */
    private MethodHelper methodHelper;

    public SelfManager(DataManager dataManager) {
        super(dataManager);
        // Restores a head reset begun in an earlier run, so syncWithServer sends it again.
        resetHead = (Boolean) AppUtils.getPreferenceByType(OfflineService.instance, "MoloApp", "RESET_HEAD", Boolean.FALSE, 0);
        userInfoModel = new UserInfoHolder(this);
        nicknameUpdater = new NicknameUpdater(this);
        moloIdUpdater = new MoloIdUpdater(this);
        telUpdater = new PhoneNumberUpdater(this);
        nationCodeUpdater = new CountryCodeUpdater(this);
        hardwareCodeUpdater = new EmailUpdater(this);
        signatureUpdater = new PasswordChanger(this);
        selfThread = new HandlerThread("SelfManager");
        selfThread.start();

        // getLooper waits until the started thread has its looper, so selfHandler is always bound
        // to the SelfManager thread.
        selfHandler = new Handler(selfThread.getLooper());

        methodHelper = new MethodHelper();
    }

    /**
     * Only passes the id to the update manager; no local data changes here.
     */
    public static void removeGroupMember(int moloId) {
        OfflineService.instance.getUpdateManager().notifyChanged(moloId);
    }

    /**
     * 初始化资料路径
     *
     * @param moloId moloID
     */
    public static void initDataPaths(long moloId) {
        // Base is the external app files directory when external storage is mounted, otherwise the
        // internal files directory. For id 42, authToken is the app directory under that base and
        // deviceId is authToken plus "42/".
        File dataPath = OfflineService.instance.getExternalFilesDir(null);
        String path = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(path))
            dataPath = OfflineService.instance.getFilesDir();
        DataManager.authToken = dataPath.getAbsolutePath() + "/MoloApp/";
        DataManager.deviceId = DataManager.authToken + moloId + "/";
        DataManager.deviceId = DataManager.deviceId = DataManager.deviceId = DataManager.deviceId;
        // Built on the public external storage root, whatever the mount state checked above.
        DataManager.pictureDirectory = Environment.getExternalStorageDirectory()
                + "/Pictures/MoloApp/";

        AppConfig.userKey = DataManager.authToken + "Emotion/";
        AppConfig.deviceKey = DataManager.authToken + "PhotoPaste/";
        AppConfig.loginToken = DataManager.authToken + "Voice/";
        AppConfig.accountKey = DataManager.authToken + "BackGround/";
        AppConfig.serverKey = DataManager.authToken + "GAME/";
        AppConfig.sessionKey = DataManager.authToken + "LoadingGround/";
        // A file inside the sessionKey directory. It is created empty below, not made into a
        // directory.
        AppConfig.pushKey = AppConfig.sessionKey + "setting.ini";
        // These last three are file paths that are neither created nor checked here.
        AppConfig.avatarKey = DataManager.authToken + "Molo.jpg";
        AppConfig.regionKey = DataManager.authToken + "temp.jpg";
        AppConfig.langKey = DataManager.authToken + "temp";

        File moloFile = new File(DataManager.authToken);
        File f = new File(DataManager.deviceId);
        File f2 = new File(DataManager.pictureDirectory);
        File f3 = new File(AppConfig.userKey);
        File f4 = new File(AppConfig.deviceKey);
        File f5 = new File(AppConfig.loginToken);
        File f6 = new File(AppConfig.accountKey);
        File f7 = new File(AppConfig.serverKey);
        File f8 = new File(AppConfig.sessionKey);
        File f9 = new File(AppConfig.pushKey);
        // Each directory is made only if it is missing, and mkdirs results are not checked. An
        // exception at any step is logged and skips the remaining steps.
        try {
            if (!dataPath.exists()) {
                dataPath.mkdirs();
            }
            if (!moloFile.exists()) {
                moloFile.mkdirs();
            }
            if (!f.exists()) {
                f.mkdirs();
            }
            if (!f2.exists()) {
                f2.mkdirs();
            }
            if (!f3.exists()) {
                f3.mkdirs();
            }
            if (!f4.exists()) {
                f4.mkdirs();
            }
            if (!f5.exists()) {
                f5.mkdirs();
            }
            if (!f6.exists()) {
                f6.mkdirs();
            }
            if (!f7.exists()) {
                f7.mkdirs();
            }
            if (!f8.exists()) {
                f8.mkdirs();
            }
            if (!f9.exists()) {
                // Creates an empty setting.ini file at this path.
                f9.createNewFile();
            }
        } catch (Exception e) {
            Log.e("deubg", "建立資料夾失敗");
        }
    }

    /**
     * 保存螢幕鎖密碼到本地
     *
     * @param s 螢幕鎖密碼
     */
    public static void saveScreenLockPassword(String s) {
        // Also mirrors the value in DataManager.pendingQrCode, which restoreUserInfo reloads from
        // the same key. resetAll passes an empty string to clear both.
        AppUtils.putPreference(OfflineService.instance, "MoloApp", "SCREEN_LOCK_PASSWORD", s, 4);
        DataManager.pendingQrCode = s;
    }

    /**
     * 请求头像更新
     *
     * @param updateMode 更新信息(1-開始，2-取消)
     */
    private void requestHeadUpdate(int updateMode) {
        //開始重置頭像
        if (updateMode == 1) {
            // The flag is persisted before sending, so each later syncWithServer calls this again
            // while it stays set. Mode 2 leaves the flag unchanged.
            resetHead = true;
            AppUtils.putPreference(OfflineService.instance,
                    "MoloApp", "RESET_HEAD", Boolean.valueOf(resetHead),
                    0);
        }
        // Header bytes 8, 5, 6, then the mode and the current head CT. HeadPhotoCallback receives
        // the reply.
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(6);
        packet.writeByteValue(updateMode);
        packet.writeLongEncoded(getUserInfoModel().getUserInfo().getHeadCT());
        RequestManager2.send(packet, new HeadPhotoCallback(this), 10000);
    }

    /**
     * 返回单例 UserInfoHolder
     */
    final UserInfoHolder getUserInfoModel() {
        // userInfoModel is public and can be set to null from outside, so the holder is recreated
        // here under a class-wide lock.
        synchronized (SelfManager.class) {
            if (userInfoModel == null)
                userInfoModel = new UserInfoHolder(this);
        }
        return userInfoModel;
    }


    /**
     * 確保目錄存在
     */
    private void ensureDataDirs() {
        // Does nothing while the id is 0, because deviceId only holds a per-user path after
        // initDataPaths.
        if (getUserInfoModel().getUserInfo().getMoloid() != 0L) {
            if (!FileUtils2.exists2(DataManager.deviceId)) {
                FileUtils2.makeDirs(DataManager.deviceId);
            }
            if (!FileUtils2.exists2(DataManager.pictureDirectory)) {
                FileUtils2.makeDirs(DataManager.pictureDirectory);
            }
        }
    }

    /**
     * 返回使用者資訊
     *
     * @return 使用者資訊
     */
    public final MyUserInfo getUserInfo() {
        return getUserInfoModel().getUserInfo();
    }

    /**
     * 設置电话
     *
     * @param nationCode  -国码
     * @param phoneNumber 电话
     */
    public final void setPersonalValue(int nationCode, long phoneNumber) {
        getUserInfoModel().setPhone(nationCode, phoneNumber);
    }

    /**
     * 修改用户头像Ct
     *
     * @param token   token
     * @param moloId  用户ID
     * @param newHeadCt 新更新时间
     */
    public final void updateHeadCt(int token, long moloId, long newHeadCt) {
        // Head files live under deviceId as person/<id>/<id> and person/<id>/<id>_big. For id 42,
        // these are person/42/42 and person/42/42_big.
        MoloUser moloUser;
        moloUser = dataManager.friendManager.findPlayer(moloId);
        if (moloUser != null) {
            moloUser.setHeadCT(newHeadCt);
        }

        //頭像時間為0，刪除頭像
        if (newHeadCt == 0) {
            AppUtils.deleteFileByPath(DataManager.deviceId + "person/" + moloId + "/" + moloId);
            AppUtils.deleteFileByPath(DataManager.deviceId + "person/" + moloId + "/" + moloId + "_big");
            OfflineService.instance.getUpdateManager().notifyHeadRemoved(token, moloId);
            return;
        }

        //自己的頭像：刪除舊頭像
        if (token == 1 && moloId == getUserInfoModel().getMoloid()) {
            File lastHeadFileSmall = new File(DataManager.deviceId + "person/" + moloId + "/" + moloId);
            if (lastHeadFileSmall.exists()) {
                lastHeadFileSmall.delete();
            }
            File lastHeadFileBig = new File(DataManager.deviceId + "person/" + moloId + "/" + moloId + "_big");
            if (lastHeadFileBig.exists()) {
                lastHeadFileBig.delete();
            }

            //将_tmp重命名
            File newHead = new File(DataManager.deviceId + "person/" + moloId + "/" + getUserInfoModel().getMoloid() + "_tmp");
            newHead.renameTo(lastHeadFileSmall);
            OfflineService.instance.getUpdateManager().notifyHeadChanged(token, moloId);
        } else {

            //删除头像
            AppUtils.deleteFileByPath(DataManager.deviceId + "person/" + moloId + "/" + moloId);
            AppUtils.deleteFileByPath(DataManager.deviceId + "person/" + moloId + "/" + moloId + "_big");

            OfflineService.getAppModel();
            // Looks up a pending download under "<id>_<id>", for example "42_42", so a download
            // already in progress is not started twice.
            if (OfflineService.getAppModel().fileTransferManager.pendingDownloads.get(moloId + "_" + moloId) == null) {
                // A user missing from the friend list is downloaded with an empty key string.
                if (moloUser == null) {
                    //更新不存在的用户头像
                    OfflineService.getFileTransferManager().downloadProfile(token, moloId, "");
                } else {
                    //更新单独用户头像
                    OfflineService.getFileTransferManager().downloadProfile(token, moloId, moloUser.getMoloKey());
                }
            }
        }
    }

    /**
     * 設置自定义 moloid
     */
    public final void setPersonalString(int token, String newMoloId) {
        // The holder is updated for every token, but listeners are told only when token is 1.
        getUserInfoModel().setPublicId(newMoloId);
        if (token == 1) {
            OfflineService.instance.getUpdateManager().notifyPublicIdChanged();
        }
    }

    /**
     * 处理个人资料相关请求
     */
    @Override
    public final void handleMessage(Message msg) {
        // 12005 and 12014 ignore params. 12016 needs a Boolean and 12015 a String. The other cases
        // call toString on params[0], so it must not be null.
        Object[] params = (Object[]) msg.obj;
        switch (msg.what) {
            case 12001:
                nicknameUpdater.update(params[0].toString());
                break;

            case 12003:
                moloIdUpdater.update(params[0].toString());
                break;

            case 12005:
                getUserInfoModel().sendUserInfo();
                break;

            case 12006:
                telUpdater.update(params[0].toString());
                break;

            case 12008:
                nationCodeUpdater.update(params[0].toString());
                break;

            case 12010:
                hardwareCodeUpdater.requestEmailUpdate(params[0].toString());
                break;

            case 12014:
                getUserInfoModel().sendIntro();
                break;

            case 12016:
                boolean flag = (Boolean) params[0];
                // Passes the flag to the static alarm object on ChatMessageHandler.
                ChatMessageHandler.contractImportAlarm.setImportEnabled(flag);
                break;

            case 12012:
                signatureUpdater.requestPasswordChange(params[0].toString());
                break;

            case 12015:
                requestVerification((String) params[0]);
                break;
        }
    }

    /**
     * 請求验证信息
     *
     * @param globalKey 要傳送的字串
     */
    public final void requestVerification(String globalKey) {
        // Header bytes 8, 5, 0, then the string. 0xea60 is 60000, a longer timeout than the 10000
        // used by the other requests here. Message 12015 and setGcmId both send through this
        // method.
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(0);
        packet.writeTruncatedString(globalKey);
        RequestManager2.send(packet, new MemberItemClickListener(this), 0xea60);
    }

    /**
     * 返回用户状态
     */
    public final int getUserState() {
        return getUserInfoModel().getCountryCode();
    }

    /**
     * 通知狀態碼
     *
     * @param notifyLevel 狀態碼
     */
    public final void updateNotifyLevel(int notifyLevel) {
        dataManager.service.getUpdateManager().notifyStatus(notifyLevel);
    }

    /**
     * 重置人的信息
     *
     * @param moloId 用户ID
     */
    public final void resetPersonDir(long moloId) {
        // Only id 0 reloads stored user info first. Directories are checked and friends reloaded
        // for every id.
        if (moloId == 0L) {
            dataManager.settingsManager.restoreUserInfo();
        }
        ensureDataDirs();
        dataManager.friendManager.reload();
    }

    /**
     * 重置全部对象
     */
    public final void resetAll() {
        // Clears the holder, saves the cleared info, then clears the screen-lock value and
        // pendingQrCode.
        getUserInfoModel().resetUserInfo();
        saveUserInfo();
        saveScreenLockPassword("");
    }

    public final void syncWithServer(long lastDataCT) {
        // Called from any other thread, it posts the same call to selfHandler and returns at once.
        // The body below then runs on the SelfManager thread, where sync.await() blocks only that
        // thread.
        if (selfHandler.getLooper() != Looper.myLooper()) {
            if (cachedMethod == null) {
                cachedMethod = methodHelper.getMethod(this, lastDataCT);
            }
            methodHelper.postInvoke(selfHandler, this, cachedMethod, lastDataCT);
            return;
        } else {
            SyncLock sync = new SyncLock();
            // Settings are requested only when the given time is newer than the stored one. For
            // example, stored 100 and passed 150 sends 100 and waits until SettingsSyncCallback
            // releases sync. Passing 100 or less skips the request.
            if (lastDataCT > getUserInfoModel().getLastDataTime()) {
                Packet packet = new Packet();
                packet.writeByteValue(8);
                packet.writeByteValue(10);
                packet.writeLongEncoded(getUserInfoModel().getLastDataTime());
                RequestManager2.send(packet, new SettingsSyncCallback(this, sync), 10000);
                sync.await();
            }

            // 同步 PhotoPaste
            boolean isUpdate = (Boolean) AppUtils.getPreference("PhotoPasteSync", false, Boolean.class);
            // A stored true only refreshes the local indexes. Otherwise (default false) header 17,
            // 2 is sent and SyncPhotoPasteCallback handles the reply.
            if (isUpdate) {
                OfflineService.appModel.stickerManager.refreshPasteIndexes();
            } else {
                StickerManager localStickerManager = OfflineService.appModel.stickerManager;
                Packet packet = new Packet();
                packet.writeByteValue(17);
                packet.writeByteValue(2);
                RequestManager2.send(packet, new SyncPhotoPasteCallback(localStickerManager));
            }

            // 更新同步时间
            getUserInfoModel().getUserInfo().lastDataCT = lastDataCT;
            String str = AppUtils.gson.toJson(getUserInfoModel().getUserInfo());
            AppUtils.putPreference(OfflineService.instance, "MoloApp", "MyUserInfo", str, 4);

            // 如果用户信息 时间 >= 好友时间 > 更新
            synchronized (getUserInfoModel().getUserInfo()) {
                // Marks friends as synced only when the local friend time has caught up with the
                // server time.
                if (getUserInfoModel().getUserInfo().friendDataCT >= getUserInfoModel().getUserInfo().friendDataST) {
                    dataManager.friendManager.setSynced(true);
                }
            }

            // 更新好友时间
            OfflineService.packetDispatcher
                    .syncFriends(getUserInfoModel().getUserInfo().friendDataST);
            // 更新分组时间
            OfflineService.packetDispatcher
                    .syncCategories(getUserInfoModel().getUserInfo().categoryST);
            OfflineService.contactStore.loadGroup(
                    getUserInfoModel().getUserInfo().groupST);
            OfflineService.appModel
                    .groupManager.refreshChatUser(OfflineService.appModel.settingsManager.getUserInfoModel().getUserInfo().getMoloKey());
            OfflineService.contactStore
                    .syncGroup(getUserInfoModel().getUserInfo().strangeNotifyST);
            // 重置頭像
            if (resetHead) {
                requestHeadUpdate(1);
            }
        }
    }

    /**
     * 保存用户信息
     */
    public final void saveUserInfo() {
        Context context = dataManager.service.getApplicationContext();
        String str = AppUtils.gson.toJson(getUserInfoModel().getUserInfo());
        // Stored as JSON under MyUserInfo, the key that restoreUserInfo and syncWithServer also
        // use.
        AppUtils.putPreference(context, "MoloApp", "MyUserInfo", str, 4);
    }

    /**
     * 刷新QrCode
     */
    public final void refreshQrCode() {
        Date date = new Date();
        long l = date.getTime();
        // Next refresh is one minute after now, in milliseconds, and it is persisted before the
        // request goes out. QrCodeResponseHandler stores the new code from the reply.
        dataManager.nextQRCodeRefreshTime = l + 60000L;
        AppUtils.putPreference(dataManager.service, "MoloApp", "QRCodeRefreshTime", Long.valueOf(dataManager.nextQRCodeRefreshTime),
                3);
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(8);
        RequestManager2.send(packet, new QrCodeResponseHandler(this), 10000);
    }

    /**
     * 重置目前使用者的資料目錄
     */
    public final void refreshGroupList() {
        // Nothing happens until an id is set. With a nonzero id, resetPersonDir only checks
        // directories and reloads friends.
        if (getUserInfoModel().getMoloid() != 0L)
            dataManager.settingsManager.resetPersonDir(getUserInfoModel().getMoloid());
    }

    /**
     * 回復使用者资讯
     */
    public final void restoreUserInfo() {
        try {
            Context context = dataManager.service.getApplicationContext();
            String str = "";
            String str1 = (String) AppUtils.getPreferenceByType(context, "MoloApp",
                    "MyUserInfo", str, 4);
            // Saved JSON takes priority over the old database.
            if (!TextUtils.isEmpty(str1)) {
                // 有读到资料
                getUserInfoModel().setUserInfo((MyUserInfo) AppUtils.gson.fromJson(str1,
                        MyUserInfo.class));
            } else {
                //尝试从数据库读资料，升级后建置资料
                getUserInfoModel().resetUserInfo();
                // Migration path: the old row gives APPID, SIMID, id, country code and phone, in
                // that order. All database data is then dropped, the new JSON saved, and the old
                // row dropped, so a later start reads the JSON instead.
                Object objects[] = OldVersionDatabase.getAppidSimid(dataManager.service);
                if (objects != null) {
                    getUserInfoModel().getUserInfo().APPID = String.valueOf(objects[0]);
                    getUserInfoModel().getUserInfo().SIMID = String.valueOf(objects[1]);
                    getUserInfoModel().getUserInfo().setMoloid((Long) objects[2]);
                    getUserInfoModel().getUserInfo().setCountryCode((Integer) objects[3]);
                    getUserInfoModel().getUserInfo().setPhoneNumber((Long) objects[4]);
                    dataManager.database.dropAllData();
                    saveUserInfo();
                    OldVersionDatabase.dropAppidSimid(dataManager.service);
                }
            }

            // Paths and the screen-lock value are loaded only for a known user.
            if (getUserInfoModel().getMoloid() != 0L) {
                // 初始化资料路径
                initDataPaths(getUserInfoModel().getMoloid());
                DataManager.pendingQrCode = AppUtils.getPreferenceByType(
                        dataManager.service, "MoloApp", "SCREEN_LOCK_PASSWORD",
                        "", 4).toString();
            }
        } catch (Exception e) {
            // Any exception, such as a JSON error or a bad cast of the old row, is only logged and
            // leaves whatever was set before it.
            Log.e("debug", "resetPersonData error ");
        }
    }

    /**
     * 取得編碼後的 QR code
     *
     * @return 編碼後的 QR code
     */
    public final String getEncodedQrCode() {
        // Encodes the code string most recently stored by QrCodeResponseHandler.
        return QrCodeEncoder.encode(getUserInfoModel().getUserInfo().qrcode);
    }

    /**
     * 更新头像開始
     */
    public final void startResetHead() {
        requestHeadUpdate(1);
    }

    /**
     * 更新头像取消
     */
    public final void cancelResetHead() {
        requestHeadUpdate(2);
    }

    /**
     * Tells the screens that the user's own info changed (message 12005 with the info).
     */
    public final void notifyUserInfoChanged() {
        getUserInfoModel().sendUserInfo();
    }

    /**
     * A new push registration ID goes to the server; once it is accepted it becomes GCM_ID.
     */
    public final void setGcmId(String gcmId) {
        // Saved as TEMP_GCM_ID first, then sent in the same packet that message 12015 uses.
        AppUtils.setPreference("TEMP_GCM_ID", gcmId, String.class);
        requestVerification(gcmId);
    }
}
