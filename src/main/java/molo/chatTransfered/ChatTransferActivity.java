/*
 * Lets the user pick up to ten contacts, groups or chats across three tabs. It then either hands
 * their chat room keys back to the caller or, for content shared from outside, sends that content
 * to each one. onCreate builds one TransferListFragment per tab. The selectedRooms list is the
 * shared state: row clicks add or remove rooms, every list redraw reads it to mark rows, and the
 * send button label tracks its size. Back and Cancel first clear a non-empty selection, and close
 * the screen only when nothing is selected.
 */
package molo.chatTransfered;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.messages.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.MessageInfo;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.image.ImageLoader;
import molo.main.MainActivity;
import molo.main.procFragmentActivity;
import molo.ser.chat.ContactBase;

public class ChatTransferActivity extends procFragmentActivity {
    /**
     * Set to this in onCreate and used as the context for the intents started after sending.
     */
    ChatTransferActivity activity = null;

    /**
     * Filled in onCreate with three fragments, modes 0 to 2, in the same order as the tab titles
     * of TransferPagerAdapter.
     */
    List fragments = null;

    private Button sendButton = null;
    private Button cancelButton = null;

    /**
     * Holds ContactBase objects; RoomItemClickListener limits it to ten entries, and the adapters
     * read it to draw check marks.
     */
    List selectedRooms = new ArrayList();

    public ImageLoader helper;

    View.OnClickListener buttonListener =
            new SendCancelClickListener(this);

    /**
     * Appends the count to the send label, so three selected rooms give the label followed by (3);
     * the button is disabled while nothing is selected.
     */
    final void updateSendButton() {
        String text = getString(R.string.string_btn_Send);

        int count = selectedRooms.size();
        if (count > 0) text += "(" + count + ")";

        sendButton.setText(text);
        sendButton.setEnabled(selectedRooms.size() > 0);
    }

    // Updates the send button and returns the live list of selected rooms.
    public final List refreshBroadcastVisibility() {
        updateSendButton();
        return selectedRooms;
    }

    /**
     * Runs only when the intent carries the external flag, and the type extra must be present
     * since equals is called on it. TEXT sends the content string as one message per room. Any
     * other type reads content as a list of file paths and posts one file message per path per
     * room, so two rooms and three files post six messages.
     */
    public final void sendContent(ArrayList<String> rooms) {
        // the looked-up service is not used here
        OfflineService.serviceLocator.getService(ConversationHandler.class);

        if (getIntent().getStringExtra("type").equals("TEXT")) {
            String text = getIntent().getStringExtra("content");
            for (String roomId : rooms) {
                MessageInfo info = new MessageInfo();

                info.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
                info.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
                info.status = 1;
                info.senderAvatar = text;
                Message msg = MessageFactory.createTextMessage(11009,roomId,info);
                OfflineService.appModel.postToDataThread(msg);
            }
        } else {
            ArrayList<String> uris =
                    getIntent().getStringArrayListExtra("content");
            int msgTpye = 0;
            for (String roomId : rooms)
            {
                for (int i = 0;i < uris.size();i++) {
                    File file = new File(uris.get(i));
                    String suffix = file.getName();
                    // Takes the text after the last dot in lower case, so photo.JPG gives jpg; for
                    // a name with no dot, lastIndexOf gives -1, so the whole name is used.
                    suffix = suffix.substring(suffix.lastIndexOf(".") + 1,
                            suffix.length()).toLowerCase();

                    // Image extensions pick type 11015; otherwise the guessed MIME type picks
                    // 11016 for the three listed video types and 11017 for anything else.
                    if (suffix.equals("jpg") || suffix.equals("png")
                            || suffix.equals("bmp") || suffix.equals("jpeg")
                            || suffix.equals("gif")) {
                        msgTpye = 11015;
                    } else {
                        String mimeType =
                                AppUtils.guessContentType(uris.get(i));
                        if (mimeType.equals("video/mp4")
                                || mimeType.equals("video/x-ms-wmv")
                                || mimeType.equals("video/3gpp"))
                            msgTpye = 11016;
                        else msgTpye = 11017;
                    }

                    Message msg = MessageFactory.createFileMessage(msgTpye,roomId,uris.get(i),256,256,false);
                    OfflineService.appModel.postToDataThread(msg);
                }
            }
        }

        // A single target opens its chat history with request code 3, which onActivityResult turns
        // into the return to the main screen; several targets go to the main screen right away.
        if (rooms.size() == 1) {// 跳到一个房间
            String roomId = rooms.get(0);
            Intent intent = new Intent();
            intent.setClass(activity,ChatHistoryActivity.class);
            intent.putExtra("roomid",roomId);
            activity.startActivityForResult(intent,3);
        } else {
            // Both return paths bring an existing MainActivity forward with the same extras,
            // selecting fragment 1.
            Intent intent = new Intent();
            intent.setClass(activity,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("selFragment",1);
            intent.putExtra("isPassInputPass",true);
            activity.startActivity(intent);
            finish();
        }
    }

    public final void addSelectedRoom(ContactBase room) {
        selectedRooms.add(room);
        updateSendButton();
    }
    public final void refreshFragments() {
        for (TransferListFragment fragment : (List<TransferListFragment>) this.fragments)
            fragment.refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,
                                    Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Only the chat history opened by sendContent uses request code 3; other results are left
        // to the superclass.
        if (requestCode == 3) {
            Intent intent = new Intent();
            intent.setClass(activity,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("selFragment",1);
            intent.putExtra("isPassInputPass",true);
            activity.startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        boolean shouldFinished = false;
        // The first back press clears the selection and redraws every tab; a second one, with
        // nothing selected, closes the screen.
        if (this.selectedRooms.size() > 0) {
            this.selectedRooms.clear();
            updateSendButton();
            refreshFragments();
        } else {
            shouldFinished = true;
        }
        if (shouldFinished) activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        helper = new ImageLoader(this);
        // Replaces the list built by the field initializer, so the selection starts empty each
        // time the activity is created.
        this.selectedRooms = new ArrayList();
        this.fragments = new ArrayList();
        // Fragments are built before the pager adapter is set, because
        // TransferPagerAdapter.getItem reads them by position.
        for (int i = 0;i < 3;i++)
            fragments.add(TransferListFragment.newInstance(activity,i));

        View contentView =
                getLayoutInflater()
                        .inflate(R.layout.chat_transfered_activity,null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setText(R.string.title_SelectTransfers);

        this.sendButton = (Button) contentView.findViewById(R.id.btn_Send);
        this.sendButton.setOnClickListener(this.buttonListener);

        this.cancelButton = (Button) contentView.findViewById(R.id.btn_Cancel);
        this.cancelButton.setOnClickListener(this.buttonListener);

        ViewPager fragmentsPager =
                (ViewPager) contentView.findViewById(R.id.v4_pager);
        fragmentsPager.setAdapter(new TransferPagerAdapter(this,
                getSupportFragmentManager()));

        PagerSlidingTabStrip pagerSlidingTabStrip =
                (PagerSlidingTabStrip) contentView
                        .findViewById(R.id.tabStrip);
        // The tab strip takes its titles from the pager adapter's getPageTitle.
        pagerSlidingTabStrip.setViewPager(fragmentsPager);

        this.setContentView(contentView);
    }
}
