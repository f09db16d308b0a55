/*
 * Pulls read receipts for one chat room from the server and folds them into local state. run
 * claims the room through its needsRefresh flag, sends a request carrying the room id and the
 * room's last read time, blocks in waitForResponse and then parses reply. A status reply may move
 * the room's last read time to its read-notify time. A receipt reply advances each member's read
 * times, adds one to the read count of each message inside each newly reported range, and persists
 * rooms, messages, users and members. When the chat manager is busy with message sync, or another
 * run holds the room, the mission sleeps 200 ms and queues itself again on the executor.
 */
package gs.molo.moloapp.sync.chatroom;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseChatUser;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.group.ChatMember;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.sync.Mission;
import molo.DataStructure.ExtendedChatRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import molo.appc.OfflineService;

public final class ChatroomReadSyncMission extends Mission {
    private final String tag = "ChatroomReadSyncMission";
    private final String chatRoomId;
    /**
     * Upper bound for the sync: a request is only sent while the room's last read time is below
     * it, and it becomes the room's last read time when the server reports a read time of 0.
     */
    private final long fallbackReadTime;
    /**
     * A reply with at least this many entries is treated as a full page, so the mission queues
     * itself again to fetch the rest.
     */
    private final short batchSize = 50;
    private ChatManager dataStore;
    Packet reply;
    private ExecutorService executor;

    /**
     * Instantiates a new chatroom read sync mission.
     *
     * @param chatRoomId       the chatroom to sync
     * @param fallbackReadTime the fallback read time
     * @param executorService  the executor service
     * @param chatManager      the chat manager
     */
    public ChatroomReadSyncMission(final String chatRoomId,
                                   final long fallbackReadTime,
                                   final ExecutorService executorService,
                                   final ChatManager chatManager) {
        this.chatRoomId = chatRoomId;
        this.fallbackReadTime = fallbackReadTime;
        this.executor = executorService;
        this.dataStore = chatManager;
    }

    @Override
    public int getPriority() {
        return 19;
    }

