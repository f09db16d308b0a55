/*
 * Builds and drives the emotion panel of the chat screen: a sticker area with a bar of sticker
 * tabs, a system emoticon grid and a photo paste view. The constructor inflates the layout,
 * registers the panel with the event dispatcher and posts a request to the data thread; results
 * come back through onEmotionsLoaded, onListChanged and onListsChanged. Tab buttons call showPanel
 * to switch areas, while bar buttons set selectedTab and call loadEmotions, which fills the shared
 * emotionNames list and installs a new grid adapter. selectedTab uses -2 for recent, -3 for photo
 * pastes, 128 for system emotions and otherwise a sticker id.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.EventDispatcher;
import gs.molo.moloapp.messages.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.emotion.EmotionDataListener;
import molo.emotion.PhotoPasteView;

/**
 * 聊天室表情板的面板
 */
public final class EmotionPanel implements Callback, EmotionDataListener {

    public ChatHistoryActivity activity; // 父 Activity
    private LinearLayout rootView; // 根 View
    LayoutInflater inflater; // 宣告LayoutInflater 用以取得.xml顯示

    public Button emotionTab; // 表情切換 Tab 按鈕

    public Button actorEmotionTab; // 貼圖切換 Tab 按鈕

    public HorizontalScrollView downBarScroll; // 表情、貼圖欄位等等要滾動的區域

    // 貼圖欄位
    private GridView emotionBar;
    private EmotionBarAdapter emotionBarAdapter;

    // 表情顯示區域
    private FrameLayout emotionContent; // (佈景 FrameLayout 表情顯示區域)
    private GridView emotionGrid; // GridView : System Emotion

    private FrameLayout comicActorContent; // 顯示貼圖的區域
    private GridView comicActorGrid; // 複合圖表格

    TextView notRecentText; // '從未使用'
    private LinearLayout overTimeContent; // 已過期顯示的內容
    public Button deleteButton; // 刪除selected的(貼圖)按鈕

    public Button closeButton; // 關閉按鈕

    // 照片貼圖區
    public PhotoPasteView photoPasteView;
    private View photoPasteContent;

    private FrameLayout photoPasteFrame;

    private TextView noInternetText;

    int tabMode = 0; // 目前 tab 的模式: 1:貼圖, 2:表情

    /**
     * Full width with wrap-content height, used when few items are shown.
     */
    private LinearLayout.LayoutParams fullWidthParams;

    /**
     * Full width and half the screen height, used for larger grids.
     */
    private LinearLayout.LayoutParams halfHeightParams;

    /**
     * Set to -2 by the EmotionBarAdapter constructor, so the panel opens on the recent tab.
     */
    public int selectedTab = 0; // 目前挑選的貼圖id

    Handler handler = new Handler(); // create handler for a message loop

    public EventDispatcher eventDispatcher;

    /**
     * One list instance, cleared and refilled by every loadEmotions call and handed to each new
     * grid adapter.
     */
    private List emotionNames = new ArrayList(); // 表情名稱

    private EmotionGridAdapter gridAdapter; // grid adapter

    /**
     * Shared by every sticker grid adapter that loadEmotions installs.
     */
    AdapterView.OnItemClickListener itemClickListener = new EmotionItemSendListener(
            this);

