/*
 * Callback for the main activity's handler that finishes outgoing sends, keyed by message code.
 * Code 1 sends the activity's text to every recipient on a worker thread. Code 2 moves the file at
 * AppConfig.langKey (and, for pictures and videos, its thumbnail) into the user's folder and
 * queues it with the file transfer manager. Code 3 sends a prepared MessageInfo to every recipient
 * on a worker thread. Code 4 closes the progress dialog and shows a success toast. The worker
 * tasks read the activity's chatRoomKey and post code 4 to its uiHandler after their loops.
 */
package molo.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import gs.molo.moloapp.model.DataManager;
import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgBaseFileInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppConfig;
import molo.util.CommonUtils;

/**
 * 处理文件发送后、文件数据传输到服务器后向指定的目标发送数据包<br />
 * 处理发送的文件、图片、视频、群发
 */
final class FileSendHandler implements Handler.Callback {

    final MainActivity activity;

    FileSendHandler(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final boolean handleMessage(Message msg) {

        switch (msg.what) {

            case 1: // 群发消息
                new Thread(new SendToMembersTask(this)).start();
                break;

            case 2: // 处理发送的文件
                // tmp is the local time plus 10. The main file is named tmp and any thumbnail tmp
                // - 10, so the two names differ within one folder. For example, local time 5000
                // gives file 5010 and thumbnail 5000.
                long tmp = CommonUtils.toLocalTime(new Date().getTime()) + 10;
                // The target path is deviceId + "person/" + own moloid + "/" + tmp. f2 is the
                // source file, and its original name is kept as realName for files and videos.
                String userDir = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + tmp;
                File f = new File(userDir);
                File f2 = new File(AppConfig.langKey);
                String fileName = f2.getName();
                // If renameTo fails, nothing is queued and the progress dialog closes.
                if (!f2.renameTo(f)) {
                    this.activity.hideProgress();
                    break;
                }
                // readTime on the shared dataHolder holds the sender's moloid. It also forms the
                // pendingDownloads key below.
                this.activity.dataHolder.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();

                MsgBaseFileInfo mInfo = null;

                // dataType 2 is sent as a picture, 6 as a video, and any other value as a plain
                // file. The same code is written to dataHolder.status.
                if (this.activity.dataType == 2) {

                    // The thumbnail at AppConfig.regionKey moves to the tmp - 10 name. For
                    // pictures, fileSize holds the main file's length and size holds the
                    // thumbnail's length.
                    File f1 = new File(AppConfig.regionKey);
                    userDir = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + (tmp - 10L);
                    File f3 = new File(userDir);
                    f1.renameTo(f3);
                    this.activity.dataHolder.status = 2;
                    MsgPicInfo picInfo = new MsgPicInfo();
                    mInfo = picInfo;
                    picInfo.dir = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
                    picInfo.fileName = tmp;
                    picInfo.fileSize = (int) f.length();

                    picInfo.size = (int) f3.length();
                    picInfo.name = String.valueOf(tmp - 10L);

                } else if (this.activity.dataType == 6) {

                    // Uses the same thumbnail move as for pictures. For video, the thumbnail goes
                    // to thumbnailName and thumbnailSize, and the source's original name goes to
                    // realName.
                    File f1 = new File(AppConfig.regionKey);
                    userDir = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + (tmp - 10L);
                    File f3 = new File(userDir);
                    f1.renameTo(f3);
                    this.activity.dataHolder.status = 6;
                    MsgVideoInfo videoInfo = new MsgVideoInfo();
                    mInfo = videoInfo;
                    videoInfo.dir = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
                    videoInfo.fileName = tmp;
                    videoInfo.fileSize = (int) f.length();

                    videoInfo.thumbnailName = String.valueOf(tmp - 10L);
                    videoInfo.thumbnailSize = (int) f3.length();
                    videoInfo.realName = fileName;

                } else {

                    this.activity.dataHolder.status = 4;
                    MsgFileInfo fileInfo = new MsgFileInfo();
                    mInfo = fileInfo;
                    fileInfo.dir = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
                    fileInfo.fileName = tmp;
                    fileInfo.fileSize = (int) f.length();
                    fileInfo.realName = fileName;

                }

                // dataHolder carries the built info and is marked isDeleted = true. Case 3 sets
                // isDeleted back to false on the message it sends.
                this.activity.dataHolder.extraInfo = mInfo;
                this.activity.dataHolder.isDeleted = true;

                // This cast requires each of the three info types to implement IFileMsgExtra.
                IFileMsgExtra extraInfo = (IFileMsgExtra) this.activity.dataHolder.extraInfo;
                OfflineService.getAppModel();

                // The transfer is registered in pendingDownloads under "u" + moloid + "_" +
                // fileName with value 0 before the holder is enqueued.
                OfflineService.getAppModel().fileTransferManager.pendingDownloads.put("u" + this.activity.dataHolder.readTime + "_" + extraInfo.getFileName(), 0);

                OfflineService.getFileTransferManager().enqueue(this.activity.dataHolder);
                break;

            case 3: // 发送文件, 子线程发送消息
                // msg.obj must be an Object[] whose first element is the MessageInfo to send. Any
                // other shape throws ClassCastException here.
                MessageInfo messageInfo = (MessageInfo) ((Object[]) msg.obj)[0];
                messageInfo.isDeleted = false;
                new Thread(new SendFileTask(this, messageInfo)).start();
                break;

            // Code 4 is what SendFileTask and SendToMembersTask post when their loops end. It runs
            // on the handler's thread, where the dialog and toast calls are made.
            case 4: // 群发

                this.activity.hideProgress();
                Toast.makeText(this.activity.activity, this.activity.getString(R.string.send_Success), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;

        }

        // Every code, including unknown ones, is reported as handled.
        return true;

    }


}
