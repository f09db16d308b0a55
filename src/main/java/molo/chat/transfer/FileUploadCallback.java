/*
 * Follows one file upload for an UploadTask and reports its outcome to the task's listener.
 * Progress is forwarded as is, and a successful reply carries the server's new file name, which is
 * stored in the message's IFileMsgExtra and used to rename the local file under the user's folder.
 * Cancellation reports onFinish, while an empty or unreadable reply, resultCode 0 or a transport
 * error reports onError with the task's message.
 */
package molo.chat.transfer;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;

import org.json.JSONObject;

import gs.molo.moloapp.http.callback.HttpCallback;

final class FileUploadCallback extends HttpCallback
{
    final UploadTask parent;
    final IFileMsgExtra fileMsg;
    final File file;

    FileUploadCallback(UploadTask parent, IFileMsgExtra fileMsg, File file)
    {
        this.parent = parent;
        this.fileMsg = fileMsg;
        this.file = file;
    }

    @Override
    public void onStart()
    {
        // Tells the screens (11007) this message and its count when the transfer starts.
        OfflineService.appModel.chatManager.sendMessageCount(parent.message.content, parent.message.messageId);
    }

    @Override
    public void onProgress(int paramInt)
    {
        parent.listener.onProgress(paramInt);
    }

    @Override
    public void onSuccess(String responseJson)
    {
        // An empty body is reported to the listener as an error.
        if (!responseJson.isEmpty())
        {
            try {
                JSONObject response = new JSONObject(responseJson);
                // resultCode 1 is success; a code other than 0 or 1 reaches no listener call at
                // all.
                if (response.getInt("resultCode") == 1) {
                    String fileName = response.getString("newname");
                    // Long.valueOf throws NumberFormatException for a non-numeric name, which the
                    // catch reports as an error before any rename.
                    this.fileMsg.setFileName(Long.valueOf(fileName));
                    File file = this.file;
                    // With moloid 42 and newname "1001" the file moves to deviceId +
                    // "person/42/1001"; renameTo signals failure only by returning false, so
                    // onResponse follows either way.
                    String path = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + fileName;
                    file.renameTo(new File(path));
                    this.parent.listener.onResponse();
                }
                else if (response.getInt("resultCode") == 0) {
                    // If failMsg is absent, getInt throws and the catch calls onError instead, so
                    // the listener gets exactly one onError either way.
                    response.getInt("failMsg");
                    this.parent.listener.onError(this.parent.message);
                }
            }
            catch (Exception e)
            {
                this.parent.listener.onError(this.parent.message);
            }
        }
        else
        {
            this.parent.listener.onError(this.parent.message);
        }
    }

    @Override
    public void onCancel() {
        parent.listener.onFinish();
    }

    @Override
    public void onError(int paramInt)
    {
        String errorMessage="";
        // Codes 33 to 36 only pick a log label; every code ends in the same onError.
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
        Log.d("debug", "uploadFile onError：" + errorMessage);
        parent.listener.onError(parent.message);
    }
}
