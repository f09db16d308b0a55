/*
 * Runs the app's main tabbed screen. onCreate inflates the root layout, wires the title bars and
 * buttons, registers four fragment tabs (friend, chat, games, others) through FragmentTabManager,
 * and picks the start tab from intent extras and the unread message count. Results from child
 * activities, back presses and status callbacks (ChatUiListener, TabChangeListener) are routed to
 * the fragment on the current tab, which is found by its exact class in the support fragment
 * manager. Badges on the tab indicators are kept in step with the app model's unread tracker and
 * counters. One non-cancelable dialog is shared for download progress and the leave confirmation,
 * and a no-internet banner is shown after a delay while the connection is down. Listeners are
 * registered in onResume and removed in onPause.
 */
package molo.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.GroupEventHandler;
import gs.molo.moloapp.controller.lifecycle.LifecycleListener;
import gs.molo.moloapp.controller.status.listener.ChatUiListener;
import gs.molo.moloapp.controller.status.StatusManager;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;
import java.util.List;

import molo.DataStructure.MessageInfo;
import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.image.ImageLoader;
import molo.gui.utils.ConfirmPanel;
import molo.gui.utils.ProgressPanel;
import molo.main.chat.ChatFragment;
import molo.main.friend.FriendFragment;
import molo.main.gamelist.GamesFragment;
import molo.main.other.OtherFragment;

/**
 * The activity is both the UI callback target for chat status events and the tab change listener
 * given to FragmentTabManager, so switchTab and the badge methods are the entry points other
 * components use to reach this screen.
 */
