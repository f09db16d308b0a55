/*
 * Boots the process-wide state. onCreate registers Glide's OkHttp loader and builds the databases
 * and app model. On Android O and later it also creates notification channels and starts the
 * background services in the foreground. initServices runs once and builds the socket session with
 * its servers, callbacks and packet channel. It also starts the sub and packet handler threads and
 * fires the startup HTTP requests. Incoming packets reach handlePacket, which moves itself onto
 * the packet thread and branches on the packet's leading bytes. The two notification helpers build
 * chat and group-invite notifications from stored settings and cached avatars.
 */
package molo.appc;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.communication.Channel;
import gs.molo.moloapp.communication.ConnectionCallback;
import gs.molo.moloapp.communication.IpAddress;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.SessionSender;
import gs.molo.moloapp.controller.HandlerRegistry;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.database.BDataBase;
import gs.molo.moloapp.database.BVipCardDataBase;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.image.ImageLoader;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.util.ErrorReporter;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.GroupHandler;
import gs.molo.moloapp.net.HttpRequester;
import gs.molo.moloapp.http.ClientFactory;
import gs.molo.moloapp.os.MethodHelper;
import gs.molo.moloapp.services.CheckLoginService;
import gs.molo.moloapp.services.MessageCheckService;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.unread.BadgeManager;
import molo.a.util.AppUtils;
import molo.app.util.SecretConfig;
import molo.cache.CacheKeyHelper;
import molo.chathistory.ChatHistoryActivity;
import molo.chat.MessageParser;
import molo.a.util.AppConfig;
import molo.friend.FriendManager;
import molo.gui.dialog.DialogController;
import molo.main.MainActivity;
import molo.sync.GroupSyncManager;
import molo.ser.chat.MoloUser;
import molo.dispatch.ActivityStack;

import org.json.JSONArray;

/**
 * Application subclass that owns the process-wide singletons; most statics are set in onCreate or
 * initServices and stay null until then, so callers must run after those.
 */
public class OfflineService extends Application {
    public static OfflineService instance;
    public static GroupSyncManager dataService;
    public static SharedPreferences recordSP;
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Zero until initServices reads screenWidth and screenHeight from stored preferences.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    // The largest picture size loaded for display: the device's screen, set in onCreate.
    public static int imageMaxWidth;
    public static int imageMaxHeight;
    public static ImageLoader imageCache;
    public static HttpRequester requestManager;
    public static boolean notificationsEnabled = true;
    public static boolean soundEnabled = true;
    // Friend categories are offered in the settings.
    public static boolean categoryEnabled = true;
    public static Object lock = new Object();
    public static BDataBase database;
    /**
     * Holds the NetworkCallback that initServices passes to the connection.
     */
    private static ConnectionCallback conCallback;
    public static int newFriendCount = 0;
    static ConnectivityManager connectivityManager;
    /**
     * Set only at the end of initServices; together with that method's synchronized modifier it
     * makes later calls return without doing anything.
     */
    private static boolean services = false;
    /**
     * Created at the end of onCreate, so runOnMainHandler throws if called before then.
     */
    private static Handler mainHandler;
    public static int sdkVersion;
    public static FriendManager packetDispatcher;
    public static DataManager appModel;
    public static SessionSender connection;
    public static GroupHandler contactStore;
    public static HandlerRegistry serviceLocator;
    public static BVipCardDataBase vipCardDatabase;
    /**
     * Created in initServices; the transfer callbacks reach it through instance, so they need
     * initServices to have run.
     */
    ActivityStack updateManager;
    public BadgeManager fileManager;
    CacheKeyHelper cacheManager;
    public DialogController guiManager;
    public Handler subHandler;
    /**
     * subThread runs GcmMessageHandler. packetThread runs the packetHandler that handlePacket
     * reposts onto.
     */
    HandlerThread subThread;
    Channel connectionListener;
    Handler packetHandler;
    HandlerThread packetThread;
    /**
     * Reflective handle to handlePacket, resolved from the first packet that arrives off the
     * packet thread and reused for all later ones.
     */
    private Method method;
    NetworkInfo networkInfo;
    /**
     * Registered for connectivity broadcasts in initServices, after the connection exists.
     */
    private BroadcastReceiver netStateReceiver = new NetworkChangeReceiver(this);

    /**
     * Needs instance, which onCreate assigns before calling this. Each call replaces both database
     * and appModel with new objects.
     */
    public static void initDatabases() {
        database = new BDataBase(instance);
        appModel = new DataManager(instance);
    }

