/*
 * Prepares an outgoing video message from a local file. It makes a thumbnail, saves it as JPEG,
 * scales it to 256×256 into a second timestamped file and deletes the first. It then copies the
 * video to a timestamped path and reads the scaled thumbnail's dimensions. These names, sizes and
 * dimensions go into a MsgVideoInfo attached to a MessageInfo with status 6, which is passed to
 * ChatManager.notifyMessage for the target.
 */
package gs.molo.moloapp.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.graphics.BitmapUtils;
import molo.util.FileUtils2;

final class VideoMessageTask implements Runnable {

    public VideoMessageTask(ChatManager manager, String targetId, String videoPath) {
		this.manager = manager;
		this.targetId = targetId;
		this.videoPath = videoPath;
	}

	@Override
	public void run() {
		long timeStamp = TimeUtils.getTimestamp();
        String thumbPath = FileUtils.getThumbnailPath(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid(), timeStamp);
        Bitmap bitmap = AppUtils.createVideoThumbnail(videoPath);
        // If no thumbnail can be made, the task ends and no message is created.
        if (bitmap == null) {
            return;
        }
        AppUtils.saveBitmapAsJpeg(bitmap, thumbPath);
        bitmap.recycle();
        File source = new File(thumbPath);
        
        long thumbTimeStamp = TimeUtils.getTimestamp();
        // A second timestamp names the scaled thumbnail; this name, not the first one, is sent as
        // thumbnailName.
        String bigThumbPath = FileUtils.getThumbnailPath(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid(), thumbTimeStamp);
        File target = new File(bigThumbPath);
        BitmapUtils.scale(source, target, 256, 256);
        // The full-size thumbnail is only an intermediate; only the scaled file is kept.
        source.delete();
        
        File video = new File(videoPath);
        timeStamp = TimeUtils.getTimestamp();
        String filePath = FileUtils.getVideoPath(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid(), timeStamp);
        File file = new File(filePath);
        try {
			FileUtils2.copyFile(video, file);
		} catch (Exception e) {
			return;
		}
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image bounds, so outWidth and outHeight are filled in without loading
        // the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bigThumbPath, options);
        
        MessageInfo msg = new MessageInfo();
        msg.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        msg.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
        msg.isRead = true;
        msg.content = targetId;
        
        msg.status = 6;
        MsgVideoInfo videoInfo = new MsgVideoInfo();
        videoInfo.dir = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        videoInfo.thumbnailName = String.valueOf(thumbTimeStamp);
        // File sizes are cast to int, so a file over Integer.MAX_VALUE bytes would wrap.
        videoInfo.thumbnailSize = (int) target.length();
        videoInfo.fileName = timeStamp;
        videoInfo.fileSize = (int) file.length();
        videoInfo.realName = video.getName();
        videoInfo.width = options.outWidth;
        videoInfo.height = options.outHeight;
        msg.extraInfo = videoInfo;
        msg.isDeleted = true;
        manager.notifyMessage(targetId, msg);
	}
	
	final ChatManager manager;
	private String targetId;
    private String videoPath;

}
