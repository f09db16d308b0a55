/*
 * Receives the result of the group profile image upload started by
 * GroupManager.uploadGroupProfile. A failure logs a name for error codes 33 to 36, with an empty
 * name for any other code, and dispatches message 13019 with a fixed text. A success asks
 * contactStore for a member update of the group, stamped with the current time. Both paths delete
 * the uploaded local file if it still exists, so a failed upload must start again from a new image
 * file.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.messages.MessageFactory;

import java.io.File;

import molo.appc.OfflineService;

final class ProfileUploadCallback extends HttpCallback {
    final GroupManager owner;
    final String groupId;
    final File photoFile;

    ProfileUploadCallback(GroupManager groupManager, final String groupId, final File photoFile) {
        super();
        this.owner = groupManager;
        this.groupId = groupId;
        this.photoFile = photoFile;
    }

    @Override
    public final void onError(final int errorCode) {
        String errorName = "";
        switch(errorCode) {
            case 33:
                errorName = "ERROR_LENGTH_WRONG";
                break;
            case 34:
                errorName = "ERROR_SD_NO_SPACE";
                break;
            case 35:
                errorName = "ERROR_REQUEST_DELAG";
                break;
            case 36:
                errorName = "ERROR_RESPONSE_FAILED";
                break;
        }

        Log.d("debug", "upload error:" + errorName);
        OfflineService.getAppModel();
        DataManager.dispatchMessage(MessageFactory.create(13019, "\u4e0a\u50b3\u7fa4\u7d44\u982d\u8cbc\u5931\u6557"));
        if(this.photoFile.exists()) {
            this.photoFile.delete();
        }

    }

    @Override
    public final void onSuccess(final String response) {
        Log.d("debug", "upload onComplete");
        OfflineService.contactStore.requestMemberUpdate(this.groupId, System.currentTimeMillis());
        if(this.photoFile.exists()) {
            this.photoFile.delete();
        }

    }
}
