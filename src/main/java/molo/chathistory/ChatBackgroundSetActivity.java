/*
 * Lets the user pick one of nine chat room background previews and apply it. onCreate builds the
 * grid and records which preview slots have a file on disk. onResume registers this screen as a
 * chat room listener and posts request 11023 to the data thread, and onPause removes the listener.
 * The listener callbacks read and write adapter.selectedPosition. The caller extra decides where a
 * selection goes: caller 0 uses the notify config and callers 1 and 2 use the chat room's own
 * background.
 */
package molo.chathistory;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.controller.room.listener.ChatRoomListener;
import gs.molo.moloapp.messages.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.setting.BackgroundSetting;

/**
 * 設定聊天室背景的畫面
 */
public class ChatBackgroundSetActivity extends moloProcActivity implements
        ChatRoomListener , Callback {
    /**
     * Always the same object as this; it serves as the Context for inflating and for toasts.
     */
    ChatBackgroundSetActivity activity3;
    LinearLayout panel;
    Button saveButton;
    GridView gridView;
    public ChatBackgroundAdapter adapter;
    ConversationHandler eventManager;

    /**
     * Read from the "caller" intent extra in onCreate. The value 0 selects the notify-config path
     * and 1 or 2 the chat room path; any other value makes the load and apply callbacks only
     * refresh.
     */
    int caller;
    int[] previewImages;
    /**
     * One Boolean per preview slot, in the same index order as previewImages; it is filled once in
     * onCreate.
     */
    List fileExists;

    /**
     * 送出訊息註冊更新背景圖片<br>
     */
    final void sendBackgroundRequest() {
        // The progress indicator is shown before request 11024 is posted, and this method returns
        // without waiting for any result.
        showProgress();
        /** 送出更新背景圖片訊息 **/
        Message message = MessageFactory
                .create(11024);
        OfflineService.appModel.postToDataThread(message);
    }

    /**
     * A background that is already on the device was picked; it can be saved now.
     */
    final void onBackgroundSelected() {
        // Until this is called the save button keeps whatever enabled state the layout gave it.
        saveButton.setEnabled(true);
    }

    /**
     * A background download ended: the progress goes away and the grid shows the new state.
     */
    final void refresh() {
        // The display is refreshed first, then the adapter is told to redraw so each cell is
        // rebuilt.
        refreshDisplay();
        adapter.notifyDataSetChanged();
    }

    /**
     * 聊天室背景設定成功<br>
     */
    public final void onBackgroundSaved() {
        Toast.makeText(activity3, OfflineService.instance
                .getString(R.string.background_setted), Toast.LENGTH_SHORT)
                .show();

        refreshDisplay();
    }

    /**
     * 依呼叫來源標示目前使用的背景<br>
     */
    @Override
    public final void onBackgroundLoaded(ExtendedChatRoom chatRoom) {
        switch (caller) {
            case 0:
                // The stored item is parsed with Integer.valueOf, so a non-numeric value throws
                // NumberFormatException.
                adapter.selectedPosition = Integer.valueOf(OfflineService
                        .getAppModel().chatMessageHandler.dataStore.getItem8());
                break;
            case 1:
            case 2:
                // The room's background JSON becomes a BackgroundSetting, and the grid index is
                // its last path segment without ".png". For example, "bg/3.png" gives "3.png",
                // then "3", then 3.
                BackgroundSetting setting = (BackgroundSetting) AppUtils.gson
                        .fromJson(chatRoom.getBackground(), BackgroundSetting.class);
                /** 由背景圖片的檔名取得編號 **/
                adapter.selectedPosition = Integer.valueOf(setting.backgroundPath
                        .split("/")[setting.backgroundPath.split("/").length - 1]
                        .replace(".png", ""));
                break;
            default:
                break;
        }
        // Redraws the grid in every case so the newly selected cell is highlighted.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onApplyBackground(ExtendedChatRoom chatRoom) {
        // The selected index is handed on as a string, so 4 becomes "4".
        String path = adapter.selectedPosition + "";
        switch (caller) {
            case 0:
                // Caller 0 stores the index in the notify config and shows no toast, unlike
                // callers 1 and 2.
                OfflineService.getAppModel().chatManager.updateNotifyConfig(path);
                break;
            case 1:
            case 2:
                chatRoom.applyBackground(path);
                Toast.makeText(
                        activity3,
                        OfflineService.instance.getString(R.string.background_setted),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        refreshDisplay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity3 = this;
        eventManager = (ConversationHandler) OfflineService.serviceLocator
                .getService(ConversationHandler.class);

        /** 取得呼叫來源 **/
        caller = getIntent().getExtras().getInt("caller");

        /** 初始化元件 **/
        panel = (LinearLayout) activity3.getLayoutInflater().inflate(
                R.layout.set_background_panel, null);
        ((TextView) panel.findViewById(R.id.tv_title))
                .setText(OfflineService.instance
                        .getString(R.string.choose_Background));
        saveButton = (Button) panel.findViewById(R.id.btn_SaveBackGound);
        // The listener receives this screen so that a click can reach its methods.
        saveButton.setOnClickListener(new SaveBackgroundClickListener(this));

        /** 提供圖片預覽 **/
        previewImages = new int[9];
        // The array index matches the file number checked below, so slot 3 pairs with accountKey +
        // "3".
        previewImages[0] = R.drawable.img_bg_preview_00;
        previewImages[1] = R.drawable.img_bg_preview_01;
        previewImages[2] = R.drawable.img_bg_preview_02;
        previewImages[3] = R.drawable.img_bg_preview_03;
        previewImages[4] = R.drawable.img_bg_preview_04;
        previewImages[5] = R.drawable.img_bg_preview_05;
        previewImages[6] = R.drawable.img_bg_preview_06;
        previewImages[7] = R.drawable.img_bg_preview_07;
        previewImages[8] = R.drawable.img_bg_preview_08;

        /** 準備相對應的背景選單 **/
        fileExists = new ArrayList();
        // mkdir creates only the last folder level, so a missing parent folder leaves it
        // uncreated.
        File bgFolder = new File(AppConfig.accountKey);
        if (bgFolder.exists() == false)
            bgFolder.mkdir();

        // Slot 0 is marked available without a file check. Slots 1 to 8 test a file whose name is
        // accountKey joined directly with the index, with no separator.
        fileExists.add(true);
        for (int index = 1; index < previewImages.length; index++) {
            if (new File(AppConfig.accountKey + index).exists())
                fileExists.add(true);
            else 
                fileExists.add(false);
        }

        adapter = new ChatBackgroundAdapter(activity3, previewImages,
                fileExists);
        gridView = (GridView) panel.findViewById(R.id.gv_BackGround);
        gridView.setAdapter(adapter);


        setView(panel);
    }

    @Override
    protected void onPause() {
        // Removing the listener here keeps callbacks from reaching a paused screen.
        super.onPause();

        /** 取消註冊聊天室更新事件接收器 **/
        eventManager.getChatRecords().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** 註冊聊天室更新事件接收器 **/
        eventManager.getChatRecords().addListener(this);

        /** 此時去取得所屬聊天室選擇的背景圖片 **/
        Message mapMsg = MessageFactory
                .create(11023);
        OfflineService.appModel.postToDataThread(mapMsg);
    }
}