    /**
     * 建構子
     */
    public EmotionPanel(ChatHistoryActivity activity) {
        this.activity = activity;

        this.eventDispatcher = OfflineService.serviceLocator.getEventDispatcher();
        eventDispatcher.addCallback(this);

        // 宣告LayoutInflater 用以取得.xml顯示
        inflater = activity.getLayoutInflater();
        rootView = (LinearLayout) inflater.inflate(R.layout.emotion, null);

        emotionTab = (Button) rootView.findViewById(R.id.btn_EmotionTab);
        actorEmotionTab = (Button) rootView
                .findViewById(R.id.btn_ActorEmotionTab);

        emotionBar = (GridView) rootView.findViewById(R.id.gv_EmotionBar);
        // The adapter constructor sets selectedTab to -2, so it runs before showPanel and the
        // first load.
        emotionBarAdapter = new EmotionBarAdapter(EmotionPanel.this);
        // Integer division comes first: 720 px wide with 5 items gives 720 / 6 = 120, times 5 =
        // 600 px; the scroll view lets the bar run past the screen.
        emotionBar.getLayoutParams().width = OfflineService.screenWidth / 6
                * emotionBarAdapter.getCount();
        // One column per button keeps the bar in a single row.
        emotionBar.setNumColumns(emotionBarAdapter.getCount());
        emotionBar.setAdapter(emotionBarAdapter);

        downBarScroll = (HorizontalScrollView) rootView
                .findViewById(R.id.hsv_Emotion_Actor_DownBar);

        emotionContent = (FrameLayout) rootView
                .findViewById(R.id.ll_EmotionContent);
        emotionGrid = (GridView) rootView.findViewById(R.id.gv_EmotionContent);

        comicActorContent = (FrameLayout) rootView
                .findViewById(R.id.fl_EmotionContent_ComicActor);
        comicActorGrid = (GridView) rootView
                .findViewById(R.id.gv_EmotionContent_ComicActor);

        notRecentText = (TextView) rootView.findViewById(R.id.tv_notrecent);

        overTimeContent = (LinearLayout) rootView
                .findViewById(R.id.ll_EmotionOverTime);
        deleteButton = (Button) rootView.findViewById(R.id.btn_EmotionDelete);

        closeButton = (Button) rootView.findViewById(R.id.btn_Close);

        photoPasteView = new PhotoPasteView(activity);
        photoPasteContent = photoPasteView.getView();
        photoPasteFrame = (FrameLayout) rootView.findViewById(R.id.ll_photoPaste);
        noInternetText = (TextView) rootView.findViewById(R.id.tv_no_internet);
        // The photo paste content is placed in its frame once; showPanel and loadEmotions only
        // toggle its visibility.
        photoPasteFrame.addView(photoPasteContent);

        this.fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.halfHeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                OfflineService.displayMetrics.heightPixels / 2);

        // Opens on the sticker tab before the click listeners are attached.
        showPanel(1);

        // 預先載入最近使用
        Message message = MessageFactory
                .create(18002);
        OfflineService.appModel.postToDataThread(message);

