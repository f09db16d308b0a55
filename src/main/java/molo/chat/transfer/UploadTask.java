/*
 * Holds one upload's owner, listener and message, and supplies the form fields every upload
 * request carries. On creation it records the upload in the file transfer manager's pending map,
 * then fires onStart.
 */
package molo.chat.transfer;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import java.util.concurrent.ConcurrentHashMap;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.appc.OfflineService;
import molo.a.util.AppConfig;

public final class UploadTask {
    final FileUploader owner;
    TransferListener listener;
    MessageInfo message;

    /**
     * Sets the multipart form type and adds molotype, molokey, moloid and savename. The auth field
     * is added only when the user token is non-empty.
     */
    static void addCommonFormFields(MultipartBuilder builder, String cmdid, String saveName, long userId, String userKey) {
        builder.type(MultipartBuilder.FORM);
        builder.addFormDataPart("molotype", cmdid);
        builder.addFormDataPart("molokey", userKey);
        builder.addFormDataPart("moloid", String.valueOf(userId));
        builder.addFormDataPart("savename", saveName);
        if (!TextUtils.isEmpty(AppConfig.userToken))
            builder.addFormDataPart("auth", AppConfig.userToken);
        Log.d("debug", "molotype:" + cmdid +
                "\nmoloid:" + userId + "\nsavename:" + saveName);
    }

    public UploadTask(FileUploader owner, TransferListener listener, MessageInfo message) {
        ConcurrentHashMap pendingMap;
        StringBuilder sb;
        this.owner = owner;
        this.listener = listener;
        this.message = message;
        // For types 2, 6, 3 and 4, the pending key is "u" + readTime + "_" + the png or file name,
        // stored with value 0. Example: readTime 1234 and png name a.png give u1234_a.png. For a
        // group sender, whose readTime is -1, the same png gives u-1_a.png. A repeated key
        // overwrites the earlier entry.
        switch (this.message.status) {
            case 2:
                // extraInfo must match the cast for its type, or a ClassCastException is thrown
                // before onStart fires.
                MsgImgTypeInterface imgInfo = (MsgImgTypeInterface) this.message.extraInfo;
                OfflineService.instance.getAppModel();
                pendingMap = OfflineService.instance.getAppModel().fileTransferManager.pendingDownloads;
                sb = new StringBuilder("u");
                sb.append(this.message.readTime);
                sb.append("_");
                sb.append(imgInfo.getPngName());
                pendingMap.put(sb.toString(), 0);
                this.listener.onStart();
                break;
            case 6:
                MsgImgTypeInterface videoInfo = (MsgImgTypeInterface) this.message.extraInfo;
                OfflineService.instance.getAppModel();
                pendingMap = OfflineService.instance.getAppModel().fileTransferManager.pendingDownloads;
                sb = new StringBuilder("u");
                sb.append(this.message.readTime);
                sb.append("_");
                sb.append(videoInfo.getPngName());
                pendingMap.put(sb.toString(), 0);
                this.listener.onStart();
                break;
            case 3:
                // Voice and file uploads take their name from the fileName field rather than a png
                // name.
                MsgVoiceInfo voiceInfo = (MsgVoiceInfo) this.message.extraInfo;
                OfflineService.instance.getAppModel();
                pendingMap = OfflineService.instance.getAppModel().fileTransferManager.pendingDownloads;
                sb = new StringBuilder("u");
                sb.append(this.message.readTime);
                sb.append("_");
                sb.append(voiceInfo.fileName);
                pendingMap.put(sb.toString(), 0);
                this.listener.onStart();
                break;
            case 4:
                MsgFileInfo fileInfo = (MsgFileInfo) this.message.extraInfo;
                OfflineService.instance.getAppModel();
                pendingMap = OfflineService.instance.getAppModel().fileTransferManager.pendingDownloads;
                sb = new StringBuilder("u");
                sb.append(this.message.readTime);
                sb.append("_");
                sb.append(fileInfo.fileName);
                pendingMap.put(sb.toString(), 0);
                this.listener.onStart();
                break;
            // Other types register nothing but still fire onStart.
            default:
                this.listener.onStart();
                break;
        }
    }
}