public class MainActivity extends procFragmentActivity implements
        ChatUiListener, TabChangeListener {

    // 紀錄載入
    ProgressPanel downloadProgressBar;
    /**
     * This dialog is shared. onCreate sets the download progress panel as its content, and
     * showLeaveDialog swaps in the confirm panel, so it shows whichever panel was set last.
     * Because it is not cancelable, it only closes through hideProgress, onDisconnected or
     * onDataLoaded.
     */
    Dialog loadingDialog;
    MessageInfo dataHolder;
    StatusManager statusManager;
    // 最外層
    public LinearLayout rootLayout;
    // 上方無網路垂紅條
    FrameLayout noInternetBar;
    // 聯絡人視窗上方標題黃條
    FrameLayout friendTitleLayout;
    // 聊天室視窗上方標題黃條
    FrameLayout chatTitleLayout;
    // 其他視窗上方標題黃條
    FrameLayout othersTitleLayout;
    // 遊戲視窗上方標題黃條
    FrameLayout gamesTitleLayout;
    /**
     * Holds the title bar that is visible now. switchTab hides it before showing the next one, so
     * it must always point at the bar that is actually shown. onCreate sets it on every start
     * path.
     */
    FrameLayout currentTitleLayout;
    // 聯絡人黃條上聯絡人數量文字
    TextView friendCountText;
    // 聯絡人黃條上分類按鈕
    public FrameLayout friendCategoryLayout;
    // 聯絡人黃條上聯絡人按鈕
    public Button friendLeftButton;
    // 聊天室黃條上聯絡人按鈕
    public Button chatRightButton;
    /**
     * The count badge on the friend title bar. Only updateAddFriendBadge changes its text and
     * visibility.
     */
    public Button addFriendBadge;
    // 聊天室黃條上新增好友按鈕
    public Button chatLeftButton;
    // 無網路垂紅條上關閉按鈕
    public Button noInternetCloseButton;
    // 分頁控制元件
    private FragmentTabManager tabManager;
    // 各fragment視窗TAB分頁
    TabHost tabHost;
    // 分頁名稱
    final String friendTabTag = "Friend";
    final String chatTabTag = "Chat";
    final String membershipTabTag = "MembershipCard";
    final String treasureTabTag = "Treasurebox";
    final String gamesTabTag = "Games";
    final String othersTabTag = "Others";
    /**
     * These are one-based tab positions in the order onCreate adds the tabs (friend, chat, games,
     * others). Subtracting one gives the TabWidget child index; for example, typeTwo - 1 = 1 is
     * the chat indicator.
     */
    final int typeOne = 1;
    final int typeTwo = 2;
    final int typeThree = 3;
    final int typeFour = 4;

    // 取得系統螢幕顯示資訊
    DisplayMetrics displayMetrics;
    // 圖片處理物件
    public ImageLoader contentAdapter;


    /**
     * Set to this in onCreate. It is the Context passed to dialogs and panels and the target of
     * setResult and finish.
     */
    MainActivity activity;

    // 目前所在分頁(0..好友, 1..聊天, 2..寶藏箱, 3..會員卡, 4..遊戲, 5..其他)
    int selectedTab = 0;

    // 待更新好友狀態，以利一開啟功能時迅速更新
    boolean pendingFriendRefresh = false;
    /**
     * Stays true until the first switchTab call finishes. While it is true, switchTab keeps
     * OfflineService.newFriendCount as it is and does not write it to preferences, so the start-up
     * tab selection does not clear the new-friend badge.
     */
    boolean initialSwitch = true;
    // 是否由群組邀請通知進入
    public boolean inviteGroupNotify = false;

    // 確認離開視窗
    ConfirmPanel leaveConfirmDialog;
    //聊天室lifecycle監聽者
    LifecycleListener lifecycleListener;

    /**
     * These are filled by readChatRoomExtras from the notification extras and kept on the activity
     * alongside the messages that method sends to uiHandler.
     */
    String chatRoomKey;
    byte dataType;
    String transText;

    // 方法名稱：onCreate
    // 功能描述： 初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("molo.main.MainActivity", "onCreate()............");
        try {
            // The hardware acceleration flag is requested only on API level 11 and above. Any
            // exception is swallowed, so screen setup continues without it.
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        activity = this;
        // The flag is read first, so that after the tabs are built a group-invite launch can
        // override the selFragment extra.
        inviteGroupNotify = getIntent().getBooleanExtra("inviteGroupNotify", false);
        displayMetrics = getResources().getDisplayMetrics();
        // 初始話lifecycle物件
        lifecycleListener = (LifecycleListener) OfflineService.serviceLocator
                .getHandler(ChatHandler.class).getHandler(LifecycleListener.class);
        // Fetched once here. It is registered in onResume and unregistered in onPause, and the
        // static StatusManager.refresh calls elsewhere depend on it.
        statusManager = (StatusManager) OfflineService.serviceLocator.getHandler(GroupEventHandler.class)
                .getEventHandler(StatusManager.class);


        dataHolder = new MessageInfo();

        // 設定對話窗為「螢幕旋轉」或「按back」都「不會消失」
        loadingDialog = new Dialog(activity, R.style.dialog);
        // 下載進度條
        downloadProgressBar = new ProgressPanel(activity,
                getString(R.string.cancel), cancelClickListener);
        // The progress panel has to be the dialog content before readChatRoomExtras runs, because
        // that method shows the dialog and writes the size message into this panel.
        loadingDialog.setContentView(downloadProgressBar.getPanel());
        loadingDialog.setCancelable(false);
        // 讀圖模組
        contentAdapter = new ImageLoader(MainActivity.this);
        rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.main_activity, null);

        // 無網路狀態垂紅條，按一下便會消失
        noInternetBar = (FrameLayout) rootLayout.findViewById(R.id.ll_noInternetWarringBar);
        noInternetBar.setOnClickListener(new DismissBannerClickListener(this));

        // 取得聊天畫面標題文字
        // 聯絡人
        friendTitleLayout = (FrameLayout) rootLayout.findViewById(R.id.ll_title_Friend);
        // 聊天
        chatTitleLayout = (FrameLayout) rootLayout.findViewById(R.id.ll_title_Chat);
        // 其他
        othersTitleLayout = (FrameLayout) rootLayout.findViewById(R.id.ll_title_Other);
        // 遊戲
        gamesTitleLayout = (FrameLayout) rootLayout.findViewById(R.id.ll_title_Games);

        // 取得聯絡人數量文字
        friendCountText = (TextView) rootLayout.findViewById(R.id.tv_title_friend);

        // 點選通知識後進入談話
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle intentData = intent.getExtras();
            if (intentData != null) {
                // A missing extra reads as 0, so a plain launch starts on the friend tab unless
                // unread messages push it to chat further down.
                selectedTab = intentData.getInt("selFragment");
                returnedFromPass = intentData.getBoolean("isPassInputPass");
                // This call is safe here only because loadingDialog, downloadProgressBar and the
                // field-initialized uiHandler already exist.
                readChatRoomExtras(intentData);
            }
        }

        // 取得分頁選項的按鈕
        addFriendBadge = (Button) rootLayout.findViewById(R.id.notify_Addfriend_Num);
        friendLeftButton = (Button) rootLayout
                .findViewById(R.id.btn_title_friend_left);
        friendLeftButton.setOnClickListener(tabClickListener);
        addFriendLayout = (FrameLayout) rootLayout.findViewById(R.id.fl_ToAddFriend);
        addFriendLayout.setOnClickListener(tabClickListener);

        chatLeftButton = (Button) rootLayout.findViewById(R.id.btn_title_chat_left);
        chatLeftButton.setOnClickListener(tabClickListener);
        chatRightButton = (Button) rootLayout.findViewById(R.id.btn_title_chat_right);
        chatRightButton.setOnClickListener(tabClickListener);

        // 取得網路異常垂紅條上關閉按鈕
        noInternetCloseButton = (Button) rootLayout.findViewById(R.id.btn_noInternetBar_close);
        // 垂紅條消失
        noInternetCloseButton.setOnClickListener(new HideBannerClickListener(this));

        // 取得聯絡人分類按鈕
        friendCategoryLayout = (FrameLayout) rootLayout.findViewById(R.id.fl_friendCategory);
        friendCategoryLayout.setOnClickListener(new FriendCategoryClickListener(this));

        // 設定Tab 填入自定義Tab
        tabHost = (TabHost) rootLayout.findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added, because this TabHost is found by id rather
        // than created by a TabActivity.
        tabHost.setup();
        // The activity is passed both as the host and as the tab change listener.
        tabManager = new FragmentTabManager(this, tabHost, this);

        // 設定Tab1的圖示和文字
        addTab(FriendFragment.class, friendTabTag, OfflineService.instance.getString(R.string.friend),
                R.drawable.btn_friend_style);

        // 設定Tab2的圖示和文字
        addTab(ChatFragment.class, chatTabTag, OfflineService.instance.getString(R.string.title_Chat),
                R.drawable.btn_chat_style);
        // 設定Tab3的圖示和文字
        addTab(GamesFragment.class, gamesTabTag, OfflineService.instance.getString(R.string.title_Game),
                R.drawable.icon_game_style);
        // 設定Tab4的圖示和文字
        addTab(OtherFragment.class, othersTabTag, OfflineService.instance.getString(R.string.title_Other),
                R.drawable.btn_other_style);

        // 由群組邀請通知進入時，切到聯絡人分頁
        if (inviteGroupNotify == true) {
            // A group-invite launch takes priority over selFragment and always opens the friend
            // tab. The flag is cleared afterwards, so it applies only once.
            selectedTab = 0;
            tabHost.setCurrentTab(0);
            currentTitleLayout = friendTitleLayout;
            currentTitleLayout.setVisibility(View.VISIBLE);
            StatusManager.refresh();
            activity.inviteGroupNotify = false;
        } else if (selectedTab == 1)
        {
            // selFragment 1 opens the chat tab without running the friend status refresh.
            selectedTab= 1;
            tabHost.setCurrentTab(1);
            currentTitleLayout = chatTitleLayout;
            currentTitleLayout.setVisibility(View.VISIBLE);

        } else {
            // For example, with no selFragment (0) and messageCount 3, the chat tab opens. With
            // messageCount 0, or any other selFragment value, the friend tab opens and
            // StatusManager is refreshed.
            if (selectedTab == 0 && OfflineService.instance.getAppModel().messageCount > 0) {
                selectedTab = 1;
                tabHost.setCurrentTab(1);
                currentTitleLayout = chatTitleLayout;
                currentTitleLayout.setVisibility(View.VISIBLE);

            } else {
                selectedTab = 0;
                tabHost.setCurrentTab(0);
                currentTitleLayout = friendTitleLayout;
                currentTitleLayout.setVisibility(View.VISIBLE);
                StatusManager.refresh();
            }
        }
        // Whichever branch ran, the chosen title bar ends up visible.
        currentTitleLayout.setVisibility(View.VISIBLE);

        // The default is the empty string, so a preference that was never written does not equal
        // "1" and the import check is scheduled.
        Object isOnceImportContract = AppUtils.getPreferenceByType(activity,
                "MoloApp", "moloAppOnceImportContract", "", 4);
        // 尚未執行過匯入聯絡人時，延遲執行匯入檢查
        if (!"1".equals(isOnceImportContract.toString())) {
            // The check runs one second later on uiHandler, after the first layout pass.
            uiHandler.postDelayed(importContractTask, 1000);
        }
        // The fully wired root layout is attached to contentLayout last and fills it in both
        // directions.
        contentLayout.addView(rootLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));

    }

    /***
     * 從上方及下方分頁來的activity回傳結果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("molo.main.MainActivity", "onActivityResult()............" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // For request codes 2, 3, 4, 6, 7 and 8, a resultCode of 1 sets RESULT_FIRST_USER and
        // finishes, which passes the child's exit request on to this activity's caller.
        switch (requestCode) {
            // 開始介紹
            case 1:
                break;
            case 2:
                if (resultCode == 1) {
                    activity.setResult(RESULT_FIRST_USER);
                    activity.finish();
                }
                break;
            // 背景刷新
            case 3:
                switch (resultCode) {
                    // from history to chat.
                    case 1:
                        activity.setResult(RESULT_FIRST_USER);
                        activity.finish();
                        break;
                    // 從聊天室回來檢查資料是否已更新
                    case 2:
                        // When the friend tab is current, the tab is first moved to chat, so the
                        // following setCurrentTab call lands on chat as well.
                        if (tabHost.getCurrentTab() == 0) {
                            selectedTab = 1;
                            tabHost.setCurrentTab(1); // 為了要觸發onTabchanged事件
                        }
                        // selectedTab can hold 4 or 5 after switchTab visits the games or others
                        // tab, and that value is what gets passed here.
                        tabHost.setCurrentTab(selectedTab);
                        break;
                    case 3:
                        break;
                }
                break;
            // 從陌生人傳訊來的
            case 4:
                switch (resultCode) {
                    // from warnningmessage to chat.
                    case 1:
                        activity.setResult(RESULT_FIRST_USER);
                        activity.finish();
                        break;
                    // 從聊天室回來檢查資料是否已更新
                    case 2:
                        // A return from the stranger-message flow forces the friend tab.
                        if (tabHost.getCurrentTab() != 0) {
                            selectedTab = 0;
                            tabHost.setCurrentTab(0);
                        }

                        tabHost.setCurrentTab(selectedTab);
                        break;

                    // 背景刷新
                    case 3:
                        // 有新朋友更新
                        if (OfflineService.newFriendCount > 0 && selectedTab == 0) {
                            // This flag is consumed by switchTab, which then zeroes newFriendCount
                            // once the user leaves the friend tab.
                            pendingFriendRefresh = true;

                        }
                        break;
                }
                break;
            case 8:
                if (resultCode == 1) {
                    activity.setResult(RESULT_FIRST_USER);
                    activity.finish();
                } else if (resultCode == 3) {
                    // resultCode 3 reloads whatever tab is current and dismisses the loading
                    // dialog.
                    reloadCurrentTab();

                }
                break;
            // 從聯絡人詳細資料來
            case 6:
            case 7:
                switch (resultCode) {
                    case 1:
                        activity.setResult(RESULT_FIRST_USER);
                        activity.finish();
                        break;
                    case 3:
                        // Control falls through into case 2, which only breaks, so resultCode 3
                        // reloads and resultCode 2 does nothing.
                        reloadCurrentTab();
                    case 2: // 前往密碼認證
                        break;
                }
                break;
            // 從他用
            case 17:
                Log.d("debug", "Request_NEWSINFORM...");
                // Re-reads the unread state after the news activity returns; the badges are
                // redrawn on the following onResume.
                OfflineService.instance.getAppModel().unreadTracker.refresh();
                break;

            case 15:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // On RESULT_OK with data, chat history is opened with type 4 and an empty
                        // bundle under request code 3, so its result comes back through case 3
                        // above.
                        final Bundle ManageInvitebundle = new Bundle();
                        Intent startIntent = new Intent(activity, ChatHistoryActivity.class);
                        startIntent.putExtra("type", 4);
                        startIntent.putExtras(ManageInvitebundle);
                        activity.startActivityForResult(startIntent, 3);
                    }
                }
                break;
            default:
                break;
        }
    }

    /***
     * 按返回鍵時轉發給目前分頁的fragment(BackPressListener)，其他分頁則離開
     */
    @Override
    public void onBackPressed() {
        Log.i("molo.main.MainActivity", "onBackPressed()............");
        // Tab indices 0 and 1 forward the back press to their fragment. Tabs 2 and 3 leave the
        // activity through exitActivity.
        switch (tabHost.getCurrentTab()) {

            case 0:
                Fragment f0 = (Fragment) findFragment(FriendFragment.class);
                // On the friend and chat tabs, back does nothing unless the fragment exists,
                // implements BackPressListener and is resumed. The activity is never finished from
                // these tabs.
                if (f0 == null || !(f0 instanceof BackPressListener) || !f0.isResumed()) {
                    return;
                }
                ((BackPressListener) f0).onBackPressed();
                break;
            case 1:
                Fragment f1 = (Fragment) findFragment(ChatFragment.class);
                if (f1 == null || !(f1 instanceof BackPressListener) || !f1.isResumed()) {
                    return;
                }
                ((BackPressListener) f1).onBackPressed();
                break;
            default:
                exitActivity();
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.i("molo.main.MainActivity", "onStart()............");
    }

    @Override
    protected void onResume() {
        // Listeners are registered before super.onResume and removed in onPause, so callbacks
        // reach the activity only while it is in the foreground.
        lifecycleListener.register(this);
        statusManager.register(this);
        OfflineService.appModel.unreadTracker.refresh();
        // 預設跟新垂紅條不顯示，跟著typing status
        noInternetBar.setVisibility(View.GONE);

        // 取得是否要跳離輸入密碼頁面
        Bundle b = getIntent().getExtras();
        boolean isSkipPassword = false;
        if (b != null) {
            isSkipPassword = b.getBoolean("skipPassword");
            // The extra is removed after reading, so a later resume with the same intent does not
            // skip the password step again.
            getIntent().removeExtra("skipPassword");
        }
        if (isSkipPassword) {
            returnedFromPass = true;
        }
        super.onResume();
        Log.i("molo.main.MainActivity", "onResume()............");
        // Runs ScreenSizeSaveTask one second later on a fresh Handler bound to the main thread.
        new Handler().postDelayed(new ScreenSizeSaveTask(this), 1000);
        // Passing true makes a disconnected state wait the full 30 seconds before the banner
        // appears.
        onNetworkChanged(true);

        // The shown count is real friends plus history entries; for example, 10 friends and 3
        // history entries display 13.
        friendCountText.setText(String.format(getString(R.string.friend_Count), OfflineService.instance
                .getAppModel().friendManager.getRealFriends().size() + OfflineService.instance.getAppModel().historyList.size()));

        refreshTabBadges();
    }

    @Override
    protected void onPause() {
        // Unregisters the same two listeners that onResume registered, in the same order.
        lifecycleListener.unregister(this);
        statusManager.unregister(this);
        super.onPause();
        Log.i("molo.main.MainActivity", "onPause()............");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("molo.main.MainActivity", "onDestroy()............");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("molo.main.MainActivity", "onRestart()............");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Log.i("molo.main.MainActivity", "onAttachFragment()............");
    }

    /**
     * 查詢目前的Fragment
     */
    Object findFragment(Class<?> fragmentClass) {
        // Matches the exact class only, so a subclass instance is not found. It returns the first
        // match in the manager's list, or null when the list is null or nothing matches. Callers
        // cast the result and must check for null.
        List<Fragment> flist = activity.getSupportFragmentManager()
                .getFragments();
        if (flist != null) {
            for (Fragment f : flist) {
                if (f.getClass().equals(fragmentClass)) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * 當介面panel發生網路狀態通知變更時，邏輯事件處理中心
     * <p>
     * 當networkChange被觸發是否要延遲消除無網路的warmingBar 取得上次時戳
     */
    @Override
    public final void onNetworkChanged(boolean isNetworkChanged) {
        if (OfflineService.connection.isConnected()) {
            // 如果目前網路狀態暢通，則無網路垂紅條不顯示
            noInternetBar.setVisibility(View.GONE);
        } else {
            // 取得上次時戳
            long stateChangeTime = TimeUtils.getStoreTime("NETWORK_STATE_CHANGE_TIME");
            // Time passed since the stored state change, capped at 30000 ms on the next line.
            long delay = SystemClock.elapsedRealtime() - stateChangeTime;
            delay = delay > 30 * 1000 ? 30 * 1000 : delay;
            // For example, 10 s since the change with isNetworkChanged false gives max(20000, 0) =
            // 20000 ms. With isNetworkChanged true, the result is always at least 30000 ms.
            delay = Math.max(30 * 1000 - delay, isNetworkChanged ? 30 * 1000 : 0l);
            // ShowBannerTask is posted with the computed delay instead of showing the banner now,
            // so short drops do not flash it.
            uiHandler.postDelayed(new ShowBannerTask(this), delay);
        }
    }

    @Override
    public final void showLeaveDialog() {
        // Builds the confirm panel with a Leave button and a go-confirm button, each with its own
        // listener holding this activity.
        leaveConfirmDialog = new ConfirmPanel(activity, OfflineService.instance.getString(R.string.string_btn_Leave),
                new LeaveConfirmListener(this), OfflineService.instance.getString(R.string.string_goconfirm),
                new GoConfirmListener(this));
        loadingDialog.setCanceledOnTouchOutside(false);
        // Replaces the progress panel as the dialog content. Later showProgress calls display this
        // panel until something sets the content again.
        loadingDialog.setContentView(leaveConfirmDialog.getPanel());
        leaveConfirmDialog.setTitle(OfflineService.instance.getString(R.string.string_agreerenew));
        leaveConfirmDialog.setMessageText(OfflineService.instance.getString(R.string.string_info));
        // The dialog is not shown while the activity is finishing or while it is already visible.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 更新主畫面聯絡人數
     *
     * @param a_FriendCount
     *            (人數) 設定聯絡人數量字串
     */
    public final void setFriendCount(int a_FriendCount) {
        if (a_FriendCount == 2) {
            Log.i("molo.main.MainActivity", "num_error");
        }
        // The count is formatted into the friend_Count resource string.
        String count = String.format(getString(R.string.friend_Count),
                a_FriendCount);
        friendCountText.setText(count);
        Log.i("molo.main.MainActivity", count);

    }

    /**
     * 刷新廣播表
     */
    @Override
    public final void refreshBroadcastVisibility() {
        refreshTabBadges();
    }

    /**
     * show error message
     *
     * @param errorMessage
     */
    public final void showErrorToast(String errorMessage) {
        hideProgress();
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onNewFriendsArrived() {
        updateFriendBadge();

    }

    /**
     * 隱藏信息欄
     */
    public void hideProgress() {
        // Dismisses the shared dialog whichever panel it currently shows.
        loadingDialog.dismiss();
    }

    public final void onDisconnected() {
        // The disconnect toast appears only when the dialog was open, meaning a transfer or prompt
        // was in progress.
        if (loadingDialog.isShowing()) {
            Toast.makeText(activity, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT)
                    .show();
            loadingDialog.dismiss();
        }

    }

    /**
     * 更新聊天分頁的未讀數
     */
    public final void updateChatBadge() {
        // Writes messageCount straight into the chat indicator (child index 1). Unlike
        // refreshTabBadges, it does not clamp negatives, so updateBadge receives the value as is.
        updateBadge(
                (TextView) tabHost.getTabWidget().getChildAt(typeTwo - 1)
                        .findViewById(R.id.tv_NoRead), OfflineService.instance.getAppModel().messageCount + "");
    }

    public final void refreshCurrentTab() {
        // Only the friend and chat tabs react. On other tabs this call does nothing.
        switch (tabHost.getCurrentTab()) {
            case 0:
                FriendFragment friendFragment = (FriendFragment) findFragment(FriendFragment.class);
                if (friendFragment != null) {
                    friendFragment.postRefresh();
                }
                break;
            case 1:
                ChatFragment chatFragment = (ChatFragment) findFragment(ChatFragment.class);
                if (chatFragment != null) {
                    chatFragment.scheduleRefresh();
                }
                break;
        }
    }

    public final void reloadCurrentTab() {
        // Switches on the TabHost index. The friend case also recomputes the title count as real
        // friends plus history entries.
        switch (tabHost.getCurrentTab()) {
            case 0:
                setFriendCount(OfflineService.instance.getAppModel().friendManager.getRealFriends().size()
                        + OfflineService.instance.getAppModel().historyList.size());
                FriendFragment f0 = (FriendFragment) findFragment(FriendFragment.class);
                if (f0 != null) {
                    f0.removeEmptyGroups();
                }
                break;
            case 4:
                GamesFragment f2 = (GamesFragment) findFragment(GamesFragment.class);
                if (f2 != null) {
                    f2.adapter.notifyDataSetChanged();
                }
                break;

            case 1:
                ChatFragment f1 = (ChatFragment) findFragment(ChatFragment.class);
                if (f1 != null && f1.isResumed()) {
                    f1.refreshList();
                }
                break;
        }
        // The loading dialog is dismissed whether or not any fragment was reloaded.
        hideProgress();
    }

    public final void reloadFriendList() {
        switch (tabHost.getCurrentTab()) {
            case 0:
                FriendFragment f0 = (FriendFragment) findFragment(FriendFragment.class);
                if (f0 != null) {
                    f0.refreshFavoriteButton();
                }
                break;
        }
    }

    /**
     * 在聯絡人分頁時轉發給聯絡人fragment
     */
    public final void dispatchFriendUpdate(int first, int second) {
        // Notifications are dropped unless the friend tab is current and its fragment exists.
        if (tabHost.getCurrentTab() == 0) {
            FriendFragment f0 = (FriendFragment) findFragment(FriendFragment.class);
            if (f0 != null) {
                f0.handleNotify(first, second);
            }
        }
    }

    /**
     * 聯絡人分組資料載入後交給聯絡人fragment
     */
    public final void showFriendSections(List sections) {
        // Unlike dispatchFriendUpdate, this call does not check the current tab, only that the
        // fragment exists.
        FriendFragment f0 = (FriendFragment) findFragment(FriendFragment.class);
        if (f0 != null) {
            f0.onSectionsLoaded(sections);
        }
    }

    /**
     * 更新聯絡人黃條上新增好友數量(最多顯示99)
     */
    public final void updateAddFriendBadge(int count) {
        // The count is applied only while the friend title bar is the current one and
        // FriendFragment exists. Otherwise the badge keeps its previous state.
        if (currentTitleLayout == friendTitleLayout && (FriendFragment) findFragment(FriendFragment.class) != null) {
            if (count <= 0) {
                addFriendBadge.setVisibility(View.GONE);
                return;
            }
            addFriendBadge.setVisibility(View.VISIBLE);
            // Counts of 99 and above display "99". For example, 150 shows "99", 7 shows "7", and 0
            // or less hides the badge.
            if (count >= 99) {
                addFriendBadge.setText("99");
                return;
            }
            addFriendBadge.setText(String.valueOf(count));
        }
    }

    public final void exitActivity() {
        // After a password pass the result is RESULT_FIRST_USER (1); otherwise it is
        // RESULT_FIRST_USER + 2 (3), so the caller can tell the two exits apart.
        if (returnedFromPass) {
            setResult(RESULT_FIRST_USER);
            finish();
        } else {
            activity.setResult(RESULT_FIRST_USER + 2);
            activity.finish();
        }
    }

    private void readChatRoomExtras(Bundle intentData) {
        // A null or empty key means there is no pending chat room, and nothing else is read.
        chatRoomKey = intentData.getString("chatroomleys");
        if (!TextUtils.isEmpty(chatRoomKey)) {
            // '1'文字 '2'影片、圖片 '3'語音 '5'對話紀錄
            dataType = intentData.getByte("dataType");
            transText = intentData.getString("transText");
            // dataType 1 (text) shows the dialog as-is and sends message 1. Any other type shows a
            // size message, then sends message 2.
            if (dataType == 1) {
                // 文字row 在notification點下去時，可直接傳到聊天室裡
                showProgress();
                uiHandler.sendEmptyMessage(1);
            } else {
                File fileEx = new File(AppConfig.langKey);
                // Sizes under 1024 bytes display "0k / 1k". Otherwise whole kilobytes are shown;
                // for example, 5000 bytes gives 5000 / 1024 = 4, so the message is "0k / 4k". A
                // missing file has length 0.
                if (fileEx.length() < 1024) {
                    downloadProgressBar.setMessage("0k / 1k");
                } else {
                    downloadProgressBar.setMessage("0k / " + fileEx.length()
                            / 1024 + "k");
                }
                // 影片、圖片、語音 載入畫面
                if (!isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();

                }
                // 產生prossing
                uiHandler.sendEmptyMessage(2);
            }
        }
    }

    public static void updateBadge(TextView tvNoRead, String Badge_Status) {
        // Null or exactly "0" hides the badge. Any other text, including "00", is shown verbatim.
        if (Badge_Status != null && !Badge_Status.equals("0")) {
            tvNoRead.setText(Badge_Status);
            tvNoRead.setVisibility(View.VISIBLE);
        } else {
            tvNoRead.setVisibility(View.GONE);
        }
    }

    // 各fragment視窗TAB分頁
    private void addTab(Class<?> fragmentClass, final String tabTag, String text,
                        Integer resId) {
        //單位tab 下方的分頁
        View tabIndicator = LayoutInflater.from(this).inflate(
                R.layout.tab_adapter, null);
        //分頁button remove edittext focus
        tabIndicator.setOnTouchListener(new TabTouchListener(this));
        ImageView iconView = (ImageView) tabIndicator
                .findViewById(R.id.icon);
        TextView titleView = (TextView) tabIndicator
                .findViewById(R.id.text);
        TextView msgView = (TextView) tabIndicator
                .findViewById(R.id.tv_NoRead);
        if (resId != null)
            iconView.setImageResource(resId);
        titleView.setText(text);
        // The tag given here is the aTabId that switchTab compares against the tag fields.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTag)
                .setIndicator(tabIndicator);
        // Tabs are indexed in call order, which the type constants and index switches in this
        // class rely on.
        tabManager.addTab(tabSpec, fragmentClass);
    }

    /**
     * update TAB badge value and AddFriendBadge.
     */
    private void refreshTabBadges() {
        // Friend indicator (index 0) uses unread tracker status 0.
        String Badge_Status = OfflineService.instance.getAppModel().unreadTracker
                .getStatus(0);
        TabWidget tabWidget = tabHost.getTabWidget();
        View view = tabWidget.getChildAt(typeOne - 1);
        updateBadge(
                (TextView) view.findViewById(R.id.tv_NoRead),
                Badge_Status);
        int iMsgCount = OfflineService.instance.getAppModel().messageCount;
        // Negative counts are clamped to 0 so the chat badge hides instead of showing a negative
        // number.
        if (iMsgCount < 0)
            iMsgCount = 0;
        Badge_Status = iMsgCount + "";
        view = tabWidget.getChildAt(typeTwo - 1);
        Log.i("molo.main.MainActivity", "設定聊天分頁未讀訊息數" + "=" + Badge_Status);
        updateBadge(
                (TextView) view.findViewById(R.id.tv_NoRead),
                Badge_Status);
        // The games (index 2) and others (index 3) indicators use tracker statuses 2 and 3.
        Badge_Status = OfflineService.instance.getAppModel().unreadTracker.getStatus(2);
        view = tabWidget.getChildAt(typeThree - 1);
        updateBadge((TextView) view.findViewById(R.id.tv_NoRead), Badge_Status);
        Badge_Status = OfflineService.instance.getAppModel().unreadTracker.getStatus(3);
        view = tabWidget.getChildAt(typeFour - 1);
        updateBadge((TextView) view.findViewById(R.id.tv_NoRead), Badge_Status);
        // getStatusValue(0) must be integer text, because Integer.parseInt throws
        // NumberFormatException on anything else.
        updateAddFriendBadge(Integer.parseInt(OfflineService.instance.getAppModel().unreadTracker
                .getStatusValue(0)));
        StatusManager.refresh();
    }

    /**
     * update friend tab badge.
     */
    public final void updateFriendBadge() {
        TabWidget tabWidget = tabHost.getTabWidget();
        View view = tabWidget.getChildAt(typeOne - 1);
        TextView tv_badge = (TextView) view.findViewById(R.id.tv_NoRead);
        // The friend indicator shows OfflineService.newFriendCount. For example, 0 hides the badge
        // and 4 shows "4".
        updateBadge(tv_badge, String.valueOf(OfflineService.newFriendCount));
    }

    /***
     * 切換分頁
     */
    @Override
    public final void switchTab(String aTabId) {
        // The previous title bar and the chat-only left button are hidden first; the branches
        // below re-show what the new tab needs.
        if (currentTitleLayout != null) {
            currentTitleLayout.setVisibility(View.GONE);
            chatLeftButton.setVisibility(View.GONE);
        }

        // Any open soft keyboard is closed so it does not remain over the new tab.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Leaving for a non-friend tab while a refresh is pending (and not on the first switch)
        // clears the flag and zeroes the new-friend count.
        if (!aTabId.equals(friendTabTag) && pendingFriendRefresh
                && !initialSwitch) {
            pendingFriendRefresh = false;
            OfflineService.newFriendCount = 0;

        }
        if (aTabId.equals(friendTabTag)) {
            FriendFragment f0 = (FriendFragment) findFragment(FriendFragment.class);
            if (f0 != null) {
                if (f0.contactList != null && f0.contactList.isShown()) {
                    f0.contactList.smoothScrollToPosition(0);
                }
            }

            // Index 0. selectedTab keeps the 0..5 numbering from its field comment, so games and
            // others store 4 and 5 rather than their TabHost indices.
            selectedTab = typeOne - 1;
            friendTitleLayout.setVisibility(View.VISIBLE);
            currentTitleLayout = friendTitleLayout;
            // Entering the friend tab with no pending refresh zeroes the count. When a refresh is
            // pending, the count survives until the user leaves the tab.
            if (!pendingFriendRefresh && !initialSwitch) {
                OfflineService.newFriendCount = 0;
            }

        } else if (aTabId.equals(chatTabTag)) {
            selectedTab = typeTwo - 1;
            currentTitleLayout = chatTitleLayout;
            currentTitleLayout.setVisibility(View.VISIBLE);
            chatLeftButton.setVisibility(View.VISIBLE);
            ChatFragment ft = (ChatFragment) findFragment(ChatFragment.class);
            if (ft != null) {
                ft.scrollToTop();
            }

        } else if (aTabId.equals(gamesTabTag)) {
            selectedTab = 4;
            gamesTitleLayout.setVisibility(View.VISIBLE);
            currentTitleLayout = gamesTitleLayout;

        } else if (aTabId.equals(othersTabTag)) {
            // Others分頁
            selectedTab = 5;
            othersTitleLayout.setVisibility(View.VISIBLE);
            currentTitleLayout = othersTitleLayout;
            // getStatus(3) must parse as an integer. The block runs only when the others tab has a
            // non-zero marker.
            if (Integer.parseInt(OfflineService.instance.getAppModel().unreadTracker
                    .getStatus(3)) != 0) {
                // 狀態一進入 存儲進preference
                String AppVersion = OfflineService.instance.getAppModel().unreadTracker.getStatusValue(0)+ ","
                        + OfflineService.instance.getAppModel().unreadTracker.getStatusValue(1)+ ","
                        + OfflineService.instance.getAppModel().unreadTracker.getStatusValue(2)+ ","
                        + OfflineService.instance.getAppModel().unreadTracker.getStatusValue(3)+ ","
                        +OfflineService.instance.getAppModel().unreadTracker.getStatusValue(4);
                // The five status values are stored joined by commas under "OtherStatus",
                // recording what the user has now seen.
                AppUtils.putPreference(activity, "MoloApp",
                        "OtherStatus", AppVersion, 4);
                Object lastEmotionSetFromServer = AppUtils
                        .getPreferenceByType(this, "MoloApp",
                                "EmotionSize", -1, 2);
                // EmotionSize reads -1 only when it was never stored, and in that case it is
                // initialized to 0.
                if ((Integer) lastEmotionSetFromServer == -1) {
                    AppUtils.putPreference(this, "MoloApp",
                            "EmotionSize", 0, 2);
                }
                // 狀態改為消失
                OfflineService.instance.getAppModel().unreadTracker.setStatus("0");
                // The others indicator (index 3) is cleared by passing "0", which updateBadge
                // treats as hidden.
                View otherView = tabHost.getTabWidget().getChildAt(
                        typeFour - 1);
                // 紅點消失
                MainActivity.updateBadge(
                        (TextView) otherView.findViewById(R.id.tv_NoRead),
                        "0");
            }
        }
        // From the second switch onward, the current newFriendCount is persisted so it survives a
        // restart.
        if (!initialSwitch) {
            SharedPreferences mSharedPrefs = OfflineService.recordSP;
            SharedPreferences.Editor mEditor = mSharedPrefs.edit();
            mEditor.putInt("newFriendCount", OfflineService.newFriendCount);
            // commit writes synchronously, so the value is on disk before the badge is redrawn.
            mEditor.commit();
        }

        StatusManager.refresh();
        updateFriendBadge();
        // Cleared last, so every check above still sees the start-up state on the first call.
        initialSwitch = false;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("molo.main.MainActivity", "onNewIntent()............");
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle != null) {
            selectedTab = bundle.getInt("selFragment");
            returnedFromPass = bundle.getBoolean("isPassInputPass");
            // selFragment 1 or 2 moves to the chat tab. Other values leave the tab unchanged but
            // still update selectedTab.
            switch (selectedTab) {
                case 1:
                case 2:
                    tabHost.setCurrentTab(1);
                    break;
            }
            // Reuses the same extras parsing as onCreate, so a notification delivered to the
            // running activity can open its chat payload.
            readChatRoomExtras(bundle);
        }
    }

    /**
     * Field initializers run during construction, before onCreate, so these listeners and
     * uiHandler already exist when onCreate wires buttons and posts messages.
     */
    Runnable importContractTask = new ImportContractCheckTask(this);

    View.OnClickListener cancelClickListener = new CancelSendClickListener(MainActivity.this);

    View.OnClickListener tabClickListener = new MainTabClickListener(this);
    /**
     * Messages 1, 2 and 3 sent from readChatRoomExtras and onDataLoaded are handled by
     * FileSendHandler, which holds this activity.
     */
    public Handler uiHandler = new Handler(new FileSendHandler(this));


    FrameLayout addFriendLayout;

    public void showProgress() {
        // 下載進度條視窗
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public final void updateDownloadProgress(long nowsize, long totalsizes) {
        // Totals under 1024 bytes display "0k / 1k". Otherwise integer kilobytes are shown; for
        // example, 3072 of 10240 bytes gives "3k / 10k".
        if (totalsizes < 1024) {
            downloadProgressBar.setMessage("0k / 1k");
        } else {
            downloadProgressBar.setMessage(nowsize / 1024 + "k / " + totalsizes
                    / 1024 + "k");
        }
        // Percentage in float math: 3072 / 10240 * 100 = 30. A zero total gives NaN (cast to 0)
        // when nothing was read, or Infinity (cast to Integer.MAX_VALUE) otherwise.
        int finished = (int) (((float) nowsize) / ((float) totalsizes) * 100);
        System.out.println("nowsize" + nowsize + " totalsize" + totalsizes
                + getString(R.string.percentage) + finished);
        downloadProgressBar.setProgress(finished);
    }

    public final void onDataLoaded(MessageInfo data) {
        loadingDialog.dismiss();
        // The dialog is dismissed and shown again right away, so whatever panel it holds is
        // redisplayed before message 3 is handled.
        showProgress();
        // The loaded MessageInfo is wrapped in a one-element Object array as msg.obj, with what =
        // 3, for FileSendHandler.
        Object[] obj = new Object[]{data};
        Message msg = new Message();
        msg.what = 3;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }
}
