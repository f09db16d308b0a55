/*
 * Opens or fetches the media behind a tapped row of the media list. MediaListAdapter stores the
 * row's ViewHolder as the view's tag, and the holder gives the MessageInfo. Status 2 (MsgPicInfo)
 * opens ChatPhotoDetailActivity. Status 4 (MsgFileInfo) and status 6 (MsgVideoInfo) open only when
 * fileTransferManager reports them downloaded; otherwise they are queued in its pendingList and
 * pendingUploads, which MediaListAdapter also reads, and the row's progress bar is shown. Other
 * statuses only log.
 */
package molo.chathistory;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.gallery.ChatPhotoDetailActivity;
import molo.molophotobrowse.mediaplayer.MediaPlayViewActivity;

final class ItemClickListener implements View.OnClickListener {
    final MediaListAdapter adapter;

    ItemClickListener(MediaListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = null;
        ViewHolder holder = (ViewHolder) view.getTag();
        MessageInfo message = holder.message;
        switch (message.status) {
            case 2:
                intent = new Intent(adapter.activity, ChatPhotoDetailActivity.class);
                Bundle extras = new Bundle();
                extras.putString("from", ChatMediaStorageActivity.class.getName());
                // The room id is taken from message.content, and the "from" extra names
                // ChatMediaStorageActivity as the opener of the detail screen.
                extras.putString("roomid", message.content);
                extras.putLong("msgID", message.messageId);
                intent.putExtras(extras);
                adapter.activity.startActivityForResult(intent, 2);
                break;
            case 4:
            case 6:
                MediaListAdapter adapter = this.adapter;
                MessageInfo messageInfo = holder.message;
                if (OfflineService.appModel.fileTransferManager.isDownloaded(messageInfo.content, messageInfo)) {
                    Intent intent2 = new Intent();
                    switch (messageInfo.status) {
                        case 4:
                            MsgFileInfo msgFileInfo = (MsgFileInfo) messageInfo.extraInfo;
                            // The directory comes from IFileMsgExtra. realName is used only to
                            // pick the MIME type, while the Uri points at the stored fileName.
                            String directory = String.valueOf(((IFileMsgExtra) messageInfo.extraInfo).getDestinationDirectory());
                            File file = new File(DataManager.deviceId + "/person/" + directory + "/" + msgFileInfo.realName);
                            File file2 = new File(DataManager.deviceId + "/person/" + directory + "/" + msgFileInfo.fileName);
                            String mimeType = AppUtils.getMimeType(file);
                            intent2.setAction("android.intent.action.VIEW");
                            // From API 24 on, the file is shared as a content Uri from the app's
                            // ".fileprovider" authority, because plain file Uris cannot be passed
                            // to other apps there. Older versions use Uri.fromFile. The
                            // read-permission flag lets the viewing app open the content Uri.
                            intent2.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", file2) : Uri.fromFile(file2), mimeType);
                            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            adapter.activity.startActivity(intent2);
                            break;
                        case 6:
                            MsgVideoInfo msgVideoInfo = (MsgVideoInfo) messageInfo.extraInfo;
                            // dir and fileName are joined to "" so they travel as strings.
                            // realName and fileSize are passed unchanged.
                            intent2.putExtra("dictionary", "" + msgVideoInfo.dir);
                            intent2.putExtra("fileName", "" + msgVideoInfo.fileName);
                            intent2.putExtra("trueName", msgVideoInfo.realName);
                            intent2.putExtra("fileSize", msgVideoInfo.fileSize);
                            intent2.setClass(adapter.activity, MediaPlayViewActivity.class);
                            adapter.activity.startActivityForResult(intent2, -1);
                            break;
                    }
                } else {
                    // A message already in pendingUploads is not queued again. Otherwise it goes
                    // into both pendingList and pendingUploads, unless isQueued already reports
                    // it, so repeated taps do not add duplicates.
                    if (!OfflineService.appModel.fileTransferManager.pendingUploads.containsKey(messageInfo.messageId)) {
                        IFileMsgExtra iFileMsgExtra = (IFileMsgExtra) messageInfo.extraInfo;
                        String cacheKey = iFileMsgExtra.getDestinationDirectory() + "_" + iFileMsgExtra.getFileName();
                        if (!OfflineService.appModel.fileTransferManager.isQueued(messageInfo)) {
                            OfflineService.appModel.fileTransferManager.pendingList.add(messageInfo);
                            OfflineService.appModel.fileTransferManager.pendingUploads.put(messageInfo.messageId, messageInfo);
                        }
                    }
                    // The progress bar is shown on every tap on an item that is not downloaded,
                    // including one that was already queued.
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Runs for every tap, picture taps included.
        Log.e("size", "" + OfflineService.appModel.fileTransferManager.pendingList.size());
    }
}
