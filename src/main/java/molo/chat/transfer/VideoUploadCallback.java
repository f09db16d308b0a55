/*
 * Handles the first of two uploads for a video message of an UploadTask. After a usable reply it
 * records the returned name with setPngName, renames file, and then uploads pngFile with
 * VideoUploadResultCallback, which finishes the message. The owner's uploadTasks map, keyed by
 * message id, is read to drop replies for a cancelled message and then receives the second
 * request's handle. Errors, empty or unreadable replies and resultCode 0 stop the chain with
 * onError.
 */
package molo.chat.transfer;

import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.chat.MsgVideoInfo;
import molo.appc.OfflineService;

import org.json.JSONObject;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.http.callback.CancellableTask;
import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.http.request.UploadHandle;

final class VideoUploadCallback extends HttpCallback
{
    final UploadTask parent;
    final MsgVideoInfo videoInfo;
    final File file;
    final File pngFile;

    VideoUploadCallback(UploadTask parent, MsgVideoInfo info, File file, File pngFile)
    {
        this.parent = parent;
        this.videoInfo = info;
        this.file = file;
        this.pngFile = pngFile;
    }

    /**
     * Only this first request sends the message count at start, and only the second forwards
     * progress, since this class does not override onProgress.
     */
    @Override
    public void onStart()
    {
        OfflineService.appModel.chatManager.sendMessageCount(parent.message.content, parent.message.messageId);
    }

    @Override
    public void onSuccess(String responseJson)
    {
        // nothing more to do once this message's upload was cancelled
        if ((this.parent.owner.uploadTasks.containsKey(parent.message.messageId)) && (((CancellableTask) this.parent.owner.uploadTasks.get(parent.message.messageId)).isCancelled())) {
            // Only a stored task that reports isCancelled stops here; a message with no entry in
            // uploadTasks is processed normally.
            return;
        }
        if (!responseJson.isEmpty())
        {
            try
            {
                JSONObject response = new JSONObject(responseJson);
                // A resultCode other than 0 or 1 skips both branches and still starts the second
                // upload, with no new png name.
                if (response.getInt("resultCode") == 1) {
                    String fileName = response.getString("newname");
                    // With moloid 42 and newname "1001" file moves to deviceId + "person/42/1001";
                    // no listener call is made at this stage.
                    this.videoInfo.setPngName(fileName);
                    File file = this.file;
                    String path = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + fileName;
                    file.renameTo(new File(path));

                } else if (response.getInt("resultCode") == 0)
                {
                    response.getInt("failMsg");
                    this.parent.listener.onError(this.parent.message);
                    return;
                }
            }
            catch (Exception e)
            {
                this.parent.listener.onError(this.parent.message);
                return;
            }
        }
        else
        {
            this.parent.listener.onError(this.parent.message);
            return;
        }
        // The second upload starts only after a reply that was not empty and reported no error.
        MultipartBuilder requestBuilder = new MultipartBuilder();
        // The name sent is the video info's current file name; the second reply replaces it
        // through setFileName.
        String fileName = "" + this.videoInfo.getFileName();
        long moloId = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        // UploadTask.addCommonFormFields fills in the putfile type, the name above, and the user's
        // moloid and molokey.
        UploadTask.addCommonFormFields(requestBuilder, "putfile", fileName, moloId, OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey());
        UploadHandle uploadTask = HttpRequester.upload(new VideoUploadResultCallback(this), "https://files.example/app/FileServerPut.php", pngFile.getPath(), "uploadedfile", requestBuilder);
        // Stored under the same message id that the cancel check at the top of onSuccess reads.
        this.parent.owner.uploadTasks.put(this.parent.message.messageId, uploadTask);
    }

    @Override
    public void onCancel() {
        parent.listener.onFinish();
    }

    @Override
    public void onError(int paramInt)
    {
        String errorMessage="";
        switch (paramInt)
        {
            case 33:
                errorMessage="ERROR_LENGTH_WRONG";
                break;
            case 34:
                errorMessage="ERROR_SD_NO_SPACE";
                break;
            case 35:
                errorMessage="ERROR_REQUEST_DELAG";
                break;
            case 36:
                errorMessage="ERROR_RESPONSE_FAILED";
                break;
        }
        Log.d("debug", "uploadVideo aspect onError：" + errorMessage);
        parent.listener.onError(parent.message);
    }
}
