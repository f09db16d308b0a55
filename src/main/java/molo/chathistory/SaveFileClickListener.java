/*
 * Copies a downloaded file or video from the app's per-device storage into the media store when a
 * row's save button is tapped. The button's tag is the row's ViewHolder, set by MediaListAdapter,
 * which gives the message. Status 4 reads MsgFileInfo and status 6 reads MsgVideoInfo. Each builds
 * the source path from dir and fileName and passes realName as the saved name. An empty result
 * shows a failure toast; otherwise a toast reports the save folder. Other statuses do nothing.
 */
package molo.chathistory;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.model.DataManager;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

final class SaveFileClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;

    SaveFileClickListener(MediaListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MessageInfo message = ((ViewHolder) view.getTag()).message;
        MediaListAdapter adapter = this.adapter;
        String path = "";
        // The folder comes from the ChatMediaStorePATH preference and defaults to the external
        // storage path + "/moLoApp". It is used only in the message and is never passed to
        // copyToMediaStore.
        String destinationPath = (String) AppUtils.getPreference("ChatMediaStorePATH", Environment.getExternalStorageDirectory().getPath() + "/moLoApp", String.class);
        switch (message.status) {
            case 4:
                MsgFileInfo fileInfo = (MsgFileInfo) message.extraInfo;
                path = AppUtils.copyToMediaStore(DataManager.deviceId + "person/" + fileInfo.dir + "/" + fileInfo.fileName, String.valueOf(fileInfo.realName));
                if (path.equals("")) {
                    Toast.makeText(adapter.activity, OfflineService.instance.getString(R.string.download_Fail), Toast.LENGTH_LONG).show();
                    return;
                }
                // The success toast formats the preference folder into the string, not the path
                // returned by the copy.
                Toast.makeText(adapter.activity, String.format(OfflineService.instance.getString(R.string.your_Img_Save_To), destinationPath), Toast.LENGTH_LONG).show();
                return;
            case 6:
                MsgVideoInfo videoInfo = (MsgVideoInfo) message.extraInfo;
                path = AppUtils.copyToMediaStore(DataManager.deviceId + "person/" + videoInfo.dir + "/" + videoInfo.fileName, String.valueOf(videoInfo.realName));
                if (path.equals("")) {
                    Toast.makeText(adapter.activity, OfflineService.instance.getString(R.string.download_Fail), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(adapter.activity, String.format(OfflineService.instance.getString(R.string.your_Img_Save_To), destinationPath), Toast.LENGTH_LONG).show();
                return;
            default:
                break;
        }
    }
}
