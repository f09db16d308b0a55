/*
 * Builds a thumbnail of a picture chosen for a chat, saves it as a PNG under a timestamp-named
 * path, records a local outgoing message for it, and hands the upload to a PicSendTask on the
 * owner's ioExecutor. run does all of this in one pass on whatever thread executes it. The same
 * timestamp names both the thumbnail file and picInfo.name, which ties the saved file to the
 * message. If the picture cannot be decoded or thumbnailed, run returns before any file, message
 * or task exists.
 */
package gs.molo.moloapp.model;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.appc.OfflineService;
import molo.chat.MessageParser;

final class ThumbnailSender implements Runnable {
    final ChatManager owner;
    final String picPath;
    final String targetId;
    /**
     * Not read here; passed unchanged to PicSendTask.
     */
    final boolean sendOriginal;

    ThumbnailSender(final ChatManager owner, final String picPath, final String targetId, final boolean sendOriginal) {
        this.owner = owner;
        this.picPath = picPath;
        this.targetId = targetId;
        this.sendOriginal = sendOriginal;
    }

    @Override
    public final void run() {
        long timestamp = TimeUtils.getTimestamp();
        String thumbName = FileUtils.getThumbnailPath(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid(), timestamp);
        File thumbFile = new File(thumbName);
        int thumbW;
        int thumbH;

        // 產生縮圖
        Bitmap bitmap = BitmapUtils.decodeFileScaled(this.picPath, OfflineService.screenWidth, OfflineService.screenHeight);
        if (bitmap == null) {
            return;
        }
        float target;
        int source;
        // Landscape and square pictures are sized by width to half the screen width, and portrait
        // ones by height to a third of the screen height. For example, a 1600x1200 bitmap on a
        // 1080-wide screen gives a target of 540, a scale of 0.3375 and a 540x405 thumbnail.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            target = (float)OfflineService.screenWidth / 2.0f;
            source = bitmap.getWidth();
        }
        else {
            target = (float)OfflineService.screenHeight / 3.0f;
            source = bitmap.getHeight();
        }
        float scale = target / (float)source;
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, (int)((float)bitmap.getWidth() * scale), (int)((float)bitmap.getHeight() * scale), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (thumbnail == null) {
            return;
        }

        // Save the thumbnail to file.
        thumbW = thumbnail.getWidth();
        thumbH = thumbnail.getHeight();
        // A failed write is only printed. The message is still built, and thumbFile.length() then
        // reports 0 if no file exists.
        try {
            FileOutputStream fos = new FileOutputStream(thumbFile);
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        bitmap.recycle();
        thumbnail.recycle();
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid(); // use readTime to store sender's moloid.
        msgInfo.content = this.targetId;
        msgInfo.status = 2;
        MsgPicInfo picInfo = new MsgPicInfo();
        picInfo.dir = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        picInfo.name = String.valueOf(timestamp);
        picInfo.size = (int) thumbFile.length();
        picInfo.width = thumbW;
        picInfo.height = thumbH;
        msgInfo.extraInfo = picInfo;
        BaseMessage msgObj = this.owner.createLocalMessage(this.targetId, msgInfo.status, MessageParser.extractContent(msgInfo));
        this.owner.ioExecutor.execute(new PicSendTask(this.owner, this.targetId, this.picPath, msgInfo, msgObj, this.sendOriginal));
    }
}