        // Set up OnClick Listener ===
        emotionGrid.setOnItemClickListener(new EmotionItemClickListener(this));
        emotionTab.setOnClickListener(new EmotionTabClickListener(this));
        actorEmotionTab.setOnClickListener(new ActorTabClickListener(this));
        closeButton.setOnClickListener(new CloseEmotionClickListener(this));
        deleteButton.setOnClickListener(new DeleteEmotionClickListener(this));
    }

    /**
     * 設定顯示的 Tab
     *
     * showMode 要顯示的 Tab(1:貼圖, 2:表情)
     */
    final void showPanel(int showMode) {
        // Hides every area and re-enables both tab buttons first, so each mode only turns on what
        // it needs; any mode other than 1 or 2 leaves everything hidden.
        emotionGrid.setVisibility(View.GONE);
        comicActorContent.setVisibility(View.GONE);
        photoPasteFrame.setVisibility(View.INVISIBLE);
        downBarScroll.setVisibility(View.GONE);
        emotionTab.setEnabled(true);
        actorEmotionTab.setEnabled(true);
        switch (showMode) {
            case 1: // 顯示貼圖 tab
                comicActorContent.setVisibility(View.VISIBLE);
                actorEmotionTab.setEnabled(false);
                downBarScroll.setVisibility(View.VISIBLE);

                if (selectedTab == -3) { // 照片貼圖
                    // Fewer than 9 photos fit with wrap-content height; 9 or more get half the
                    // screen.
                    if (photoPasteView.getPhotoCount() < 9) {
                        emotionContent.setLayoutParams(fullWidthParams);
                    } else {
                        emotionContent.setLayoutParams(halfHeightParams);
                    }
                    notRecentText.setVisibility(View.INVISIBLE);
                    photoPasteFrame.setVisibility(View.VISIBLE);

                    // Without a network the photo paste content is hidden and the no-internet
                    // notice is shown instead.
                    if (AppUtils.isNetworkAvailable(activity)) {
                        photoPasteContent.setVisibility(View.VISIBLE);
                        noInternetText.setVisibility(View.GONE);
                    } else {
                        photoPasteContent.setVisibility(View.INVISIBLE);
                        noInternetText.setVisibility(View.VISIBLE);
                    }

                    photoPasteView.refresh();
                } else {
                    emotionContent.setLayoutParams(halfHeightParams);
                }
                // getCurrentFocus can return null, and hiding the keyboard needs the window token
                // of a focused view.
                if (activity.getCurrentFocus() != null) {
                    activity.inputMethodManager.hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case 2: // 顯示表情 tab
                emotionContent.setVisibility(View.VISIBLE);
                emotionGrid.setVisibility(View.VISIBLE);
                emotionContent.setLayoutParams(fullWidthParams);
                emotionTab.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 依據目前選取的Tab加載貼圖或表情
     */
    final void loadEmotions(int stickerId) {
        // An expired sticker id shows the expired notice and returns before the grid adapter is
        // replaced, so the previous adapter stays installed.
        if (OfflineService.getAppModel().stickerManager.expiredIds
                .contains(stickerId)) { // 表示過期了
            // 顯示已過期的文字
            comicActorContent.setVisibility(View.GONE);
            overTimeContent.setVisibility(View.VISIBLE);
            Log.e("過期了", "過期了");
            return;
        } else {
            comicActorContent.setVisibility(View.VISIBLE);
            overTimeContent.setVisibility(View.GONE);

            emotionNames.clear();
            // 最近使用的貼圖
            if (stickerId == -2) {
                List<Integer> iconIdList = OfflineService.getAppModel().stickerManager
                        .getRecentEmotions();
                for (int iconId : iconIdList) {
                    emotionNames.add(String.valueOf(iconId));
                }
                // The never-used notice appears only when the recent list is empty and recent is
                // the selected tab.
                if (iconIdList.size() == 0
                        && selectedTab == -2) {
                    notRecentText.setVisibility(View.VISIBLE);
                }
                // Fewer than 16 recent items use wrap-content height; 16 or more get half the
                // screen.
                if (iconIdList.size() < 16) {
                    emotionContent.setLayoutParams(fullWidthParams);
                } else {
                    emotionContent.setLayoutParams(halfHeightParams);
                }
                photoPasteFrame.setVisibility(View.INVISIBLE);
            } else if (stickerId == -3) { // 照片貼圖
                if (photoPasteView.getPhotoCount() < 9) {
                    emotionContent.setLayoutParams(fullWidthParams);
                } else {
                    emotionContent.setLayoutParams(halfHeightParams);
                }

                notRecentText.setVisibility(View.INVISIBLE);
                photoPasteFrame.setVisibility(View.VISIBLE);

                if (AppUtils.isNetworkAvailable(activity)) {
                    photoPasteContent.setVisibility(View.VISIBLE);
                    noInternetText.setVisibility(View.GONE);
                } else {
                    photoPasteContent.setVisibility(View.INVISIBLE);
                    noInternetText.setVisibility(View.VISIBLE);
                }
                photoPasteView.refresh();
            } else {
                if (stickerId == 128) { // 系統表情
                    // System emotions are a fixed set of 40 names, 12800 through 12839, with the
                    // index padded to two digits.
                    for (int i = 0; i < 40; i++) {
                        emotionNames.add("128"
                                + (i < 10 ? "0" + i : String.valueOf(i)));
                    }
                } else {
                    try {
                        // Sticker images are read from a folder named after the sticker id under
                        // AppConfig.userKey.
                        File folder = new File(AppConfig.userKey + stickerId
                                + "/");
                        if (folder.exists()) {
                            File files[] = folder.listFiles();

                            if (files != null) {
                                for (int z = 0; z < files.length; z++) {
                                    // 將圖檔名稱存下來
                                    String name = files[z].getName().replace(".png",
                                            "");
                                    // Files whose names are not numeric once .png is removed are
                                    // skipped.
                                    if (AppUtils.isNumeric(name)) {
                                        // Files are numbered from 1 and names from 0: for sticker
                                        // 101, "5.png" becomes "10104" and "12.png" becomes
                                        // "10111".
                                        int tempid = Integer.parseInt(name) - 1;
                                        String s = String.valueOf(stickerId)
                                                + (tempid < 10 ? "0" + tempid
                                                : String.valueOf(tempid));
                                        emotionNames.add(s);
                                    }
                                }
                                // Sorted as strings; with a shared prefix and a two-digit suffix
                                // this matches numeric order for indexes 0 to 99.
                                Collections.sort(emotionNames);
                            }
                        }
                    } catch (Exception e) {
                        // A failure is only printed; names collected before it are still shown.
                        e.printStackTrace();
                    }
                }
                emotionContent.setLayoutParams(halfHeightParams);
                notRecentText.setVisibility(View.INVISIBLE);
                photoPasteFrame.setVisibility(View.INVISIBLE);
            }
        }

        // A new adapter each time, built from the same emotionNames list and the id that was
        // loaded.
        gridAdapter = new EmotionGridAdapter(stickerId, this, emotionNames,
                activity);
        comicActorGrid.setAdapter(gridAdapter);
        comicActorGrid.setOnItemClickListener(itemClickListener);
    }

    /**
     * 重置到最近使用
     */
    private void resetToRecent() {
        selectedTab = -2; // selectedTab 設定為 Recent
        loadEmotions(selectedTab); // 刷新最近使用
        emotionBarAdapter.enableAll(); // 每個 Tab 改成 enable
        emotionBarAdapter.notifyDataSetChanged();
        // Scrolls the bar back to its start, where the recent button sits at position 0.
        downBarScroll.scrollTo(0, 0);
    }

    /**
     * getCount depends on the number of sticker ids, so the bar width and column count are
     * recomputed before the panel resets to recent.
     */
    @Override
    public final void onEmotionsLoaded() {
        // 更新表情欄 Width
        emotionBar.getLayoutParams().width = OfflineService.screenWidth / 6 * emotionBarAdapter.getCount();

        // 更新表情欄顯示
        emotionBar.setNumColumns(emotionBarAdapter.getCount());

        // 回復到最近使用
        resetToRecent();

        emotionBarAdapter.notifyDataSetChanged();
    }

    /**
     * Selects a sticker tab: shows the sticker area and loads that sticker's grid, then enables
     * every bar button before disabling the one tagged with the id, so that button is left
     * disabled.
     */
    public final void selectTab(int selectStickerId) {
        selectedTab = selectStickerId; // set selectedTab 為 selectId, e.g. 101
        showPanel(1); // 顯示貼圖 tab
        loadEmotions(selectedTab);
        emotionBarAdapter.enableAll();
        emotionBarAdapter.disableTab(selectStickerId);
        emotionBarAdapter.notifyDataSetChanged();
    }

    /**
     * 設定表情格的項目
     */
    @Override
    public final void onListChanged(List iconIdList) {
        // Fills the system emoticon grid, not the sticker grid, using the adapter constructor that
        // takes only the icon id list.
        EmotionGridAdapter adapter = new EmotionGridAdapter(
                activity, iconIdList);
        emotionGrid.setAdapter(adapter);
    }

    @Override
    public final void onListsChanged(List notDownloadList, List downloadList) {
        // resetToRecent sets selectedTab to -2 first, so the remove below drops the value -2 from
        // downloadList.
        resetToRecent();
        // The Integer cast makes this remove(Object), removing a matching value rather than the
        // element at that index.
        downloadList.remove((Integer) selectedTab);
        // The remaining list is posted to the data thread as message 18005.
        Message msg = MessageFactory.createWithData(18005, downloadList);
        OfflineService.appModel.postToDataThread(msg);
        emotionBarAdapter.notifyDataSetChanged();
        // 清單為空時切換到系統表情
        if (notDownloadList.size() == 0) {
            selectedTab = 128;
            loadEmotions(selectedTab);
            emotionBarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only redraws the bar; the grids are not reloaded.
     */
    public final void refresh() {
        emotionBarAdapter.notifyDataSetChanged();
    }

    public final View getView() {
        return rootView;
    }
}
