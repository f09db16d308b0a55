package molo.emotion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.EventDispatcher;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;

/**
 * The sticker store: every pack that can still be downloaded, one row each (EmotionStoreAdapter);
 * a row opens the pack's pre-download screen. The list is fetched again each time the screen
 * opens, and the button at the top leads to the stickers already owned.
 */
public class EmotionStoreActivity extends moloActivity {
    EmotionStoreActivity activity;
    ListView storeList;
    ProgressBar loadingBar;
    Button myEmotionButton;
    EmotionStoreAdapter adapter;
    EventDispatcher emotionStore;
    final Handler handler = new Handler();
    final StoreEventListener eventListener = new StoreEventListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.emotionstore_activity, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_EmotionSet));
        this.storeList = (ListView) rootView.findViewById(R.id.lv_EmotionStore);
        this.loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        this.myEmotionButton = (Button) rootView.findViewById(R.id.btn_MyEmotion);
        this.myEmotionButton.setOnClickListener(new MyEmotionButtonListener(this));
        this.adapter = new EmotionStoreAdapter(this);
        this.storeList.setAdapter(this.adapter);
        this.emotionStore = OfflineService.serviceLocator.getEventDispatcher();
        this.emotionStore.addCallback(this.eventListener);
        setView(rootView);
        this.loadingBar.setVisibility(View.VISIBLE);
        // The store list is requested after onCreate returns; the loading bar shows until
        // refreshList hides it.
        this.handler.post(new StoreRefreshTask(this));
    }

    @Override
    protected void onDestroy() {
        // Without this the dispatcher keeps calling a finished screen.
        this.emotionStore.removeCallback(this.eventListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pack may have been downloaded on the pre-download screen (1) or removed on the
        // my-stickers screens (999).
        refreshList();
    }

    /**
     * Shows the store list as the sticker manager now has it.
     */
    public final void refreshList() {
        // Any refresh ends the loading state, whichever event caused it.
        this.loadingBar.setVisibility(View.GONE);
        this.adapter.notifyDataSetChanged();
    }

    /** Opens the packs already owned; finishing that screen comes back here. */
    static final class MyEmotionButtonListener implements View.OnClickListener {
        final EmotionStoreActivity activity;

        MyEmotionButtonListener(EmotionStoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(this.activity, MyEmotionActivity.class);
            intent.putExtra("fromSetting", false);
            // Request 999; onActivityResult refreshes the store on return regardless of the
            // result.
            this.activity.startActivityForResult(intent, 999);
        }
    }

    /** The store's share of the sticker events. */
    static final class StoreEventListener implements EmotionEventListener {
        final EmotionStoreActivity activity;

        StoreEventListener(EmotionStoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onStateEvent(Message message) {
            this.activity.refreshList();
        }

        @Override
        public final void onPause() {
            this.activity.refreshList();
        }

        @Override
        public final void onDestroy() {
            // Ends the loading state with a failure toast; the list keeps what it showed.
            this.activity.loadingBar.setVisibility(View.GONE);
            Toast.makeText(this.activity, OfflineService.instance.getString(R.string.download_Fail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onMessageEvent(Message message) {
            this.activity.refreshList();
        }

        @Override
        public final void onResume() {
        }
    }
}