    private void sendSubMessage(int type) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = null;
        this.subHandler.sendMessage(msg);

    }


    /**
     * Created lazily here. getFileTransferManager has no such fallback and throws if appModel is
     * still null.
     */
    public static DataManager getAppModel() {
        if (appModel == null) {
            appModel = new DataManager(instance);
        }
        return appModel;
    }

    public static FileTransferManager getFileTransferManager() {
        return appModel.fileTransferManager;


    }

    public static void cancelVoiceNotification() {


        NotificationManager nm = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under id 10; other notifications stay.
        nm.cancel(10);

    }

    public static void cancelAllNotifications() {
        NotificationManager nm = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    public static void closeConnection() {
        // The field is read once, so the null check and close act on the same reference even if
        // connection is reassigned meanwhile.
        SessionSender con = connection;
        if (con != null) {

            con.close(true);
        }

    }

    /**
     * No null check here, so this throws if initServices has not created the connection yet.
     */
    public static byte[] getEncryptKey() {
        return connection.getEncryptKey();
    }

    public static int getConnectionStatus() {
        // Like getEncryptKey, this throws until initServices has set connection.
        return connection.getStatus();
    }


    public int retryCount = 0;
    int version = 655944;
    String voiceCallChannel = "MoloAppVoiceCall";
    public MethodHelper helper = new MethodHelper();
    public boolean isConnected = true;


    public JSONArray pendingJson = null;
    public ConcurrentHashMap pendingMap = new ConcurrentHashMap<>();
    public int pendingCount = 0;
    public int reconnectCount = 0;
    public boolean isLogin = false;
    public boolean isSyncing = false;
    /**
     * Built as the Application object is constructed, so it is bound to the main thread's looper.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new ClearDataTask(this);

    public final ActivityStack getUpdateManager() {
        return updateManager;
    }


    /**
     * The channel is registered before the port comparison. If the port differs (say 8000 now and
     * 8001 requested), the channel is removed, switched to the new port, reset and reopened. If it
     * matches, the login flow starts on the current connection.
     */
    public final void updateServerState(int type) {
        connection.registerChannel(connectionListener);
        if (type != connectionListener.getPort()) {
            connection.removeChannel(connectionListener);
            connectionListener.setPort(type);

            if (null != connection) {
                connectionListener.reset();
                connection.openChannel(connectionListener);
            }
        } else {
            appModel.loginHandler.startLoginFlow();
        }
    }


    public final void handlePacket(Packet packet) {
        // Off the packet thread, the call is reposted to packetHandler by reflection and this
        // invocation returns. All decoding below therefore runs one packet at a time on that
        // thread.
        if (packetHandler.getLooper() != Looper.myLooper()) {
            if (method == null) {
                method = helper.getMethod(this, packet);
            }
            helper.postInvoke(packetHandler, this, method, packet);

            return;
        }
        try {
            // The first byte picks the category; each branch then reads its own sub-code, so every
            // read moves the packet position forward.
            switch (packet.readByte()) {
                case 11:
                    if (packet.readByte() == 10) {
                        Log.d("debug", "{11,10}");
                        List<Long> localIds = new ArrayList<>();
                        List<Long> serverIds = new ArrayList<>();
                        List<BaseMessage> notSentMessages = appModel.chatManager.database.getNotSentMessages();
                        // The payload is a count followed by that many pairs of local id and
                        // server id, kept in the two lists at matching indexes.
                        int count = packet.readInt();
                        for (int i = 0; i < count; i++) {
                            localIds.add(packet.readLong());
                            serverIds.add(packet.readLong());
                        }
                        // Every unsent stored message is compared with the local ids. A match is
                        // renamed to its paired server id; an unmatched one is resent. With pairs
                        // (5, 900) and unsent messages 5 and 6, message 5 becomes 900 and 6 is
                        // resent.
                        for (BaseMessage message : notSentMessages) {
                            boolean matched = false;
                            for (int i = 0; i < localIds.size(); i++) {
                                if (message.getMsgID() == localIds.get(i)) {
                                    appModel.chatManager.updateMessageId(message.getMsgID(), serverIds.get(i));
                                    matched = true;
                                    break;
                                }
                            }
                            if (!matched) {
                                // the server did not acknowledge this message, so it is sent again
                                MessageInfo info = MessageParser.fromMessage(message);
                                Log.d("debug", "{11,10} 重傳:" + info.content + "_" + info.messageId);
                                appModel.chatManager.messageManager.resend(info.content, info);
                            }
                        }
                    }
                    break;
                case 14:
                    if (packet.readByte() == 2) {
                        // Both longs are stored as decimal strings.
                        AppConfig.userToken = String.valueOf(packet.readLong());
                        AppConfig.userName = String.valueOf(packet.readLong());
                    }
                    break;

                case 8:
                    switch (packet.readByte()) {

                        case 12:
                            // The third byte selects the disconnect handling. Codes 0, 4, 10 and
                            // 11 pass that code as text with true. Code 1 closes the session with
                            // false, shows the localized update notice and then reads one more int
                            // for the token tracker. Code 2 goes to the login flow's kick
                            // handling. Other values are ignored.
                            switch (packet.readByte()) {
                                case 0:
                                    connection.notifyDisconnect("0", true);
                                    break;

                                case 1:
                                    Log.d("OfflineService", "8,12,1 踢出玩家");
                                    connection.close(false);

                                    String enforcementUpdate = getString(R.string.enforcement_Update);
                                    connection.notifyDisconnect(enforcementUpdate, false);

                                    appModel.loginHandler.tokenTracker.update(packet.readInt());
                                    break;

                                case 2:
                                    Log.i("OfflineService", "(8,12,2)踢人");
                                    appModel.loginHandler.loginFlow.handleKick((byte) 2);
                                    break;

                                case 4:
                                    connection.notifyDisconnect("4", true);
                                    break;
                                case 10:
                                    connection.notifyDisconnect("10", true);
                                    break;
                                case 11:
                                    connection.notifyDisconnect("11", true);
                                    break;
                            }
                            break;

                        case 21:
                            // The manager reads the packet from after the two bytes already
                            // consumed.
                            GroupSyncManager.processPacket(packet);
                            break;

                    }
                    break;

                case 9:
                    if (packet.readByte() == 5) {
                        // Rewinds to the start so the dispatcher sees the whole packet, including
                        // the bytes read here.
                        packet.seek(0);
                        packetDispatcher.dispatch(packet);
                    }
                    break;

                case 16:
                    // Only the category byte has been read; the voice model reads the rest.
                    appModel.voiceModel.process(packet);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Posted under id 0, so a newer invite replaces the one shown before.
     */
    public final void showGroupInviteNotification(BaseGroup g) {
        Log.d("ddd", "invite group notification!!!! start");
        Intent mIntent = new Intent(getBaseContext(), MainActivity.class);
        mIntent.putExtra("inviteGroupNotify", true);
        mIntent.putExtra("roomid", g.getGid());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MoloRoot.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(mIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes the latest invite's extras replace those
        // held by the earlier PendingIntent.
        PendingIntent mPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "moLo.app.Chat.Message");
        mBuilder.setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(g.getName())
                .setTicker(getString(R.string.hint_group_invite))
                .setContentText(getString(R.string.hint_group_invite))
                .setAutoCancel(true)
                .setContentIntent(mPendingIntent);
        SettingConfig settingConfig = appModel.chatMessageHandler.dataStore;
        // One Message is reused for both sounds, with what and obj reset before each play call.
        Message msg = new Message();
        NotificationManager mNotificationManager =
                (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(0, mBuilder.build());

        // Item 6 and item 7 are checked separately, so both sounds can play for one invite.
        if (settingConfig.getItem6().equals("1")) {
            msg.what = 21007;
            appModel.soundManager.play(msg);
        }
        //判斷是否自訂鈴聲
        if (settingConfig.getItem7().equals("1")) {
            msg.what = 21003;
            // Item 17 must hold an integer; otherwise Integer.valueOf throws
            // NumberFormatException.
            int dur = Integer.valueOf(settingConfig.getItem17());
            msg.obj = new Object[]{dur};
            appModel.soundManager.play(msg);
        }
    }

    public final void showChatNotification(MessageInfo msg, String ticker, String title, String content, int smallIcon, int notificationId, ExtendedChatRoom room, int totalCount) {
        Intent intent = new Intent(getBaseContext(), ChatHistoryActivity.class);
        intent.putExtra("roomid", room.getChatRoomID());
        intent.putExtra("initialType", 9998);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager nm = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MoloRoot.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);
        // The notification id doubles as the request code, so each id keeps its own PendingIntent
        // and extras.
        PendingIntent mPendingIntent = stackBuilder.getPendingIntent(notificationId,
                PendingIntent.FLAG_UPDATE_CURRENT);
        boolean needLargeIcon = true;
        // For status 106, talk types 3 and 0 get no large icon; every other message gets one.
        if (msg.status == 106) {
            MsgTalkInfo talk = (MsgTalkInfo) msg.extraInfo;
            if (talk.type == 3 || talk.type == 0) {
                needLargeIcon = false;
            }
        }
        Notification.Builder notificationBuilder =
                new Notification.Builder(this)
                        .setSmallIcon(smallIcon)
                        .setTicker(ticker)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(mPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //For android O the notification needs a channel
            notificationBuilder.setChannelId("moLo.app.Chat.Message");

        }

        if ( needLargeIcon ) {
            MoloUser user = appModel.friendManager.findPlayer(msg.readTime);
            MultipartBuilder requestBody = FileTransferManager.buildPersonProfileRequest(msg.senderName);
            String path;
            // A known friend with a readTime other than -1 uses that id twice in the path, so
            // readTime 42 gives deviceId + "person/42/42". Otherwise the path uses the user's own
            // molo id and "G" plus the sender name.
            if (user != null && msg.readTime != -1L) {
                path = DataManager.deviceId + "person/" + msg.readTime + "/" + msg.readTime;
            } else {
                path = DataManager.deviceId + "person/" + appModel.settingsManager.getUserInfo().getMoloid() + "/G" + msg.senderName;
            }
            Bitmap bitmap = BitmapUtils.decodeFileScaled(path, 140, 140);
            Bitmap result = null;
            if (bitmap != null) {

                Matrix matrix = new Matrix();
                // Scales each axis to exactly 140 pixels, ignoring aspect ratio; a 280x210 bitmap
                // is scaled by 0.5 and about 0.667.
                matrix.postScale(((float) 140) / bitmap.getWidth(), ((float) 140) / bitmap.getHeight());
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the source bitmap itself, so it is recycled only when a
                // new one was made.
                if (result != bitmap) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            // With no cached avatar, the logo is used and a profile request for that path is
            // posted.
            if (result == null) {
                result = AppUtils.createBitmap(R.drawable.icon_logo, 140, 140);
                HttpRequester.post(new ErrorLogger(this), "https://files.example/app/profile_upload.php", path, requestBody);
            }
            if (result != null) {

                Log.d("debug", "bmp:" + result.getWidth() + "/" + result.getHeight());
            }
                notificationBuilder.setLargeIcon(result);
        }

        // The count is shown only when positive; zero or a negative total adds no content info.
        if(totalCount>0) {
            notificationBuilder.setContentInfo(String.valueOf(totalCount));
        }
        nm.notify(notificationId, notificationBuilder.build());
    }

    public final synchronized void initServices() {
        // Runs its body at most once. The method is synchronized and the flag is set only after
        // the last step.
        if (!services) {

            try {
                // If the SDK string cannot be parsed, sdkVersion stays at its previous value, 0 on
                // first run.
                sdkVersion = Integer.valueOf(Build.VERSION.SDK);
            } catch (Exception e) {
            }
            guiManager = new DialogController(instance);
            cacheManager = new CacheKeyHelper();
            updateManager = new ActivityStack();
            ActivityStack.setListener(new listener(this));

            try {
                serviceLocator = new HandlerRegistry(instance);
                int port;
                // A service id of 0 keeps the default AppConfig.port. Any other value is used as
                // the port and also written back to AppConfig.port.
                if (appModel.settingsManager.getUserInfo().getSerivceID() == 0) {
                    port = AppConfig.port;
                } else {
                    port = appModel.settingsManager.getUserInfo().getSerivceID();
                    AppConfig.port = port;
                }
                byte[] ipEncrypt = Base64.decode((String) AppUtils.getPreference("SETTING_NEW_IP_LIST", "", String.class), 0);

                // The list saved when the last session ended (NetworkCallback.saveIpList); none at
                // first, and then the built-in servers stay.
                IpAddress[] ipList = AppUtils.gson.fromJson(AppUtils.decodePayload(ipEncrypt, SecretConfig.keyBytes), IpAddress[].class);

                // Servers, callbacks and the packet channel are attached before auto-reconnect is
                // switched on.
                connection = new SessionSender();
                connection.setServers(ipList);
                conCallback = new NetworkCallback(this);
                connection.setCallback(conCallback);
                connection.setStateCallback(new ConnectionStateListener(this));
                connectionListener = new PacketReceiver(this, port);
                connection.registerChannel(connectionListener);
                connection.setAutoReconnect(true);
                // Needs the connection above; told of every network change while the process lives.
                registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            } catch (Exception e) {
                // An exception skips the rest of this block but startup continues, so connection,
                // connectionListener and the receiver may stay unset.
                ErrorReporter.report(e);
            }
            screenWidth = (Integer) AppUtils.getPreferenceByType(instance, "MoloApp", "ScreenWidth", 0, 2);
            screenHeight = (Integer) AppUtils.getPreferenceByType(instance, "MoloApp", "ScreenHeight", 0, 2);

            dataService = new GroupSyncManager(instance);
            packetDispatcher = new FriendManager(instance);
            contactStore = new GroupHandler();
            fileManager = new BadgeManager(instance);
            subThread = new HandlerThread("subThread");
            subThread.start();
            // Messages 0 and 1 sent below are handled on subThread by GcmMessageHandler, off the
            // main thread.
            subHandler = new GcmMessageHandler(this, subThread.getLooper());
            packetThread = new HandlerThread("procPacketThread");
            packetThread.start();
            // handlePacket needs this handler, so packets must not arrive before initServices
            // reaches here.
            packetHandler = new Handler(packetThread.getLooper());


            sendSubMessage(0);
            sendSubMessage(1);
            appModel.settingsManager.restoreUserInfo();
            imageCache = new ImageLoader();
            requestManager = new HttpRequester();
            // The requester is prepared and started before the two GET requests below are queued.
            HttpRequester.prepare();
            HttpRequester.start();
            HttpRequester.get(new SyncProc(this), "http://203.0.113.10/webProtocolVer.txt");
            HttpRequester.get(new ServerVersionListener(this), "http://203.0.113.20:8082/app/getParameter/AppVersion?platform =0");
            // the update switch: whether an update goes through the store or the in-app download
            appModel.postToDataThread(MessageFactory.create(15027));
            recordSP = getSharedPreferences("recordSP", Context.MODE_PRIVATE);

            // Defaults to 0 when no count has been stored.
            newFriendCount = recordSP.getInt("newFriendCount", 0);
            Log.d("Init", "初始化SERVICE完成");
            appModel.scheduleRefresh();
            // Set only after every step above has run.
            services = true;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes loaded there resolve.
        MultiDex.install(this);
    }

    public final void runOnMainHandler() {
        // Runs ServiceStartRunnable on the main thread; onCreate must have created mainHandler
        // first.
        mainHandler.post(new ServiceStartRunnable(this));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts first so that failures later in onCreate are reported.
        Fabric.with(this, new Crashlytics());
        // Assigned before the databases and app model, which are all built with instance.
        instance = this;
        // The largest image size is taken from the current display in pixels.
        imageMaxWidth = getResources().getDisplayMetrics().widthPixels;
        imageMaxHeight = getResources().getDisplayMetrics().heightPixels;
        // Glide fetches GlideUrl images through the OkHttp client from ClientFactory.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ClientFactory.getClient()));

        vipCardDatabase = new BVipCardDataBase(instance);
        initDatabases();
        //channel message
        Intent messageCheckIntent = new Intent(instance, MessageCheckService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android O and later, a service started with startForegroundService must post a
            // notification; this silent channel, with no badge, lights or vibration, carries it.
            NotificationChannel notificationChannel = new NotificationChannel("moLo.app.Message.Service", "MessageCheckService", NotificationManager.IMPORTANCE_NONE);
            notificationChannel.enableLights(false);
            notificationChannel.setBypassDnd(true);
            notificationChannel.canBypassDnd();
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            NotificationChannel chatChannel = new NotificationChannel("moLo.app.Chat.Message", "ChatMessage", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(chatChannel);
            startForegroundService(messageCheckIntent);

        } else {
            startService(messageCheckIntent);
        }
        //channel check Login
        Intent mcheckLoginIntent = new Intent(instance, CheckLoginService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel("moLo.app.Login.Service", "CheckLoginService", NotificationManager.IMPORTANCE_NONE);
            serviceChannel.enableLights(false);
            serviceChannel.setBypassDnd(true);
            serviceChannel.canBypassDnd();
            serviceChannel.setShowBadge(false);
            serviceChannel.enableVibration(false);

            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is created and the service started only when the system returns a
            // NotificationManager.
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
                startForegroundService(mcheckLoginIntent);
            }
        } else {
            startService(mcheckLoginIntent);
        }
        //channel voice call
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannelVoice = new NotificationChannel("molo.voice", "VoiceService", NotificationManager.IMPORTANCE_NONE);
            serviceChannelVoice.enableLights(false);
            serviceChannelVoice.setBypassDnd(true);
            serviceChannelVoice.canBypassDnd();
            serviceChannelVoice.setShowBadge(false);
            serviceChannelVoice.enableVibration(false);
            serviceChannelVoice.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannelVoice);
                startForegroundService(mcheckLoginIntent);
            }
        } else {
            startService(mcheckLoginIntent);
        }

        mainHandler = new Handler();  // main looper
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

}
