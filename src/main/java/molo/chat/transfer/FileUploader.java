/*
 * Uploads a chat message's local media to the file server, and the message type decides how many
 * files go up and in what order. Each case checks that the needed files exist in the signed-in
 * user's directory, builds the common form fields, and starts the request with a type-specific
 * callback. It then stores the request by message id so cancelUpload can reach it. Photos send
 * their png first, and PhotoUploadCallback then sends the attachment and replaces the stored
 * request.
 */
package molo.chat.transfer;

import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.http.task.RequestTask;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.upload.UploadTaskBase;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.appc.OfflineService;

public final class FileUploader extends SslHttpClient {
    ConcurrentHashMap uploadTasks;

    public FileUploader() {
        this.uploadTasks = new ConcurrentHashMap();
    }

    /**
     * Cancels the stored request for this id but leaves the entry in the map. Unknown ids are
     * ignored.
     */
    public final void cancelUpload(long keyId) {
        Log.i("ChatHistoryActivity", "上傳檔案取消:" + keyId);
        synchronized (this) {
            if (this.uploadTasks.get(keyId) != null) {
                HttpRequester.cancelTask((RequestTask) this.uploadTasks.get(keyId));
            }
        }
    }

    /**
     * If SSL registration fails, the listener gets onError, no UploadTask is made and onStart
     * never fires. Otherwise the UploadTask constructor registers the pending key and fires
     * onStart before any file check. A message type other than 2, 3, 4 or 6 then uploads nothing
     * and reports no error.
     */
    public final void upload(TransferListener listener, MessageInfo data) {
        if (!registerSslScheme()) {
            listener.onError(data);
            Log.i("ChatHistoryActivity", "SSL認證檔載入失敗");
        } else {
            UploadTask task = new UploadTask(this, listener, data);
            switch (task.message.status) {
                case 2: {
                    // picInfo, fileInfo and imgTypeInfo are three casts of the same extraInfo
                    // object, so that object must implement all three types.
                    MsgPicInfo picInfo = (MsgPicInfo) task.message.extraInfo;
                    IFileMsgExtra fileInfo = (IFileMsgExtra) task.message.extraInfo;
                    MsgImgTypeInterface imgTypeInfo = (MsgImgTypeInterface) task.message.extraInfo;
                    // Local files live at deviceId + "person/" + the user's moloid + "/" + name.
                    // Both the png and the main file must exist, or the listener gets onError and
                    // nothing is stored.
                    File picFile = new File(DataManager.deviceId + "person/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + imgTypeInfo.getPngName());
                    File file = new File(DataManager.deviceId + "person/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + fileInfo.getFileName());
                    if (!picFile.exists() || !file.exists()) {
                        task.listener.onError(task.message);
                        return;
                    }
                    MultipartBuilder multipartBuilder = new MultipartBuilder();
                    // savename is the png name; appending "" turns a null name into the text
                    // "null" rather than failing.
                    task.addCommonFormFields(multipartBuilder,
                            "putfile",
                            imgTypeInfo.getPngName() + "",
                            OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid(),
                            OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey());
                    // Only the png is sent here. The main file is sent from
                    // PhotoUploadCallback.onSuccess, which overwrites this map entry with the
                    // second request.
                    UploadTaskBase rTask = HttpRequester.uploadFile(
                            new PhotoUploadCallback(task, picInfo, picFile, fileInfo, file),
                            "https://fileserver.example/file_put.php",
                            picFile.getPath(),
                            "uploadedfile",
                            multipartBuilder);
                    // The key is messageId, the id that cancelUpload and remove expect; downloads,
                    // by contrast, are keyed by sendTime.
                    task.owner.uploadTasks.put(task.message.messageId, rTask);
                    break;
                }
                // Voice messages go up in a single request, with savename set to the file name,
                // and generic files (type 4) follow the same pattern.
                case 3: {
                    IFileMsgExtra voiceInfo = (IFileMsgExtra) task.message.extraInfo;
                    File voiceFile = new File(DataManager.deviceId + "person/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + voiceInfo.getFileName());
                    if (!voiceFile.exists()) {
                        task.listener.onError(task.message);
                        return;
                    }
                    MultipartBuilder requestBody = new MultipartBuilder();
                    task.addCommonFormFields(requestBody,
                            "putfile",
                            voiceInfo.getFileName() + "",
                            OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid(),
                            OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey());
                    UploadTaskBase rTask = HttpRequester.uploadFile(
                            new VoiceUploadCallback(task, voiceInfo, voiceFile),
                            "https://fileserver.example/file_put.php",
                            voiceFile.getPath(),
                            "uploadedfile",
                            requestBody);
                    task.owner.uploadTasks.put(task.message.messageId, rTask);
                }
                break;
                case 4: {
                    IFileMsgExtra fileInfo = (IFileMsgExtra) task.message.extraInfo;
                    File file = new File(DataManager.deviceId + "person/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + fileInfo.getFileName());
                    if (!file.exists()) {
                        task.listener.onError(task.message);
                        return;
                    }
                    MultipartBuilder requestBody = new MultipartBuilder();
                    task.addCommonFormFields(requestBody,
                            "putfile",
                            fileInfo.getFileName() + "",
                            OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid(),
                            OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey());
                    UploadTaskBase rTask = HttpRequester.uploadFile(
                            new FileUploadCallback(task, fileInfo, file),
                            "https://fileserver.example/file_put.php",
                            file.getPath(),
                            "uploadedfile",
                            requestBody);
                    task.owner.uploadTasks.put(task.message.messageId, rTask);
                    break;
                }
                case 6: {
                    // Video, like a photo, needs both its png and the video file to be present.
                    // The png is the file sent here, and VideoUploadCallback receives both files.
                    MsgVideoInfo videoInfo = (MsgVideoInfo) task.message.extraInfo;
                    MsgImgTypeInterface imgTypeInfo = (MsgImgTypeInterface) task.message.extraInfo;
                    File t = new File(DataManager.deviceId + "person/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + imgTypeInfo.getPngName());
                    File file = new File(DataManager.deviceId + "person/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + videoInfo.getFileName());
                    if (!t.exists() || !file.exists()) {
                        task.listener.onError(task.message);
                        return;
                    }
                    MultipartBuilder multipartBuilder = new MultipartBuilder();
                    task.addCommonFormFields(multipartBuilder,
                            "putfile",
                            imgTypeInfo.getPngName() + "",
                            OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid(),
                            OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey());
                    UploadTaskBase rTask = HttpRequester.uploadFile(
                            new VideoUploadCallback(task, videoInfo, t, file),
                            "https://fileserver.example/file_put.php",
                            t.getPath(),
                            "uploadedfile",
                            multipartBuilder);
                    task.owner.uploadTasks.put(task.message.messageId, rTask);
                    break;
                }
            }
        }

    }

    /**
     * Called separately from cancelUpload, which only cancels. An absent id is a no-op.
     */
    public final void remove(long keyId) {
        if (uploadTasks.containsKey(keyId)) {
            uploadTasks.remove(keyId);
        }
    }
}
