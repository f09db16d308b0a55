/*
 * Drives one chat message's send or transfer as a Runnable. It re-posts itself on the scheduler's
 * handler every 65 seconds until it is cancelled or removed, or until 10 minutes pass. Each run
 * finds or creates the stored message, decides whether the attachment still needs a transfer, and
 * registers itself in the scheduler's tasks map. It then either queues the file transfer or passes
 * the message to saveServerMessage. MissionScheduler shares the package fields cancelled,
 * reported, sentTime and lastAttemptTime with it and changes them between runs.
 */
package gs.molo.moloapp.model.chat;

import gs.molo.moloapp.database.BaseMessage;

import java.util.Arrays;

import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.OfflineService;
import molo.chat.MessageParser;

public final class MissionTask implements Runnable {
    boolean cancelled;
    private String chatRoomID;
    private molo.DataStructure.MessageInfo info;
    /**
     * Set once by the scheduler's recordEndTime; zero means the transfer timeout is not armed yet.
     */
    long lastAttemptTime;
    private BaseMessage msg;
    /**
     * True while a queued transfer is outstanding. The scheduler's onTaskUpdate clears it, and so
     * does a run that finds no entry in transferIndex and no timeout.
     */
    boolean reported;
    private long retryInterval;
    final MissionScheduler scheduler;
    long sentTime;
    private long timeout;

    public MissionTask(MissionScheduler callback, String chatRoomID2, molo.DataStructure.MessageInfo info2) {
        scheduler = callback;
        retryInterval = 65000;
        timeout = 600000;
        cancelled = false;
        reported = false;
        sentTime = 0;
        lastAttemptTime = 0;
        info = info2;
        chatRoomID = chatRoomID2;
    }

    public MissionTask(MissionScheduler callback, String chatRoomID2, molo.DataStructure.MessageInfo info2, BaseMessage msg2) {
        scheduler = callback;
        retryInterval = 65000;
        timeout = 600000;
        cancelled = false;
        reported = false;
        sentTime = 0;
        lastAttemptTime = 0;
        info = info2;
        chatRoomID = chatRoomID2;
        msg = msg2;
    }

    @Override
    public final void run() {
        if (!cancelled) {
            if (msg == null) {
                // When no message was passed in, the stored one for this id is used, or a local
                // message is created if none exists yet.
                if (scheduler.model.getMessageByMsgId(info.messageId) == null) {
                    msg = scheduler.model.createLocalMessage(chatRoomID, info.status, MessageParser.extractContent(info));
                } else {
                    msg = scheduler.model.getMessageByMsgId(info.messageId);
                }
            }
            if (info.extraInfo != null) {
                boolean isUploadComplete;
                switch (info.status) {
                    case 2:
                        isUploadComplete = ((MsgPicInfo) info.extraInfo).isUploadComplete;
                        break;
                    case 3:
                        isUploadComplete = ((MsgVoiceInfo) info.extraInfo).isUploadComplete;
                        break;
                    case 4:
                        isUploadComplete = ((MsgFileInfo) info.extraInfo).isUploadComplete;
                        break;
                    case 6:
                        isUploadComplete = ((MsgVideoInfo) info.extraInfo).isUploadComplete;
                        break;
                    // Status 100 always counts as complete, and any status not listed counts as
                    // incomplete.
                    case 100:
                        isUploadComplete = true;
                        break;
                    default:
                        isUploadComplete = false;
                        break;
                }
                // attachments whose upload has not finished still need a transfer
                info.isDeleted = !isUploadComplete;
            } else {
                info.isDeleted = false;
            }
            if (msg != null) {
                // The task registers itself under its key on its first run. This is how missions
                // posted by scheduleTaskWithMessage, or carrying a new message id, become
                // reachable for cancelling.
                if (!scheduler.tasks.containsKey(msg.getChatRoomID() + "_" + msg.getMsgID())) {
                    synchronized (scheduler.tasks) {
                        scheduler.tasks.put(chatRoomID + "_" + msg.getMsgID(), this);
                    }
                }
                if (info.isDeleted && (info.extraInfo instanceof IFileMsgExtra)) {
                    if (!reported) {
                        IFileMsgExtra file = (IFileMsgExtra) info.extraInfo;
                        info.isRead = true;
                        info.messageId = msg.getMsgID();
                        info.flags = scheduler.model.findMessagePosition(chatRoomID, info.messageId);
                        // fileTransferManager may be unset, so it is checked before any use.
                        if (OfflineService.appModel.fileTransferManager != null) {
                            // The pending entry is keyed u + readTime + _ + file name with value
                            // 0. reported becomes true only when the manager exists; without the
                            // manager, the run falls through to the sentTime timeout.
                            OfflineService.appModel.fileTransferManager.pendingDownloads.put("u" + info.readTime + "_" + file.getFileName(), 0);
                            OfflineService.appModel.fileTransferManager.queueDownload(chatRoomID, info);
                            reported = true;
                        }
                    }
                } else {
                    info.messageId = msg.getMsgID();
                    scheduler.model.saveServerMessage(msg.getMsgID(), chatRoomID, info);
                }
                if (reported) {
                    // While transferIndex still has an entry for this message id, the task only
                    // waits another interval, with no timeout check.
                    if (OfflineService.appModel.fileTransferManager != null
                            && OfflineService.appModel.fileTransferManager.transferIndex.get(info.messageId) != null) {
                        scheduler.handler.postDelayed(this, retryInterval);
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    // A zero lastAttemptTime never times out. Example: with lastAttemptTime T, a
                    // run at T + 600000 gives 600000 >= 600000, so the task is dropped, the
                    // message gets status 0 and the update manager refreshes.
                    if (currentTime - lastAttemptTime >= timeout && lastAttemptTime != 0) {
                        scheduler.removeTask(chatRoomID + "_" + info.messageId);
                        msg.setStatus((byte) 0);
                        scheduler.model.updateMessages(Arrays.asList(new BaseMessage[]{msg}));
                        OfflineService.instance.getUpdateManager().refresh();
                        return;
                    }
                    // Clearing reported lets the next run queue the transfer again.
                    reported = false;
                    scheduler.handler.postDelayed(this, retryInterval);
                    return;
                }
                long currentTime2 = System.currentTimeMillis();
                // The same rule applies to sentTime. At T + 599999 the task re-posts and tries
                // again 65 s later, so it gives up on the first run at least 10 minutes after the
                // first send.
                if (currentTime2 - sentTime >= timeout && sentTime != 0) {
                    scheduler.removeTask(chatRoomID + "_" + info.messageId);
                    msg.setStatus((byte) 0);
                    scheduler.model.updateMessages(Arrays.asList(new BaseMessage[]{msg}));
                    OfflineService.instance.getUpdateManager().refresh();
                    return;
                }
                scheduler.handler.postDelayed(this, retryInterval);
            }
        }
    }
}
