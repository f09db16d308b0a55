/*
 * Shows the photos of one chat room full screen in a swipeable pager, opened on a given message,
 * with buttons to save or forward the current picture. onCreate builds the views and posts a
 * request to the data thread with the room ID and message ID. Between onResume and onPause the
 * activity is registered on the message store as a PhotoListListener, and showPhotoList binds the
 * delivered LazyList to the pager. The current position survives recreation through the
 * saved-state bundle. The list is closed when it is replaced and on destroy.
 */
package molo.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.controller.chat.listener.PhotoListListener;
import gs.molo.moloapp.controller.media.MediaManager;
import gs.molo.moloapp.messages.MessageFactory;

import java.io.File;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;

/**
 * 大图预览，可多张滑动查看
 */

public class ChatPhotoDetailActivity extends moloActivity implements PhotoListListener, Callback {
    /**
     * 图片数量的textview
     */
    TextView imageCountView;
    /**
     * Created in onCreate but attached to the pager only in showPhotoList, so the pager stays
     * empty until a list arrives.
     */
    public ImagePagerAdapter adapter;

    int initialIndex = -1;
    /**
     * 当前显示的位置
     */
    public int currentPosition = -1;
    public MyViewPager viewPager;
    public TouchInterceptListener callbackListener;

    /**
     * 当前页面的聊天室
     */
    public ExtendedChatRoom chatRoom;
    /**
     * The activity owns this lazily loaded list. It must be closed when replaced or when the
     * activity is destroyed.
     */
    public LazyList photoList;

    ConversationHandler chatService;
    private long messageId;
    private FrameLayout panelView;
    private Button saveButton;
    private Button transButton;
    View.OnClickListener saveClickListener;
    View.OnClickListener transClickListener;
    private FrameLayout bottomPanel;
    public Dialog dialog;
    ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Every listener receives this activity so it can reach the pager, the current position and
     * the dialog.
     */
    public ChatPhotoDetailActivity() {
        this.callbackListener = new PhotoTouchGuard(this);
        this.saveClickListener = new SaveImageClickListener(this);
        this.transClickListener = new ForwardImageClickListener(this);
        this.pageChangeListener = new PhotoPageChangeListener(this);
    }

    @Override
    public final void showPhotoList(LazyList photoList, int index) {
        // Replacement and close are serialised, so a second delivery cannot close a list that is
        // being swapped in at the same moment. When a different list arrives, the old one is
        // closed before the new one is stored.
        synchronized (this) {
            if (this.photoList == null || this.photoList.equals(photoList)) {
                this.photoList = photoList;
            } else {
                this.photoList.close();
            }
            this.photoList = photoList;
        }
        // The index is used only on the first delivery. Example: after a rotation restores
        // position 2, a later call with index 0 still shows the third photo.
        if (this.currentPosition == -1) {
            this.currentPosition = index;
        }
        // The counter is 1-based. Position 2 in a list of 5 reads "3/5".
        this.imageCountView.setText((this.currentPosition + 1) + "/" + this.photoList.size());
        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(this.currentPosition);
        // The page listener is attached after setCurrentItem, so the initial jump does not go
        // through it.
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9:
                // finish() only schedules closing, so execution continues into the case 10 check
                // with the same resultCode.
                setResult(RESULT_OK, data);
                finish();
                // 继续执行 case 10
            case 10:
                if (resultCode == 2) {
                    String savePath = data.getStringExtra("savepath");

                    Uri uri;
                    File imgFile = new File(savePath);
                    uri = Uri.fromFile(imgFile);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", imgFile);
                    }
                    //发送一个Intent,数据是imgFile创建的uri，更新相册
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    MediaManager.notifyImageSaved(ChatPhotoDetailActivity.this);
                }
                break;
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                // Failures setting this window flag are ignored, so the viewer still opens without
                // it.
                this.getWindow().setFlags(16777216, 16777216);
            }
        } catch (Exception e) {
        }
        this.chatService = (ConversationHandler) OfflineService.serviceLocator.getHandler(ConversationHandler.class);
        this.panelView =  (FrameLayout) this.getLayoutInflater().inflate(R.layout.chat_sendimage_preview_panel, null);
        this.setView(this.panelView);
        this.imageCountView = (TextView) this.panelView.findViewById(R.id.tv_ImageCount);
        this.viewPager = (MyViewPager)this.panelView.findViewById(R.id.myviewpager);
        this.saveButton = (Button)this.panelView.findViewById(R.id.btn_SaveImage);
        this.transButton = (Button)this.panelView.findViewById(R.id.btn_transImage);
        this.bottomPanel = (FrameLayout)this.panelView.findViewById(R.id.fl_halfbottom);
        this.saveButton.setOnClickListener(this.saveClickListener);
        this.transButton.setOnClickListener(this.transClickListener);

        this.dialog = new Dialog(this, R.style.dialog);
        this.adapter = new ImagePagerAdapter(this);

        final Bundle extras = this.getIntent().getExtras();
        final String roomID = extras.getString("roomid");
        this.messageId = extras.getLong("msgID");
        this.chatRoom = OfflineService.getAppModel().chatManager.getChatRoomById(roomID);
        Message message;
        // The request carries the room ID and the opened message ID to the data thread. The photo
        // list is expected back through the PhotoListListener callback.
        message = MessageFactory.create(11018, chatRoom.getChatRoomID(), messageId);

        OfflineService.appModel.postToDataThread(message);
        // The adapter gets the bottom panel height, so images can be positioned relative to the
        // button bar.
        adapter.setPosition(bottomPanel.getLayoutParams().height);
        Log.d("debug","onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory bitmaps so full-size photos do not stay cached after the viewer
        // closes.
        Glide.get(this).clearMemory();
        Log.d("debug", "onDestroy");
        // No list was ever delivered, so there is nothing to close.
        if (this.photoList == null) {
            return;
        }
        this.photoList.close();
        this.photoList = null;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here, paired with addListener in onResume, means list callbacks arrive
        // only while the activity is in the foreground.
        chatService.getMessageStore().removeListener(this);
        Log.d("debug","onPause");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentPosition = savedInstanceState.getInt("nowPosition");
        Log.d("debug","onRestoreInstanceState:"+currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        chatService.getMessageStore().addListener(this);
        Log.d("debug","onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "nowPosition" and read back in onRestoreInstanceState before any new list
        // delivery, as described for currentPosition.
        outState.putInt("nowPosition",currentPosition);
        Log.d("debug","onSaveInstanceState:"+currentPosition);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("debug","onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("debug","onStop");
    }
}
