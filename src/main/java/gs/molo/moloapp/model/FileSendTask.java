/*
 * Background task that copies a chosen file into app storage under a name built from the user's id
 * and the current timestamp. It then builds a file message describing the copy and passes it to
 * ChatManager.notifyMessage for the target.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.appc.OfflineService;
import molo.util.FileUtils2;

final class FileSendTask implements Runnable {
    private String targetId;
    private String sourcePath;
    final ChatManager owner;

    public FileSendTask(ChatManager chatManager, String targetId, String path) {
        this.owner = chatManager;
        this.targetId = targetId;
        this.sourcePath = path;
    }

    @Override
    public final void run() {
        File sourceFile = new File(this.sourcePath);
        long timestamp = TimeUtils.getTimestamp();
        long moloId = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        String filePath = FileUtils.getFilePath(moloId, timestamp);
        File targetFile = new File(filePath);

        try {
            // Any copy failure ends the task silently, so no message is created for that file.
            FileUtils2.copyFile(sourceFile, targetFile);
        } catch (Exception ignore) {
            return;
        }

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        messageInfo.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
        messageInfo.isRead = true;
        messageInfo.content = this.targetId;
        messageInfo.status = 4;
        MsgFileInfo msgFileInfo = new MsgFileInfo();
        msgFileInfo.dir = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
        msgFileInfo.fileName = timestamp;
        // The length is cast to int, so a file larger than Integer.MAX_VALUE bytes wraps to a
        // wrong size.
        msgFileInfo.fileSize = (int) targetFile.length();
        // The source file's name is kept in realName, while the stored copy is named by the
        // timestamp.
        msgFileInfo.realName = sourceFile.getName();
        messageInfo.extraInfo = msgFileInfo;
        messageInfo.isDeleted = true;
        this.owner.notifyMessage(this.targetId, messageInfo);
    }
}
