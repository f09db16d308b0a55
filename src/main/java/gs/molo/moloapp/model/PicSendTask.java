/*
 * Background task that scales a picture for sending and stores the result under a timestamped
 * path. It fills the message's picture info with the file size and pixel dimensions, saves the
 * message and queues it for sending. ChatManager.roomLoading acts as a lock, so only one picture
 * is processed at a time and other tasks retry later.
 */
package gs.molo.moloapp.model;

import android.graphics.BitmapFactory;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.util.ErrorReporter;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.appc.OfflineService;
import molo.bitmap.BitmapUtils;
import molo.chat.MessageParser;

final class PicSendTask implements Runnable {
    private String targetId;
    private String sourcePath;
    private MessageInfo message;
    final ChatManager owner;
    private BaseMessage baseMessage;
    private boolean deleteSource;

    public PicSendTask(ChatManager chatManager, String targetId, String path, MessageInfo messageInfo, BaseMessage baseMessage, boolean delete) {
        this.owner = chatManager;
        this.targetId = targetId;
        this.sourcePath = path;
        this.message = messageInfo;
        this.baseMessage = baseMessage;
        this.deleteSource = delete;
    }

    @Override
    public final void run() {
        try {
            boolean wait = false;
            // The check and the claim happen in one synchronized block on the owner, so two tasks
            // cannot both see the flag clear.
            synchronized (this.owner) {
                if (this.owner.roomLoading) {
                    wait = true;
                }
                else {
                    this.owner.roomLoading = true;
                }
            }

            // another image is being processed; queue this task again later
            if (wait) {
                // Sleeps on the executor thread and then resubmits itself. The return skips the
                // release below, because this task never claimed the flag.
                Thread.sleep(200);
                this.owner.ioExecutor.execute(this);
                return;
            }

            long timestamp = TimeUtils.getTimestamp();
            long moloId = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
            String fileName = FileUtils.getImagePath(moloId, timestamp);
            File targetFile = new File(fileName);
            File sourceFile = new File(this.sourcePath);
            // The image is scaled to fit the screen before the source may be deleted.
            BitmapUtils.scaleImage(sourceFile, targetFile, OfflineService.screenWidth, OfflineService.screenHeight);
            if (this.deleteSource && sourceFile.exists()) {
                sourceFile.delete();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the width and height without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(targetFile.getPath(), options);
            MsgPicInfo picInfo = (MsgPicInfo) this.message.extraInfo;
            picInfo.fileName = timestamp;
            picInfo.fileSize = (int) targetFile.length();
            picInfo.width = options.outWidth;
            picInfo.height = options.outHeight;
            this.message.isDeleted = true;
            this.baseMessage.setContent(MessageParser.extractContent(this.message));
            this.owner.insertMessage(this.baseMessage);
            // Drops any cached image for this message id, so the new file is read the next time it
            // is needed.
            this.owner.dataManager.imageCache.remove(this.baseMessage.getMsgID());
            this.owner.messageManager.scheduleTaskWithMessage(this.targetId, this.message, this.baseMessage);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        // The flag is released even after an exception, because the catch swallows it and
        // execution continues here.
        synchronized (this.owner) {
            this.owner.roomLoading = false;
        }
    }
}
