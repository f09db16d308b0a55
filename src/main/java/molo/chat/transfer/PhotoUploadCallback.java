/*
 * Handles the first of a photo's two uploads, the png, and on success starts the second upload of
 * the attachment file. A successful first response renames the local png to the name the server
 * assigned and records that name in picInfo. The attachment then goes up with
 * PhotoUploadCallback2, whose request replaces this one in the uploader's map.
 */
package molo.chat.transfer;

import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.http.task.RequestTask;
import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.upload.UploadTaskBase;

import java.io.File;

import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;

import org.json.JSONObject;

final class PhotoUploadCallback extends HttpCallback {
    final UploadTask owner;
    final MsgPicInfo picInfo;
    final File imageFile;
    final IFileMsgExtra fileInfo;
    final File attachmentFile;

    PhotoUploadCallback(UploadTask owner, MsgPicInfo picInfo, File imageFile, IFileMsgExtra fileInfo, File attachmentFile) {
        this.owner = owner;
        this.picInfo = picInfo;
        this.imageFile = imageFile;
        this.fileInfo = fileInfo;
        this.attachmentFile = attachmentFile;
    }

    @Override
    public final void onStart() {
        OfflineService.appModel.chatManager.sendMessageCount(owner.message.content,
                owner.message.messageId);
    }

    @Override
    public final void onError(int errCode) {
        String errString = "";
        // Codes 33 to 36 are only turned into names for the log; every code ends in the same
        // onError.
        switch (errCode) {
            case 33:
                errString = "ERROR_LENGTH_WRONG";
                break;
            case 34:
                errString = "ERROR_SD_NO_SPACE";
                break;
            case 35:
                errString = "ERROR_REQUEST_DELAG";
                break;
            case 36:
                errString = "ERROR_RESPONSE_FAILED";
                break;
        }
        Log.d("debug", "uploadPhoto aspect onError："+errString);
        owner.listener.onError(owner.message);
    }

    @Override
    public final void onSuccess(String response) {
        // If the stored request for this message was cancelled, the response is ignored and the
        // listener hears nothing more.
        if (owner.owner.uploadTasks.containsKey(owner.message.messageId) && ((RequestTask) owner.owner.uploadTasks.get(owner.message.messageId)).isCancelled()) {
            return;
        }
        if (response.isEmpty()) {
            owner.listener.onError(owner.message);
        } else {
            try {
                JSONObject json = new JSONObject(response);
                int result = json.getInt("resultCode");
                // resultCode 1 adopts the server's newname and moves the png to that name in the
                // same user directory, and 0 reports failure. Any other value keeps the old name
                // and still goes on to the attachment upload.
                if (result == 1) {
                    String name = json.getString("newname");
                    picInfo.name = name;
                    File file = new File(DataManager.deviceId + "person/" + OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + name);
                    imageFile.renameTo(file);
                } else if (result == 0) {
                    // Reading failMsg as an int throws if it is not one, and the catch then calls
                    // the same onError, so failure is reported once either way.
                    json.getInt("failMsg");
                    owner.listener.onError(owner.message);
                    return;
                }
            } catch (Exception e) {
                // Unparseable JSON, or a missing resultCode or newname, lands here, and the
                // attachment upload is not started.
                owner.listener.onError(owner.message);
                return;
            }
            MultipartBuilder requestBody = new MultipartBuilder();
            owner.addCommonFormFields(requestBody, "putfile", fileInfo.getFileName() + "", OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloid(),
                    OfflineService.instance.getAppModel().settingsManager.getUserInfo().getMoloKey());
            UploadTaskBase rTask = HttpRequester.uploadFile(
                    new PhotoUploadCallback2(this),
                    "https://fileserver.example/file_put.php",
                    attachmentFile.getPath(),
                    "uploadedfile",
                    requestBody);
            owner.owner.uploadTasks.put(owner.message.messageId, rTask);
        }
    }

    @Override
    public final void onCancel() {
        owner.listener.onFinish();
    }
}