    @Override
    public void run() {
        // skip means another run already holds this room's needsRefresh flag, and syncing mirrors
        // the chat manager's msgSyncing flag; either one sends control to the sleep-and-requeue
        // path at the end of run.
        boolean skip = false;
        boolean syncing;

        final ExtendedChatRoom chatRoom =
                this.dataStore.getChatRoomById(this.chatRoomId);

        // A room that no longer exists ends the mission without queueing it again.
        if (chatRoom == null) {
            return;
        }

        synchronized (this.dataStore) {
            syncing = this.dataStore.msgSyncing;
        }

        // The check and the set happen under one lock on the room, so only one run at a time can
        // claim it; the claim is released in the finally block below.
        if (!syncing) {
            synchronized (chatRoom) {
                if (chatRoom.needsRefresh) {
                    skip = true;
                } else {
                    chatRoom.needsRefresh = true;
                }
            }
        }

        if (!skip && !syncing) {
            try {
            long lastReadTime = chatRoom.getLastReadTime();

            // Nothing is requested once the room has caught up to fallbackReadTime; the run then
            // just sleeps, releases the room and ends.
            if (lastReadTime < this.fallbackReadTime) {
                Packet req = new Packet();
                req.writeByteValue(11);
                req.writeByteValue(5);
                req.writeTruncatedString(this.chatRoomId);
                req.writeLongEncoded(lastReadTime);

                RequestManager2.send(req, new ChatroomReadSyncCallback(this));

                waitForResponse();

                if (reply != null) {
                    // Reading starts past the first two bytes of the reply; the next byte selects
                    // a status answer (0) or a receipt list (1), and any other value is ignored.
                    reply.setPosition(2);

                    switch (reply.readByte()) {
                        case 0: {
                            // The string after the status byte is read only to move the cursor.
                            // Status 1 marks the room as read up to its read-notify time.
                            byte statusCode = reply.readByte();
                            reply.readString();

                            if (statusCode == 1) {
                                synchronized (chatRoom) {
                                    chatRoom.setLastReadTime(chatRoom.getReadNotifyTime());
                                }
                                dataStore.updateChatRooms(new BaseChatRoom[]{chatRoom});
                            }

                            break;
                        }
                        case 1: {
                            String crid = reply.readString();
                            long readTime = reply.readLong();
                            int entries = reply.readInt();

                            if (entries > 0) {
                                // memberList is filled only for rooms whose id starts with 'G';
                                // 'U' rooms look each sender up by room and sender key instead.
                                Map<String, ChatMember> memberList = null;
                                ArrayList<ReadRange> updateList =
                                        new ArrayList<>();
                                List<BaseChatUser> updatedUsers =
                                        new ArrayList<>();
                                List<BaseGroupMember> updatedMembers =
                                        new ArrayList<>();
                                // min and max bound the message range loaded later, and 0 in min
                                // means no range has been recorded yet. Example: ranges starting
                                // at 500 and then 300 leave min at 300, and ranges ending at 700
                                // and 650 leave max at 700.
                                long min = 0;
                                long max = 0;

                                if (crid.charAt(0) == 'G') {
                                    List<ChatMember> membersList = OfflineService.appModel.chatManager.getGroupMembers(crid);
                                    memberList = new HashMap<>();
                                    for (ChatMember member : membersList) {
                                        memberList.put(member.getMoloKey(), member);
                                    }
                                }

                                for (int i = 0; i < entries; i++) {
                                    String senderId = reply.readString();
                                    long lastRead = reply.readLong();
                                    // A sender that cannot be found locally is only logged and
                                    // skipped.
                                    ChatMember formation = null;

                                    if (crid.charAt(0) == 'U') {
                                        formation = OfflineService.appModel.chatManager.getChatUserByKeys(crid, senderId);
                                    } else {
                                        formation = memberList.get(senderId);
                                    }

                                    if (formation != null) {
                                        boolean needsUpdate = false;

                                        synchronized (formation) {
                                            // readTime only moves forward and firstReadTime only
                                            // moves back (0 counts as unset), so replayed or
                                            // out-of-order entries cannot undo progress;
                                            // needsUpdate records whether readTime changed and so
                                            // whether the member must be persisted.
                                            if (lastRead > formation.getReadTime()) {
                                                formation.setReadTime(lastRead);
                                                needsUpdate = true;
                                            }

                                            if (formation.getFirstReadTime() == 0 ||
                                                    lastRead < formation.getFirstReadTime()) {
                                                formation.setFirstReadTime(lastRead);
                                            }

                                            // Only a read time beyond the last notified one yields
                                            // a range, and the current user's own key is excluded
                                            // so the user's own reads do not raise message read
                                            // counts; notifiedReadTime is still advanced for every
                                            // member, the user included.
                                            if (lastRead > formation.getNotifiedReadTime()) {
                                                String moloKey = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();
                                                if (!formation.getMoloKey().equals(moloKey)) {
                                                    long changeTime = formation.getNotifiedReadTime();

                                                    // a group member that was never notified counts from its state change
                                                    if (formation instanceof BaseGroupMember) {
                                                        BaseGroupMember baseGroupMember = (BaseGroupMember) formation;
                                                        if (baseGroupMember.getNotifiedReadTime() == 0) {
                                                            changeTime = baseGroupMember.getChangeStateTime();
                                                        }
                                                    }

                                                    // The range runs from the previously notified time
                                                    // to lastRead. Example: notified 100 and lastRead
                                                    // 250 give the range 100 to 250.
                                                    updateList.add(new ReadRange(this, changeTime, lastRead));
                                                    if (min == 0) {
                                                        min = changeTime;
                                                    } else {
                                                        min = Math.min(min, changeTime);
                                                    }

                                                    max = Math.max(max, lastRead);
                                                }

                                                formation.setNotifiedReadTime(lastRead);
                                            }
                                        }

                                        if (needsUpdate) {
                                            if (formation instanceof BaseChatUser) {
                                                BaseChatUser user =
                                                        (BaseChatUser) formation;
                                                updatedUsers.add(user);
                                            } else {
                                                BaseGroupMember member =
                                                        (BaseGroupMember) formation;
                                                updatedMembers.add(member);
                                            }

                                            // When the sender matches the current user's key, the
                                            // room's read count is recomputed from the latest of
                                            // the room's myLastReadTime, the member's readTime and
                                            // lastRead, and the room is saved.
                                            if (OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey().contains(senderId)) {
                                                long myLastReadTime =
                                                        (chatRoom.getMyLastReadTime() > formation.getReadTime()) ? chatRoom.getMyLastReadTime() : formation.getReadTime();

                                                if (lastRead > myLastReadTime) {
                                                    myLastReadTime = lastRead;
                                                }

                                                int readCount = OfflineService.appModel.chatManager.countReadMessages(crid, OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey(), myLastReadTime);

                                                synchronized (chatRoom) {
                                                    chatRoom.setReadCount(readCount);
                                                }

                                                dataStore.updateChatRooms(new BaseChatRoom[]{chatRoom});
                                            }
                                        }
                                    } else {
                                        Log.e("debug","user null!!!!!!!!!!!");
                                    }
                                }

                                // Messages between min and max are loaded once and then matched
                                // against every collected range.
                                List<BaseMessage> messageList = this.dataStore.database.getMessageByReange(crid, min, max);

                                for (BaseMessage message : messageList) {
                                    for (ReadRange update : updateList) {
                                        // The lower bound is exclusive and the upper inclusive, so
                                        // with a range from 100 to 250 a message id of 250 gains a
                                        // count and 100 does not; a message inside two members'
                                        // ranges gains two.
                                        if (message.getMsgID() > update.from &&
                                                message.getMsgID() <= update.to) {
                                            message.setReadCount(message.getReadCount() + 1);
                                        }
                                    }
                                }

                                dataStore.updateMessages(messageList);

                                // Only the list matching the room id's first letter is persisted.
                                if (crid.charAt(0) == 'U') {
                                    if (updatedUsers.size() > 0) {
                                        OfflineService.appModel.chatManager.updateChatUsers(updatedUsers);
                                    }
                                } else {
                                    if (updatedMembers.size() > 0) {
                                        OfflineService.appModel.groupManager.updateGroupMembers(updatedMembers);
                                    }
                                }

                                Log.i(this.tag, "CRID:" + chatRoom.getChatRoomID() + "   最後已讀時間:" + chatRoom.getLastReadTime() +
                                        " 本次同步到的通知已讀時間" + readTime + "  預計同步通知已讀時間:"+chatRoom.getReadNotifyTime());

                                // The room's last read time moves to the reported readTime, or to
                                // fallbackReadTime when the server sends 0; a readTime not above
                                // the current value leaves the room alone and skips the unread
                                // refresh and the 11039 broadcast.
                                if (chatRoom.getLastReadTime() < readTime ||
                                        readTime == 0) {
                                    synchronized (chatRoom) {
                                        if (readTime == 0) {
                                            chatRoom.setLastReadTime(this.fallbackReadTime);
                                        } else {
                                            chatRoom.setLastReadTime(readTime);
                                        }
                                    }

                                    dataStore.updateChatRooms(new BaseChatRoom[]{chatRoom});
                                    dataStore.refreshUnreadCount();
                                    DataManager.dispatchMessage(MessageFactory.create(11039));
                                }

                                // A full page means more entries may remain, so the same instance
                                // is queued again; its next run builds the request from the room's
                                // updated last read time.
                                if (entries >= this.batchSize) {
                                    this.executor.submit(this);
                                    this.reply = null;
                                }
                            }

                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }

            // This 200 ms pause happens while the room is still claimed, so a requeued run that
            // starts meanwhile finds needsRefresh set and takes the retry path.
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }

            } finally {
            // Released in finally because an exception during parsing or persisting would
            // otherwise leave the room claimed, and every later run would only back off.
            synchronized (chatRoom) {
                chatRoom.needsRefresh = false;
            }
            }
            return;
        }

        // Retry path for both a busy chat manager and a room claimed by another run: wait 200 ms
        // and queue this same instance again, repeating until the room can be claimed.
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        this.executor.submit(this);
    }
}
