/*
 * Reports the outcome of a photo upload belonging to a PhotoUploadCallback to that callback's
 * owner listener. A successful reply gives the server's new name, which becomes picInfo.fileName
 * and the attachment file's new name under the user's folder. Progress and cancellation are
 * forwarded as onProgress and onFinish.
 */
package molo.chat.transfer;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.appc.OfflineService;

import org.json.JSONObject;

import gs.molo.moloapp.http.callback.HttpCallback;

final class PhotoUploadCallback2 extends HttpCallback {
    final PhotoUploadCallback parent;

    PhotoUploadCallback2(PhotoUploadCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void onProgress(int paramInt)
    {
        parent.owner.listener.onProgress(paramInt);
    }

    @Override
    public void onSuccess(String paramString)
    {
        // An empty body, an unreadable one and a missing or non-numeric field all end at the
        // onError call below the try.
        if (!paramString.isEmpty())
        {
            try
            {
                JSONObject localJSONObject = new JSONObject(paramString);
                int resultCode = localJSONObject.getInt("resultCode");
                if (resultCode == 1)
                {
                    String str = localJSONObject.getString("newname");
                    // A non-numeric newname throws NumberFormatException here, so nothing is
                    // renamed and the catch path reports an error.
                    parent.picInfo.fileName = Long.valueOf(str);
                    File localFile = parent.attachmentFile;
                    // With moloid 42 and newname "1001" the file moves to deviceId +
                    // "person/42/1001"; onResponse follows whether or not renameTo succeeds.
                    localFile.renameTo(new File(DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + str));
                    parent.owner.listener.onResponse();
                    return;
                }
                if (resultCode == 0)
                {
                    localJSONObject.getInt("failMsg");
                    parent.owner.listener.onError(parent.owner.message);
                }
                // A resultCode other than 0 or 1 returns here without notifying the listener.
                return;
            }
            catch (Exception localException)
            {
                // an unreadable response is reported as an error below
            }
        }
        parent.owner.listener.onError(parent.owner.message);
    }

    @Override
    public void onCancel() {
        parent.owner.listener.onFinish();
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
        Log.d("debug", "uploadPhoto onError：" + errorMessage);
        parent.owner.listener.onError(parent.owner.message);
    }
}
