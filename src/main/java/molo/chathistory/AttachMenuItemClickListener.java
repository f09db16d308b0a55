/*
 * Handles a tap on one cell of the attachment grid. If the cell has an icon, the flipper panel is
 * first advanced and hidden and the pending back action is cleared. The cell's position then picks
 * what runs: positions 0, 2 and 3 open MultimediaDetailActivity with Type 1, 4 or 3 and the room
 * ID. Position 1 starts the camera, 4 resumes a call or switches chat mode, 5 opens the map and 6
 * opens member selection. The request codes 3, 11, 5, 2, 6 and 7 all differ, so each returning
 * result can be matched to the cell that launched it.
 */
package molo.chathistory;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.choosemember.ChooseMemberActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.map.MapActivity;
import molo.voice.ChatLauncher;

final class AttachMenuItemClickListener
        implements AdapterView.OnItemClickListener {
    final ChatChoicePanel chatHistoryGridHolder;
    AttachMenuItemClickListener(ChatChoicePanel chatHistoryGridHolder) {
        this.chatHistoryGridHolder = chatHistoryGridHolder;
    }
    public final void onItemClick(AdapterView<?> arg0, View arg1, int position,
                             long arg3) {
        // Only cells with an icon close the panel here; a cell whose icon is null still goes on to
        // the switch below.
        if(chatHistoryGridHolder.icons[position]!=null) {
            chatHistoryGridHolder.activity.changeTypeFlipper.showNext();
            chatHistoryGridHolder.activity.changeTypeFlipper.setVisibility(View.GONE);
            chatHistoryGridHolder.activity.backAction = null;
        }

        // Positions above 6 match no case, so they do nothing beyond the panel handling above.
        switch (position) {
            case 0:
                Intent intent_photo = new Intent();
                intent_photo.setClass(chatHistoryGridHolder.activity, MultimediaDetailActivity.class);
                intent_photo.putExtra("Type", 1);
                intent_photo.putExtra("roomID", chatHistoryGridHolder.activity.roomInfo.getChatRoomID());
                chatHistoryGridHolder.activity.startActivityForResult(intent_photo, 3);
                break;
            case 1:
                Log.e("", "拍攝照片鈕");
                Intent intentPic = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    intentPic.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", new File(AppConfig.regionKey)));
                } else {
                    intentPic.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(AppConfig.regionKey)));
                }
                chatHistoryGridHolder.activity.startActivityForResult(intentPic, 11);
                break;

            case 2:
                Intent intent_video = new Intent();
                intent_video.setClass(chatHistoryGridHolder.activity, MultimediaDetailActivity.class);
                intent_video.putExtra("Type", 4);
                intent_video.putExtra("roomID", chatHistoryGridHolder.activity.roomInfo.getChatRoomID());
                chatHistoryGridHolder.activity.startActivityForResult(intent_video, 5);

                break;
            case 3:
                Intent intent_VideoCapture = new Intent();
                intent_VideoCapture.setClass(chatHistoryGridHolder.activity, MultimediaDetailActivity.class);
                intent_VideoCapture.putExtra("Type", 3);
                intent_VideoCapture.putExtra("roomID", chatHistoryGridHolder.activity.roomInfo.getChatRoomID());
                chatHistoryGridHolder.activity.startActivityForResult(intent_VideoCapture, 2);
                break;

            case 4:

                // A call that is already running is brought back to the screen. Otherwise the back
                // action is set to fileAction before the switch to mode 10001.
                if (ChatLauncher.isCallActive()){
                    ChatLauncher.resumeCall(chatHistoryGridHolder.activity);
                }else {
                    chatHistoryGridHolder.activity.backAction = chatHistoryGridHolder.activity.fileAction;
                    chatHistoryGridHolder.activity.setChatMode(10001);
                }

                break;
            case 5:

                Intent intentMap = new Intent();
                intentMap.setClass(chatHistoryGridHolder.activity, MapActivity.class);
                intentMap.putExtra("openMapType", 1);	//用來放入取得哪一種地圖
                chatHistoryGridHolder.activity.startActivityForResult(intentMap, 6);
                break;
            case 6:
                Intent intent = new Intent();
                intent.setClass(chatHistoryGridHolder.activity, ChooseMemberActivity.class);//移動到ChooseMemberActivity
                // Mode 3 and the room ID tell ChooseMemberActivity what to do; its result comes
                // back under request code 7.
                intent.putExtra("mode", 3);
                intent.putExtra("roomID", chatHistoryGridHolder.activity.roomInfo.getChatRoomID());
                chatHistoryGridHolder.activity.startActivityForResult(intent, 7);

                break;
        }
    }
}
