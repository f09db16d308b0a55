/*
 * Handles the two-item options dialog for a file or video message. Item 0 opens the file: videos
 * go to the in-app player, and other files go to any app that can view them through a content or
 * file URI. Item 1 copies the stored file into shared media and reports success or failure with a
 * toast. Both items build the stored file's path from DataManager.deviceId, the message's dir and
 * its fileName, and go no further unless isWithin confirms the path stays under the person
 * directory.
 */
package molo.chathistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.IOException;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.molophotobrowse.mediaplayer.MediaPlayViewActivity;

final class MediaOptionDialogListener implements DialogInterface.OnClickListener {
    final ChatHistoryActivity activity;
    final MessageInfo msg;

    MediaOptionDialogListener(ChatHistoryActivity activity, MessageInfo msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();

        switch (which) {
            case 0:
                // Status 6 messages carry MsgVideoInfo and status 4 messages carry MsgFileInfo;
                // any other status does nothing.
                if (msg.status == 6) {
                    MsgVideoInfo extraInfo = (MsgVideoInfo) msg.extraInfo;
                    File source = new File(DataManager.deviceId + "person/" + extraInfo.dir + "/" + extraInfo.fileName);
                    // A dir or fileName with ".." segments can resolve outside the person folder;
                    // such a path makes this option do nothing and shows no message.
                    if (!isWithin(DataManager.deviceId + "person", source))
                        break;
                    activity.instance.pendingFile = source;
                    activity.instance.pendingFileName = extraInfo.realName;

                    intent.putExtra("dictionary", "" + extraInfo.dir);
                    intent.putExtra("fileName", "" + extraInfo.fileName);
                    intent.putExtra("trueName", extraInfo.realName);

                    intent.putExtra("fileSize", extraInfo.fileSize);

                    intent.setClass(activity.instance, MediaPlayViewActivity.class);

                    // A negative request code means no result is delivered back to the activity.
                    activity.instance.startActivityForResult(intent, -1);
                }
                else if (msg.status == 4) {
                    MsgFileInfo extraInfo = (MsgFileInfo) msg.extraInfo;
                    File source = new File(DataManager.deviceId + "person/" + extraInfo.dir + "/" + extraInfo.fileName);
                    if (!isWithin(DataManager.deviceId + "person", source))
                        break;
                    activity.instance.pendingFile = source;
                    activity.instance.pendingFileName = extraInfo.realName;

                    // The viewer opens the file in the destination directory, not the source path
                    // above: for destination d, both names resolve under deviceId + "/person/" +
                    // d.
                    String destination = ((IFileMsgExtra) msg.extraInfo).getDestinationDirectory() + "";
                    // targetRename is used only by getMimeType, so the MIME type comes from the
                    // display name's extension while the URI points at target.
                    File targetRename = new File(DataManager.deviceId + "/person/" + destination + "/" + activity.instance.pendingFileName);
                    File target = new File(DataManager.deviceId + "/person/" + destination + "/" + extraInfo.fileName);
                    if (!isWithin(DataManager.deviceId + "/person", target))
                        break;
                    String mimeType = AppUtils.getMimeType(targetRename);

                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri;

                    // Android 7.0以上取得檔案的方法要修正
                    if (Build.VERSION.SDK_INT >= 24)
                        uri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", target);
                    else
                        uri = Uri.fromFile(target);

                    intent.setDataAndType(uri, mimeType);
                    // Lets the receiving app read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    activity.instance.startActivity(intent);
                }
                break;
            case 1:
                // path is used only as text in the success toast.
                String path = Environment.getExternalStorageDirectory().getPath() + "/TalkieApp";
                if (msg.status == 6) {
                    MsgVideoInfo extraInfo = (MsgVideoInfo) msg.extraInfo;
                    String sourcePath = DataManager.deviceId + "person/" + extraInfo.dir + "/" + extraInfo.fileName;
                    if (isWithin(DataManager.deviceId + "person", new File(sourcePath))
                            && !AppUtils.copyToMediaStore(sourcePath, extraInfo.realName + "").equals("")) {
                        Toast.makeText(activity.context, String.format(OfflineService.instance.getString(R.string.your_Img_Save_To), path), Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(activity.context, OfflineService.instance.getString(R.string.download_Fail), Toast.LENGTH_LONG).show();
                }
                else if (msg.status == 4) {
                    MsgFileInfo extraInfo = (MsgFileInfo) msg.extraInfo;
                    String sourcePath = DataManager.deviceId + "person/" + extraInfo.dir + "/" + extraInfo.fileName;
                    if (isWithin(DataManager.deviceId + "person", new File(sourcePath))
                            && !AppUtils.copyToMediaStore(sourcePath, extraInfo.realName + "").equals("")) {
                        Toast.makeText(activity.context, String.format(OfflineService.instance.getString(R.string.your_Img_Save_To), path), Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(activity.context, OfflineService.instance.getString(R.string.download_Fail), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is added to the
     * base so a sibling such as person2 doesn't match person, and the base itself fails because
     * only paths strictly below it pass. Example: with base /d/person, the path /d/person/../x
     * resolves to /d/x and fails. Any IOException while resolving counts as outside.
     */
    private static boolean isWithin(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
