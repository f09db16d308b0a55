/*
 * Tracks one retrying send mission per chat message and runs them all on a background thread named
 * checkMission. Missions live in tasks under the key roomId_msgId, so room r1 and message 42 give
 * r1_42. A mission enters the map when it is scheduled with a known id, or else when it first
 * runs. Callers post missions with scheduleTask, scheduleTaskWithMessage or restartTask, and end
 * them with markCancelled, removeTask, cancelTask or completeUpload, which drop the map entry and
 * any pending post. Methods that take only a MessageInfo build the key from its content field in
 * place of a room ID.
 */
package gs.molo.moloapp.model.chat;

import android.os.Handler;
import android.os.HandlerThread;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.ChatManager;

import java.util.HashMap;

import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.chat.MessageParser;

public final class MissionScheduler {
    /**
     * Bound to the checkMission looper, so every posted MissionTask runs on that one thread, one
     * at a time.
     */
    Handler handler;
    HashMap tasks;
    ChatManager model;

    public MissionScheduler(ChatManager model2) {
        tasks = new HashMap();
        HandlerThread checkMission = new HandlerThread("checkMission");
        checkMission.start();
        handler = new Handler(checkMission.getLooper());
        model = model2;
    }

    public final Handler getHandler() { return this.handler; }

    /**
     * removeCallbacks only drops pending posts. Setting cancelled as well means that if this task
     * object is posted again later, its run returns at once.
     */
    public final void markCancelled(BaseMessage msg) {
        if (tasks.containsKey(msg.getChatRoomID() + "_" + msg.getMsgID())) {
            ((MissionTask) tasks.get(msg.getChatRoomID() + "_" + msg.getMsgID())).cancelled = true;
            removeTask(msg.getChatRoomID() + "_" + msg.getMsgID());
        }
    }

    /**
     * The first check is outside the lock, so a missing key returns without locking.
     * removeCallbacks drops every pending post of that task, including a delayed retry.
     */
    public final void removeTask(String key) {
        if (!tasks.containsKey(key)) {
            return;
        }
        synchronized (tasks) {
            handler.removeCallbacks((Runnable) tasks.get(key));
            tasks.remove(key);
        }
    }

    public final void scheduleTask(String chatRoomID, molo.DataStructure.MessageInfo msg) {
        synchronized (tasks) {
            if (!tasks.containsKey(chatRoomID + "_" + msg.messageId)) {
                // A message that already has its id is put in the map when its task is posted, so
                // a second call made before it runs does not post it again. A new message (id 0)
                // gets its id, and its key, when the task runs.
                MissionTask task = new MissionTask(this, chatRoomID, msg);
                if (msg.messageId != 0) {
                    tasks.put(chatRoomID + "_" + msg.messageId, task);
                }
                handler.post(task);
            }
        }
    }

    /**
     * Nothing is put in the map here; the task registers itself under its key when it first runs.
     */
    public final void scheduleTaskWithMessage(String chatRoomID, molo.DataStructure.MessageInfo msg, BaseMessage bm) {
        if (!tasks.containsKey(chatRoomID + "_" + msg.messageId)) {
            handler.post(new MissionTask(this, chatRoomID, msg, bm));
        }
    }

    public final void cancelTask(molo.DataStructure.MessageInfo msg) {
        if (msg != null) {
            removeTask(msg.content + "_" + msg.messageId);
        }
    }

    /**
     * Only the first call sets sentTime, so the timeout counts from the first send, not the
     * latest.
     */
    public final void recordStartTime(BaseMessage chatMSG) {
        if (tasks.containsKey(chatMSG.getChatRoomID() + "_" + chatMSG.getMsgID())) {
            MissionTask task = (MissionTask) tasks.get(chatMSG.getChatRoomID() + "_" + chatMSG.getMsgID());
            if (task.sentTime == 0) {
                task.sentTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Any existing mission for the key is removed first, which drops its pending retry; the new
     * task starts with fresh times and flags.
     */
    public final void restartTask(String chatRoomID, molo.DataStructure.MessageInfo msg) {
        if (tasks.containsKey(chatRoomID + "_" + msg.messageId)) {
            removeTask(chatRoomID + "_" + msg.messageId);
        }
        handler.post(new MissionTask(this, chatRoomID, msg));
    }

    public final void onTaskUpdate(molo.DataStructure.MessageInfo msg) {
        if (tasks.containsKey(msg.content + "_" + msg.messageId)) {
            ((MissionTask) tasks.get(msg.content + "_" + msg.messageId)).reported = false;
        }
        completeUpload(msg);
    }

    public final void recordEndTime(molo.DataStructure.MessageInfo msg) {
        if (tasks.containsKey(msg.content + "_" + msg.messageId)) {
            MissionTask task = (MissionTask) tasks.get(msg.content + "_" + msg.messageId);
            if (task.lastAttemptTime == 0) {
                task.lastAttemptTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Statuses 2, 3, 4 and 6 mark the matching picture, voice, file or video extra as uploaded;
     * for other statuses the content is stored unchanged. Locking on the stored message keeps the
     * content update and the insert together.
     */
    public final void completeUpload(molo.DataStructure.MessageInfo info) {
        BaseMessage message = model.getMessageByMsgId(info.messageId);
        synchronized (message) {
            switch (info.status) {
                case 2:
                    ((MsgPicInfo) info.extraInfo).isUploadComplete = true;
                    break;
                case 3:
                    ((MsgVoiceInfo) info.extraInfo).isUploadComplete = true;
                    break;
                case 4:
                    ((MsgFileInfo) info.extraInfo).isUploadComplete = true;
                    break;
                case 6:
                    ((MsgVideoInfo) info.extraInfo).isUploadComplete = true;
                    break;
            }
            message.setContent(MessageParser.extractContent(info));
            model.insertMessage(message);
        }
        cancelTask(info);
    }

    public final void resend(String chatRoomID, molo.DataStructure.MessageInfo msg) {
        restartTask(chatRoomID, msg);
    }

    /**
     * The file of the message has been uploaded; its mission goes on to send the message.
     */
    public final void remove(molo.DataStructure.MessageInfo msg) {
        onTaskUpdate(msg);
    }

    /**
     * Queues the message again for sending; its content holds the room ID.
     */
    public final void add(molo.DataStructure.MessageInfo msg) {
        scheduleTask(msg.content, msg);
    }
}
