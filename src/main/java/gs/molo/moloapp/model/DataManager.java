/*
 * Central data holder: one instance owns the in-memory lists and maps, builds every model and
 * manager with a reference back to itself, and runs a background HandlerThread. Messages reach the
 * service side through the static dispatchMessage, while postToDataThread queues work on the
 * background thread one message at a time. The models are built in the constructor before later
 * fields such as the image cache, file transfer manager and data thread, so a model constructor
 * that reads those fields sees null.
 */
package gs.molo.moloapp.model;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import gs.molo.moloapp.controller.DataObserver;
import gs.molo.moloapp.database.BDataBase;
import gs.molo.moloapp.model.call.VoiceModel;
import gs.molo.moloapp.os.MethodHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import molo.unread.UnreadTracker;
import molo.core.cache.CacheManager;
import molo.a.util.AppUtils;
import molo.a.util.NewsCountFetcher;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.gui.results.ResultStore;

public final class DataManager
{
    public static boolean isActive = true;
    public static long timeZoneOffset;
    public static boolean isForceUpdate;
    private Handler dataHandler;
    private HandlerThread dataThread;
    public MethodHelper methodHelper;
    public NewsCountFetcher newsCountFetcher;
    public UnreadTracker unreadTracker;
    public OfflineService service;
    public BDataBase database;
    public SelfManager settingsManager;
    public LoginHandler loginHandler;
    public FriendManager friendManager;
    public ChatManager chatManager;
    public List requestList;
    public List blockList;
    public List historyList;
    public GroupManager groupManager;
    public TreasureGameHandler treasureManager;
    public CacheClearHandler clearCacheHandler;
    public ConcurrentHashMap friendMap;
    public List chatList;
    public List messageList;
    public ConcurrentHashMap chatMap;
    public List notifyList;
    public List friendList;
    public List groupList;
    public List tempList;
    public ConcurrentHashMap roomMap;
    List observers;
    public List listenerList;
    public ConcurrentHashMap cacheMap;
    public ConcurrentHashMap sessionMap;
    public ConcurrentHashMap userMap;
    public ChatMessageHandler chatMessageHandler;
    public NAudioSoundManager soundManager;
    public MediaFolderModel mediaFolderModel;
    public NewsModel newsModel;
    public CallStateMonitor callStateMonitor;
    public VoiceModel voiceModel;
    public LruCache imageCache;
    public CacheManager cacheManager;
    public static String authToken;
    public static String deviceId;
    public static String pictureDirectory = Environment.getExternalStorageDirectory() + "/Pictures/MoloApp/";
    public FileTransferManager fileTransferManager;
    public ResultStore resultStore;
    public RequestManager2 requestManager;
    public StickerManager stickerManager;
    public long lastSyncTime;
    public long refreshIntervalSeconds;
    public int messageCount;
    public long nextQRCodeRefreshTime;
    public static String pendingQrCode = "";

    /**
     * The hidden friends; FriendManager hands in the list its hidden-friend store keeps.
     */
    public List hiddenList;
    /**
     * The contact records the server sent with the last contact sync.
     */
    public List serverContacts = new ArrayList();

    static 
    {
        // getRawOffset gives the default zone's offset from UTC in milliseconds, without daylight
        // saving, and it is fixed when the class loads; for UTC+8 this is 28800000.
        timeZoneOffset = TimeZone.getDefault().getRawOffset();
        isForceUpdate = false;
    }

    public static void dispatchMessage(Message message)
    {
        // Goes through the static OfflineService.serviceLocator, so the service must be set up
        // before any call.
        OfflineService.serviceLocator.sendMessage(message);
    }

    public DataManager(OfflineService offlineService)
    {
        super();
        messageCount = 0;
        friendList = new ArrayList();
        groupList = new ArrayList();
        requestList = new ArrayList();
        blockList = new ArrayList();
        historyList = new ArrayList();
        friendMap = new ConcurrentHashMap();
        chatList = new ArrayList();
        messageList = new ArrayList();
        chatMap = new ConcurrentHashMap();
        notifyList = new ArrayList();
        tempList = new ArrayList();
        roomMap = new ConcurrentHashMap();
        listenerList = new ArrayList();
        cacheMap = new ConcurrentHashMap();
        sessionMap = new ConcurrentHashMap();
        userMap = new ConcurrentHashMap();
        lastSyncTime = 0L;
        refreshIntervalSeconds = 60;
        // This first Handler binds to the constructing thread's Looper and is replaced below by
        // the data thread's handler. new Handler() throws if the constructing thread has no
        // Looper.
        dataHandler = new Handler();
        observers = new ArrayList();
        // service must be set before ChatMessageHandler is built, because its constructor reads
        // it.
        service = offlineService;
        database = OfflineService.database;
        settingsManager = new SelfManager(this);
        loginHandler = new LoginHandler(this);
        friendManager = new FriendManager(this);
        chatManager = new ChatManager(this);
        groupManager = new GroupManager(this);
        treasureManager = new TreasureGameHandler(this);
        clearCacheHandler = new CacheClearHandler(this);
        requestManager = new RequestManager2(this);
        stickerManager = new StickerManager(this);
        chatMessageHandler = new ChatMessageHandler(this);
        soundManager = new NAudioSoundManager(this);
        mediaFolderModel = new MediaFolderModel(this);
        newsModel = new NewsModel(this);
        callStateMonitor = new CallStateMonitor(this);
        voiceModel = new VoiceModel(this);
        AppUtils.sendPostAsync("https://www.app-server.example/treasureClear.aspx");
        Log.d("Init", "\u521d\u59cb\u5316DataManager\u958b\u59cb");
        // LruCache's default sizeOf counts each entry as 1, so this holds up to 1000 entries and
        // evicts the least recently used.
        imageCache = new LruCache(1000);
        cacheManager = new CacheManager(this);
        resultStore = new ResultStore(this);
        fileTransferManager = new FileTransferManager(service);
        unreadTracker = new UnreadTracker(service);
        newsCountFetcher = new NewsCountFetcher();
        dataThread = new HandlerThread("dataThread");
        dataThread.start();
        // A Handler made from the started thread's Looper runs posted work on that single thread,
        // in posting order.
        dataHandler = new Handler(dataThread.getLooper());
        methodHelper = new MethodHelper();
        // Runs only after all models and the data thread are set up.
        settingsManager.restoreUserInfo();
        Log.d("Init", "\u521d\u59cb\u5316DataManager\u5b8c\u7562");
        // Reads the stored QR code refresh time and falls back to 0 when no preference is saved.
        nextQRCodeRefreshTime = ((Long)AppUtils.getPreferenceByType(offlineService.getApplicationContext(), "MoloApp", "QRCodeRefreshTime", Long.valueOf(0L), 3)).longValue();
    }

    public final void scheduleRefresh()
    {
        // The Handler binds to the calling thread's Looper, so the MainThreadTask runs on
        // whichever thread called this, and that thread must have a Looper.
        new Handler().post(new MainThreadTask(this));
    }

    public final void addObserver(DataObserver dataobserver)
    {
        // contains uses equals, so an observer equal to one already registered is not added twice.
        if(!observers.contains(dataobserver))
            observers.add(dataobserver);
    }

    public final void postToDataThread(Message message)
    {
        // Wraps the message in a DataMessageTask and queues it on the background data thread, so
        // the call returns at once.
        dataHandler.post(new DataMessageTask(this, message));
    }


}
