/*
 * Handles the second, pngFile upload started by VideoUploadCallback and reports the message's
 * final outcome to the UploadTask listener reached through parent.parent. A successful reply's
 * newname becomes the video info's file name and the new name of pngFile under the user's folder,
 * followed by onResponse. Progress, cancellation and errors go to onProgress, onFinish and
 * onError.
 */
package molo.chat.transfer;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.appc.OfflineService;

import org.json.JSONObject;

import gs.molo.moloapp.http.callback.HttpCallback;

final class VideoUploadResultCallback extends HttpCallback
{
    final VideoUploadCallback parent;

    VideoUploadResultCallback(VideoUploadCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void onProgress(int paramInt)
    {
        parent.parent.listener.onProgress(paramInt);
    }

    @Override
    public void onSuccess(String responseJson)
    {
        // Unlike the first stage, no uploadTasks cancel check runs before this reply is handled.
        if (!responseJson.isEmpty())
        {
            try
            {
                JSONObject response = new JSONObject(responseJson);
                if (response.getInt("resultCode") == 1) {
                    String fileName = response.getString("newname");
                    // A non-numeric newname throws here and the catch reports onError before any
                    // rename; a resultCode other than 0 or 1 makes no listener call.
                    this.parent.videoInfo.setFileName(Long.valueOf(fileName));
                    File file = this.parent.pngFile;
                    String path = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + fileName;
                    // With moloid 42 and newname "1001" pngFile moves to deviceId +
                    // "person/42/1001"; onResponse follows whether or not the rename succeeds.
                    file.renameTo(new File(path));
                    this.parent.parent.listener.onResponse();
                } else if (response.getInt("resultCode") == 0)
                {
                    response.getInt("failMsg");
                    this.parent.parent.listener.onError(this.parent.parent.message);
                }
            }
            catch (Exception e)
            {
                this.parent.parent.listener.onError(this.parent.parent.message);
            }
        }
        else
        {
            this.parent.parent.listener.onError(this.parent.parent.message);
        }
    }

    @Override
    public void onCancel() {
        parent.parent.listener.onFinish();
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
        Log.d("debug", "uploadVideo onError：" + errorMessage);
        parent.parent.listener.onError(parent.parent.message);
    }
}
