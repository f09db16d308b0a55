/*
 * Keeps chat rooms, room users and messages in step across the local database (BDataBase), the
 * in-memory caches held by DataManager (sessionMap for room wrappers, userMap for user copies),
 * server packets sent through RequestManager2, and the screens, which get results through
 * DataManager.dispatchMessage. Most requests arrive in handleMessage as numeric codes and are
 * routed to loaders, packet senders or background tasks on executor, ioExecutor or the
 * MissionScheduler's handler. Shared state ties the calls together: loadChatRoom sets currentRoom,
 * which the avatar, input-saving and notify-state paths then read. Code 11010 stores pendingMsgIds
 * for markUploadComplete to consume. updateChatRooms writes rooms to the database and then evicts
 * their cached wrappers.
 */
package gs.molo.moloapp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;

import gs.molo.moloapp.database.BDataBase;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseChatUser;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.chat.ChatRoomHelper;
import gs.molo.moloapp.model.chat.ExtraInfoCache;
import gs.molo.moloapp.model.chat.MissionScheduler;
import gs.molo.moloapp.model.chat.SearchFilter;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;
import gs.molo.moloapp.member.ChatUserCopy;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.group.ChatMember;
import gs.molo.moloapp.sync.chatroom.ChatroomNotifySync;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.a.room.GroupRoom;
import molo.a.room.PersonRoom;
import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chat.MessageParser;
import molo.chathistory.ChatHistoryActivity;
import molo.dispatch.ActivityStack;
import molo.pushdialog.PushDialogSleepActivity;
import molo.ser.chat.ContactBase;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import molo.util.CommonUtils;

public final class ChatManager extends BaseModel {
    /**
     * Static list shared by every instance; sendPushMessages clears and refills it under its own
     * lock and then dispatches this same list object with code 100000.
     */
    public static List<MessageInfo> pushMessages = new ArrayList<MessageInfo>();
    public final String logTag = getClass().getName();
    /**
     * Preference key under which firstLoginSyncTime is persisted; the constructor reads it and
     * recheckMsgSync writes it once.
     */
    public final String KEY_MSG_SYNC = "FIRST_LOGIN_SYNC_MSGTIME";
    /**
     * Preference key for lastSendingMsgId; createLocalMessage rewrites it after every increment so
     * local IDs keep rising after a restart.
     */
    public final String KEY_LAST_SEND_MSGID = "LAST_SENDING_MSG_ID";
    /**
     * Message ID boundary used by notifyNewMessages: only messages with IDs above it sound, or
     * have their status set to 4. Zero means no sync has been recorded yet, and recheckMsgSync
     * then takes the first time it is given.
     */
    public long firstLoginSyncTime = 0;
    /**
     * Counter for IDs of locally created messages; addAndGet makes each call take the next value
     * even when several threads create messages at once.
     */
    public AtomicLong lastSendingMsgId = new AtomicLong(0);
    public BDataBase database;
    public boolean msgSyncing = false;
    public ExecutorService ioExecutor;
    public MissionScheduler messageManager;
    public RecentFirstComparator roomUpdater = new RecentFirstComparator(this);
    public ExecutorService executor;
    /**
     * Messages keyed by their local ID; updateMessageAfterServerAck removes an entry when the
     * server's ID arrives and falls back to the database when the key is absent.
     */
    public ConcurrentHashMap pendingMessages;
    /**
     * Time in milliseconds of the last sound played by notifyNewMessages; sounds within 2000 ms of
     * it are skipped.
     */
    public long lastNotifyTime;
    boolean roomLoading = false;
    AtomicLong sequenceCounter = new AtomicLong();
    /**
     * Room most recently opened by loadChatRoom; the avatar save (11022), codes 11023/11024, input
     * saving (11038), refreshNotifyState and notifyNewMessages all read it, and it stays null
     * until a room is loaded.
     */
    ExtendedChatRoom currentRoom;
    private final int collectionLimit = 1000;
    /**
     * True while a SaveInputTask is queued; set under the lock on this in case 11038 and cleared
     * by notifyInputSaved, so bursts of input queue at most one task.
     */
    boolean neventSchedule = false;
    private final String KEY_INPUT_SAVE_TIME = "SAVE_INPUT_MSG_TIME";
    private final int KEY_PAGE_POINT = 500;
    /**
     * Receives the latest input text in case 11038, overwritten on every call so a queued
     * SaveInputTask finds the newest text.
     */
    String pendingRoomId;
    private ChatRoomHelper roomHelper = null;
    private SearchFilter userHelper = null;
    /**
     * Message IDs handed over by code 11010; markUploadComplete sends each of them to every queued
     * room and then clears the list.
     */
    private ArrayList pendingMsgIds;
    public final ExtraInfoCache cache = new ExtraInfoCache();

    public ChatManager(DataManager context) {
        super(context);
        pendingMessages = new ConcurrentHashMap();
        // One pool thread per available processor, and at least one even if the runtime reports
        // zero.
        int processors = Math.max(1, Runtime.getRuntime().availableProcessors());
        executor = new FifoPriorityThreadPoolExecutor(processors);
        // Restores the persisted sync boundary, defaulting to 0 when nothing was stored.
        firstLoginSyncTime = (Long) AppUtils.getPreference(KEY_MSG_SYNC, 0L, Long.class);
        try {
            // Restores the local message ID counter so new IDs continue after the last one handed
            // out.
            lastSendingMsgId.set((Long) AppUtils.getPreference(KEY_LAST_SEND_MSGID, 0L, Long.class));
            if (database != null) {
                database.deleteTempChatroom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed pool of four threads for the voice, video and file send tasks started from
        // handleMessage.
        ioExecutor = Executors.newFixedThreadPool(4);
        database = context.database;
        pendingMsgIds = new ArrayList<Long>();
        roomHelper = new ChatRoomHelper(this);
        userHelper = new SearchFilter(this);
        Log.e(logTag, "NChatManager............");
        // Created last, after database and the helpers are assigned, because it is given this
        // manager.
        messageManager = new MissionScheduler(this);
    }

    /**
     * Get a ChatUserCopy for a specified group/person member.
     */
    private ChatUserCopy wrapChatUser(BaseChatUser findUser) {
        // Cache key joins room ID and user key with an underscore; for room "U12" and key "abc" it
        // is "U12_abc", so the same user in two rooms gets two copies.
        String lookupKey = String.format("%1s_%2s", findUser.getChatroomID(), findUser.getMoloKey());
        ChatUserCopy resultCopy = null;
        // An object that already is a ChatUserCopy is returned as is and is not added to userMap.
        if (findUser instanceof ChatUserCopy) {
            resultCopy = (ChatUserCopy) findUser;
        } else {
            // The check and the put run under one lock on userMap so two threads cannot create two
            // copies for the same key; a new copy starts with read start and end both 0.
            synchronized (dataManager.userMap) {
                if (dataManager.userMap.containsKey(lookupKey)) {
                    resultCopy = (ChatUserCopy) dataManager.userMap.get(lookupKey);
                } else {
                    resultCopy = new ChatUserCopy(findUser);
                    resultCopy.setReadStart(0L);
                    resultCopy.setReadEnd(0L);
                    dataManager.userMap.put(lookupKey, resultCopy);
                }
            }
        }
        return resultCopy;
    }

    /**
     * Get an ExtendedChatRoom instance wrapping a server-side room.
     */
    private ExtendedChatRoom getChatRoom(String chatroomId, BaseChatRoom baseChatRoom) {
        ExtendedChatRoom result = null;
        // With no record given, an empty ID yields null; a non-empty ID gets a new room record,
        // which takes its notify flag from the friend entry when one exists and is inserted into
        // the database, so looking up an unknown room creates it.
        if (baseChatRoom == null) {
            if (TextUtils.isEmpty(chatroomId)) {
                return null;
            }
            baseChatRoom = new BaseChatRoom(chatroomId);
            MoloUser roomInfo = (MoloUser)getRoomInfo(baseChatRoom.getChatRoomID());
            if (roomInfo != null) {
                baseChatRoom.setNeedNotifyMsg(roomInfo.getNeedNotifyMsg());
            }

            OfflineService.getAppModel().database.insertChatRoom(baseChatRoom);
        }
        // A record that already is a wrapper is returned directly, bypassing sessionMap.
        if (baseChatRoom instanceof ExtendedChatRoom) {
            result = (ExtendedChatRoom) baseChatRoom;
        } else {
            // The lookup and the later put share one lock on sessionMap, so each room ID maps to a
            // single cached wrapper.
            synchronized (dataManager.sessionMap) {
                if (dataManager.sessionMap.containsKey(baseChatRoom.getChatRoomID())) {
                    result = (ExtendedChatRoom) dataManager.sessionMap.get(baseChatRoom.getChatRoomID());
                } else {
                    ContactBase contactBase = null;
                    // Room IDs starting with 'U' are person rooms whose details come from
                    // friendManager; every other ID is treated as a group ID and read from
                    // groupManager.
                    if (baseChatRoom.getChatRoomID().charAt(0) == 'U') {
                        contactBase = getRoomInfo(baseChatRoom.getChatRoomID());
                    } else {
                        String groupId = baseChatRoom.getChatRoomID();
                        contactBase = dataManager.groupManager.getGroup(groupId);
                    }
                    if (contactBase != null) {
                        // Types 127, 1 and 3 become a PersonRoom and need a MoloUser; types 2, 4
                        // and 5 become a GroupRoom with roomType copied and need a GroupChatRoom.
                        // Any other type, or missing contact details, leaves result null.
                        switch (contactBase.getRoomType()) {
                            case 127:
                            case 1:
                            case 3: {
                                result = new PersonRoom(baseChatRoom, contactBase);
                                result.setNeedNotifyMsg(((MoloUser) contactBase).getNeedNotifyMsg());
                                result.setRoomName(contactBase.getRoomName());
                                break;
                            }
                            case 2: {
                                result = new GroupRoom(baseChatRoom, contactBase);
                                result.roomType = 2;
                                result.setNeedNotifyMsg(((GroupChatRoom) contactBase).getNeedNotifyMsg());
                                result.setRoomName(contactBase.getRoomName());
                                break;
                            }
                            case 4: {
                                result = new GroupRoom(baseChatRoom, contactBase);
                                result.roomType = 4;
                                result.setNeedNotifyMsg(((GroupChatRoom) contactBase).getNeedNotifyMsg());
                                result.setRoomName(contactBase.getRoomName());
                                break;
                            }
                            case 5: {
                                result = new GroupRoom(baseChatRoom, contactBase);
                                result.roomType = 5;
                                result.setNeedNotifyMsg(((GroupChatRoom) contactBase).getNeedNotifyMsg());
                                result.setRoomName(contactBase.getRoomName());
                                break;
                            }
                            default:
                                break;
                        }
                        // Only a built wrapper is cached, so a room of unknown type is looked up
                        // again on every call and returns null each time.
                        if (result != null) {
                            dataManager.sessionMap.put(result.getChatRoomID(), result);

                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Forwards the read range of a room to the service's update manager.
     */
    public static void notifyReadTime(String roomid, long readTime, long readEndTime) {
        OfflineService.instance.getUpdateManager().notifyReadTime(roomid, readTime, readEndTime);
    }


    public static void flushService() {
        OfflineService.instance.getUpdateManager().flush();
    }


    /**
     * Refresh the list of the recent pushed messages.
     */
    private void sendPushMessages() {
        // The list is cleared and refilled inside the lock so readers never see it half-built;
        // each stored push message is converted by MessageParser.
        synchronized (pushMessages) {
            pushMessages.clear();
            List<BaseMessage> list = database.getPushMessage();
            for (BaseMessage msg : list) {
                MessageInfo taskMessage = MessageParser.fromMessage(msg);
                pushMessages.add(taskMessage);
            }
        }
        DataManager.dispatchMessage(MessageFactory.create(100000, pushMessages));
    }

    private void markAllRoomsRead() {
        // Each room is marked with its own stored read time, so markRoomRead cannot move any read
        // time forward. It still persists every room, recounts the badge, and sends the read
        // packet where the server-side value is behind.
        List list = OfflineService.getAppModel().chatManager.getChatRoomList();
        if (list != null) {
            for (Object o : list) {
                BaseChatRoom room = (BaseChatRoom) o;
                if (room != null) {
                    markRoomRead(room.getChatRoomID(), room.getMyLastReadTime());
                }
            }
        }
    }

    /**
     * Builds the member list of a person room from database users, reusing cached copies through
     * wrapChatUser.
     */
    private List getChatroomUsers(String roomId) {
        ArrayList resultList = new ArrayList();
        List<BaseChatUser> chatRoomUsers = database.getChatroomAllUsers(roomId);
        for (BaseChatUser user : chatRoomUsers) {
            resultList.add(wrapChatUser(user));
        }
        return resultList;
    }

    private void sendLazyMessageList(String chatRoomId) {
        // Dispatches code 11019 with the room ID and the range-limited message list the database
        // returns for that room.
        List ret = database.getSortMsgLazyListByRange(chatRoomId);
        DataManager.dispatchMessage(MessageFactory.create(11019, chatRoomId, ret));
    }

    private ContactBase getRoomInfo(String chatRoomId) {
        return dataManager.friendManager.findPlayerByCrid(chatRoomId);
    }

    private void loadChatRoom(String chatRoomId) {
        // Does nothing for an empty ID or a room of unknown type, since getChatRoomById then
        // returns null.
        ExtendedChatRoom room = getChatRoomById(chatRoomId);
        if (room != null) {
            List members = null;
            // Members of type 2 and 4 rooms come from groupManager; every other type reads
            // database users.
            if (room.roomType != 2 && room.roomType != 4) {
                members = getChatroomUsers(chatRoomId);
            } else {
                members = dataManager.groupManager.getGroupMemberList(chatRoomId);
            }
            currentRoom = room;
            // A sort time of 0 marks a room that has no place in the list yet, for example after
            // resetChatRoom. It gets one more than the room the database reports as last; if that
            // room has sort time 41 this one gets 42. With no last room it gets 1.
            if (currentRoom.getSortTime() == 0) {
                ExtendedChatRoom lastChatRoom = getChatRoom("", this.database.getLastChatroom());
                long sortTime = 0;
                boolean forceReorder = false;

                if (lastChatRoom != null) {
                    if (currentRoom.getChatRoomID() != lastChatRoom.getChatRoomID()) {
                        forceReorder = true;

                        sortTime = lastChatRoom.getSortTime();
                        sortTime++;
                    } else {
                        forceReorder = false;
                    }
                } else {
                    sortTime = 1;
                    forceReorder = true;
                }

                if (forceReorder) {
                    synchronized (currentRoom) {
                        currentRoom.setSortTime(sortTime); // 將聊天室的排序鍵值更新到最新
                    }
                }
                // Persists the room and evicts its cached wrapper even when the sort time did not
                // change.
                updateChatRooms(new BaseChatRoom[]{currentRoom});
            }
            // The throttled message task runs on executor so loading messages does not block this
            // handler.
            executor.submit(new ThrottledMessageTask(this, currentRoom));

            // Members go out with 11026 before 11014 and 11002, so the screen has the member list
            // before handling the other two codes.
            DataManager.dispatchMessage(MessageFactory.create(11026, members));
            DataManager.dispatchMessage(MessageFactory.create(11014));
            DataManager.dispatchMessage(MessageFactory.create(11002));
        }
    }

    /**
     * Text without a backtick is returned untouched and at full length. Otherwise each backtick
     * followed by five digits becomes the tag for that number plus one, and the output stops with
     * "..." once the scan passes source index 20.
     */
    private static String formatMessageText(String plainText) {
        int index = 0;
        int msgLen = plainText.length();
        StringBuilder adjusted = new StringBuilder();
        if (plainText.contains("`")) { // Find emoticons and replace them with tag names
            while (index < msgLen) {
                if (index > 20) {
                    return (adjusted.toString() + "...");
                }
                final String token = "" + plainText.charAt(index);
                boolean imageEmot = false;
                // The length check keeps substring inside the text; a backtick near the end with
                // fewer than five characters after it is copied as a plain character.
                if (token.equals("`") && (index + 6 <= msgLen)
                        && plainText.substring(index, index + 6).matches("`[\\d]{5}")) {
                    imageEmot = true;
                }
                if (imageEmot) {
                    // For "hi`00012x" the code at index 2 parses to 12, the tag for 13 is
                    // appended, and index moves past the five digits to the 'x'.
                    int emotionCode = Integer.parseInt(plainText.substring(index + 1, index + 6));
                    String emotionTag = CommonUtils.getEmoticonTag(emotionCode + 1);
                    adjusted.append(emotionTag);
                    index += 5;
                } else {
                    adjusted.append(plainText.charAt(index));
                }
                index++;
            }
            plainText = adjusted.toString();
        }
        return plainText;
    }

    /**
     * Count all the messages with time <= time.
     */
    public final int countMessages(String chatRoomId, long time) {
        return database.getMessageCount(chatRoomId, time);
    }

    /**
     * Count all the messages with time <= time from other users.
     */
    public final int countReadMessages(String chatRoomId, String myId, long time) {
        return database.getReadMessageCount(chatRoomId, myId, time);
    }

    /**
     * Get a ChatUserCopy wrapping a ChatUser record.
     */
    public final ChatUserCopy getChatUserByKeys(String chatRoomId, String moloKey) {
        BaseChatUser originalCopy = this.database.getChatroomUser(chatRoomId, moloKey);
        return wrapChatUser(originalCopy);
    }

    public final BaseMessage getMessageByMsgId(long msgId) {
        return this.database.getMessageByMsgID(msgId);
    }

    /**
     * Create a raw message stored in the device database to represent a locally sent message.
     */
    public final BaseMessage createLocalMessage(String chatRoomId, int msgType, String messageText) {
        // Each local message gets the next counter value, which is persisted before the record is
        // built so a crash afterwards cannot reuse it.
        BaseMessage dbRecord = new BaseMessage();
        long curMsgID = lastSendingMsgId.addAndGet(1L);
        AppUtils.setPreference(KEY_LAST_SEND_MSGID, lastSendingMsgId.get(), Long.class);
        dbRecord.setMsgID(curMsgID);
        dbRecord.setSendTime((TimeUtils.getTimestamp()));
        dbRecord.setChatRoomID(chatRoomId);
        dbRecord.setMsgType((byte) msgType);
        // Type 106 starts with status 2 and every other type with status 1.
        dbRecord.setStatus(msgType == 106 ? (byte) 2 : (byte) 1);

        // Sender ID is just the current user's ID.
        dbRecord.setSenderID(dataManager.settingsManager.getUserInfo().getMoloKey());

        dbRecord.setContent(messageText);
        dbRecord.setReadCount(0);

        System.out.println("將假資料塞入資料庫");
        // Goes through the synchronized insertMessage so the insert cannot interleave with an
        // acknowledgement rewriting messages; 11014 then tells the screens the message list
        // changed.
        insertMessage(dbRecord);
        DataManager.dispatchMessage(MessageFactory.create(11014));
        return dbRecord;
    }

    public final ChatRoomHelper getRoomHelper() {
        return roomHelper;
    }

    public final List getAllMediaMessages(String chatRoomId, int filterType) {
        return database.getAllMediaMessageByCRID(chatRoomId, filterType);
    }

    public final ExtendedChatRoom getChatRoomById(String chatroomId) {
        if (TextUtils.isEmpty(chatroomId)) {
            return null;
        }
        // A missing record is not an error here: getChatRoom then creates, inserts and wraps a new
        // room for the ID.
        BaseChatRoom record = this.database.getChatRoomByCRID(chatroomId);
        return getChatRoom(chatroomId, record);
    }

    /**
     * Synchronized on this, like insertMessage, so a send and its acknowledgement are not applied
     * at the same time.
     */
    public final synchronized void updateMessageAfterServerAck(long oldMsgId, long newMsgId) {
        System.out.println("ChateMessage 收到Server訊息 clientTime" + oldMsgId + "  serverTime" + newMsgId);
        BaseMessage originalMsg;
        System.out.println("將接收到的訊息寫入資料庫");
        // Uses the in-memory pending copy when there is one, otherwise the stored record; if
        // neither exists nothing changes.
        if (pendingMessages.containsKey(oldMsgId)) {
            originalMsg = (BaseMessage) pendingMessages.remove(oldMsgId);
        } else {
            originalMsg = this.getMessageByMsgId(oldMsgId);
        }
        if (originalMsg != null) {
            // The row is deleted under the old ID before being re-inserted under the server's ID
            // with status 2; for local 17 and server 900, row 17 disappears and row 900 appears.
            this.database.deleteMessage(originalMsg.getMsgID());
            originalMsg.setMsgID(newMsgId);
            originalMsg.setStatus((byte) 2);
            this.database.insertMessage(originalMsg);
        }
    }

    public final void saveServerMessage(long timeId, String chatRoomId, MessageInfo info) {
        // The message type is taken from info.status, and the content from
        // MessageParser.extractContent.
        byte msgType = info.status;
        String msgText = MessageParser.extractContent(info);
        Log.i("ChatHistoryActivity", "Server端要寫入監聽器時間為" + String.valueOf(timeId));
        BaseMessage localRecord = new BaseMessage();
        localRecord.setMsgID(timeId);
        localRecord.setChatRoomID(chatRoomId);
        localRecord.setMsgType(msgType);
        localRecord.setStatus((byte) 1);

        localRecord.setSendTime(TimeUtils.getTimestamp());

        localRecord.setSenderID(dataManager.settingsManager.getUserInfo().getMoloKey());

        localRecord.setContent(msgText);
        localRecord.setReadCount(0);
        // The record is not written to the database here; it only goes to messageManager and to
        // the MessageSendCallback that receives the server reply.
        messageManager.recordStartTime(localRecord);

        // Packet layout is command bytes 11 and 2, then room ID, message type, content and message
        // ID; the receiving side depends on this exact order.
        Packet p = new Packet();
        p.writeByteValue(11);
        p.writeByteValue(2);
        p.writeTruncatedString(localRecord.getChatRoomID());
        p.writeByte(localRecord.getMsgType());
        p.writeTruncatedString(localRecord.getContent());
        p.writeLongEncoded(localRecord.getMsgID());

        // Sent with MessageSendCallback bound to this record and 120000 passed as the third
        // argument.
        RequestManager2.send(p, (new MessageSendCallback(this, localRecord)), 120000);
    }

    @Override
    public final void handleMessage(Message message) {
        // Codes that carry no arguments never read args, so a null message.obj is harmless for
        // them.
        Object[] args = (Object[]) message.obj;
        switch (message.what) {
            case 11001:
                loadChatRoom((String) args[0]);
                break;
            case 11004:
                markUploadComplete((List) args[0]);
                return;
            case 11007:
                sendMessageCount((String) args[0], ((Long) args[1]).longValue());
                return;
            case 11008: {
                String chatRoomId = (String) args[0];
                // Loads the room first, which already dispatches members with 11026. The members
                // are then sent again, chosen by the server room's type rather than the wrapper's
                // roomType, followed by 11008 with the room.
                loadChatRoom(chatRoomId);
                ExtendedChatRoom room = getChatRoomById(chatRoomId);
                if (room == null) {
                    return;
                }
                DataManager.dispatchMessage(MessageFactory.create(11026,
                        room.serverRoom.getRoomType() != 2 && room.serverRoom.getRoomType() != 4
                                ? getChatroomUsers(chatRoomId)
                                : dataManager.groupManager.getGroupMemberList(chatRoomId)));
                DataManager.dispatchMessage(MessageFactory.create(11008, room));
                return;
            }
            case 11009:
                notifyMessage((String) args[0], (MessageInfo) args[1]);
                return;
            case 11010:
                // Keeps the given list object itself; markUploadComplete later clears that same
                // list.
                pendingMsgIds = (ArrayList) args[0];
                return;
            case 11011: {
                String chatRoomId = (String) args[0];
                List messageIds = (List) args[1];
                // Same packet as sendMsgIdList, command bytes 11 and 6, but answered by
                // MessageIdListListener with the room ID and IDs as its payload.
                Packet p = new Packet();
                p.writeByteValue(11);
                p.writeByteValue(6);
                p.writeTruncatedString(chatRoomId);
                // The ID count is written as a short, so it can only represent up to 32767 IDs.
                p.writeShort((short) messageIds.size());
                for (Object messageId : messageIds) {
                    p.writeLongEncoded((Long) messageId);
                }
                PacketCallback resultCB = new MessageIdListListener(this);
                resultCB.payload = new Object[]{chatRoomId, messageIds};
                RequestManager2.send(p, resultCB);
                return;
            }
            case 11012: {
                String chatRoomId = (String) args[0];
                long messageId = (Long) args[1];
                int count = this.database.getMessageCount(chatRoomId);
                BaseMessage dbRecord = this.database.getMessageByMsgID(messageId);
                // Starts at the database's guessed position and searches outward in the same
                // pattern as findMessagePosition. Once both ends have been checked, it breaks out
                // with -1 before reading a record.
                int position = this.database.getMessagePossiblePosition(chatRoomId, messageId);
                boolean atEnd = false;
                boolean atBeginning = false;
                boolean nextEnd = true;
                int currentPos;
                int offset = 0;
                do {
                    if (atEnd && atBeginning) {
                        currentPos = -1;
                        break;
                    }
                    if (nextEnd) {
                        currentPos = position + offset;
                        atEnd = currentPos >= count - 1;
                        if (!atBeginning) {
                            nextEnd = false;
                        } else {
                            offset++;
                        }
                    } else {
                        currentPos = position - offset;
                        atBeginning = currentPos <= 0;
                        if (!atEnd) {
                            nextEnd = true;
                        }
                        offset++;
                    }
                } while (this.database.getMessage(chatRoomId, currentPos).getMsgID() != dbRecord.getMsgID());
                position = currentPos;
                DataManager.dispatchMessage(MessageFactory.create(11012, Integer.valueOf(position)));
                return;
            }
            case 11013: {
                String chatRoomId = (String) args[0];
                String keyword = (String) args[1];
                DataManager.dispatchMessage(MessageFactory.create(11013, this.database.getSearchMessageTime(chatRoomId, keyword)));
                return;
            }
            case 11015: {
                String chatRoomId = (String) args[0];
                String keyword = (String) args[1];
                ((Integer) args[2]).intValue();
                ((Integer) args[3]).intValue();
                boolean flag = (Boolean) args[4];
                // Runs on the MissionScheduler's handler rather than the pools.
                messageManager.getHandler().post(new ThumbnailSender(this, keyword, chatRoomId, flag));
                return;
            }
            case 11016: {
                String chatRoomId = (String) args[0];
                String detail = (String) args[1];
                // Video, file and voice sends (11016, 11017, 11028) run on ioExecutor so file work
                // stays off the handler thread.
                ioExecutor.execute(new VideoMessageTask(this, chatRoomId, detail));
                return;
            }
            case 11017: {
                String chatRoomId = (String) args[0];
                String detail = (String) args[1];
                ioExecutor.execute(new FileSendTask(this, chatRoomId, detail));
                return;
            }
            case 11018: {
                String chatRoomId = (String) args[0];
                long messageId = (Long) args[1];
                // Dispatches every photo message of the room together with the index of the given
                // message among them.
                DataManager.dispatchMessage(MessageFactory.create(11018, this.database.getAllPhotoMessageByCRID(chatRoomId),
                        Integer.valueOf(this.database.getPhotoMessageIndex(chatRoomId, messageId))));
                return;
            }
            case 11019:
                sendLazyMessageList((String) args[0]);
                return;
            case 11020:
                deleteMessages((String) args[0], (List) args[1]);
                return;
            case 11021: {
                String chatRoomId = (String) args[0];
                // The notify flag byte is built by AppUtils.setFlag from the boolean in args[1]
                // and sent with command bytes 11 and 1.
                byte flags = AppUtils.setFlag((byte) 0, ((Boolean) args[1]).booleanValue(), 0);
                Packet p = new Packet();
                p.writeByteValue(11);
                p.writeByteValue(1);
                p.writeTruncatedString(chatRoomId);
                p.writeByte(flags);
                RequestManager2.send(p, new ChatRoomSettingCallback(this));
                return;
            }
            case 11022: {
                int avatarType = (Integer) args[0];
                Bitmap bitmap = (Bitmap) args[1];
                FileOutputStream stream = null;
                // The bitmap is written as PNG at quality 100 to a file named "-1": type 0 under
                // the account key, type 1 in the current person room's folder, and type 2 in the
                // current group room's folder. Types 1 and 2 therefore need currentRoom to be that
                // kind of room.
                try {
                    switch (avatarType) {
                        case 0:
                            stream = new FileOutputStream(AppConfig.accountKey + "-1");
                            break;
                        case 1: {
                            PersonRoom personRoom = (PersonRoom) currentRoom;
                            File file = new File(DataManager.deviceId + "person/" + personRoom.roomKey + "/-1");
                            file.getParentFile().mkdirs();
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            stream = new FileOutputStream(file);
                            break;
                        }
                        case 2: {
                            GroupRoom groupRoom = (GroupRoom) currentRoom;
                            // The group path is created one level at a time, first "group" and
                            // then the room folder, because mkdir only makes the last directory.
                            File groupDir = new File(DataManager.deviceId + "group");
                            if (!groupDir.exists()) {
                                groupDir.mkdir();
                            }
                            File roomDir = new File(DataManager.deviceId + "group/" + groupRoom.roomKey);
                            if (!roomDir.exists()) {
                                roomDir.mkdir();
                            }
                            File file = new File(DataManager.deviceId + "group/" + groupRoom.roomKey + "/-1");
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            stream = new FileOutputStream(file);
                            break;
                        }
                        default:
                            break;
                    }
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage(), e);
                }
                switch (avatarType) {
                    case 0:
                        // Type 0 stores "-1" as the notification setting; types 1 and 2 make the
                        // current room reload its avatar from "-1".
                        updateNotifyConfig("-1");
                        break;
                    case 1:
                    case 2:
                        currentRoom.refreshAvatar("-1");
                        break;
                    default:
                        break;
                }
                return;
            }
            case 11023:
                DataManager.dispatchMessage(MessageFactory.create(11023, currentRoom));
                return;
            case 11024:
                DataManager.dispatchMessage(MessageFactory.create(11024, currentRoom));
                return;
            case 11025:
                markAllRoomsRead();
                return;
            case 11027: {
                String chatRoomId = (String) args[0];
                long messageId = (Long) args[1];
                // The message is read back, converted, set to status 1, and handed with its
                // converted form to messageManager for another send; 11014 refreshes the list
                // first.
                BaseMessage resendMessage = getMessageByMsgId(messageId);
                MessageInfo info = MessageParser.fromMessage(resendMessage);
                resendMessage.setStatus((byte) 1);
                updateMessages(Arrays.asList(new BaseMessage[]{getMessageByMsgId(messageId)}));
                DataManager.dispatchMessage(MessageFactory.create(11014));
                messageManager.scheduleTaskWithMessage(chatRoomId, info, resendMessage);
                return;
            }
            case 11028: {
                String chatRoomId = (String) args[0];
                byte[] data = (byte[]) args[1];
                int dataType = (Integer) args[2];
                ioExecutor.execute(new VoiceMessageTask(this, chatRoomId, data, dataType));
                return;
            }
            case 11034:
                DataManager.dispatchMessage(MessageFactory.create(11034, (ImageView) args[0]));
                return;
            case 11035:
                DataManager.dispatchMessage(MessageFactory.create(11035));
                return;
            case 11038: {
                String inputText = (String) args[0];
                ExtendedChatRoom room = currentRoom;
                if (room != null) {
                    String chatRoomId = room.getChatRoomID();
                    // The lock on this pairs the text update with the flag check, so a
                    // SaveInputTask is queued only when none is pending; without a current room
                    // the input is ignored.
                    synchronized (this) {
                        pendingRoomId = inputText;
                        if (!neventSchedule) {
                            executor.submit(new SaveInputTask(this, chatRoomId));
                            neventSchedule = true;
                        }
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public final void updateChatUserInfo(BaseChatUserInfo baseChatUserInfo) {
        dataManager.database.upDateChatUserInfo(baseChatUserInfo);
    }

    /**
     * Synchronized on this, the same lock as updateMessageAfterServerAck.
     */
    public final synchronized void insertMessage(BaseMessage message) {
        database.insertMessage(message);
    }

    public final void deleteMessages(String chatRoomId, List messageIds) {
        String filePath = null;
        // For each message its files are deleted first: video removes file and thumbnail, file (4)
        // and voice (3) remove one file, and picture removes file and thumbnail. Rows go in one
        // batch afterwards.
        for (Object time : messageIds) {
            BaseMessage deleteMessage = getMessageByMsgId((Long) time);
            MessageInfo info = MessageParser.fromMessage(deleteMessage);

            if (info != null) {
                String photoThumbnailName = null;
                long fileName = 0;

                switch (info.status) {
                    case 6:
                        MsgVideoInfo videoInfo = (MsgVideoInfo) info.extraInfo;
                        fileName = videoInfo.fileName;
                        photoThumbnailName = String.valueOf(videoInfo.thumbnailName);
                        break;
                    // File
                    case 4:
                        MsgFileInfo voiceInfo = (MsgFileInfo) info.extraInfo;
                        fileName = voiceInfo.fileName;
                        break;
                    // Audio file (Voice)
                    case 3:
                        MsgVoiceInfo voiceInfo2 = (MsgVoiceInfo) info.extraInfo;
                        fileName = voiceInfo2.fileName;
                        break;
                    case 2:
                        MsgPicInfo pictureInfo = (MsgPicInfo) info.extraInfo;
                        fileName = pictureInfo.fileName;
                        photoThumbnailName = pictureInfo.name;
                        break;
                    default:
                        break;
                }

                // A file name of 0 means the message has no stored file.
                if (fileName != 0) {
                    filePath = FileUtils.getFilePath(info.readTime, fileName);
                    File deleteFile = new File(filePath);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }
                }

                if (!TextUtils.isEmpty(photoThumbnailName)) {
                    // The thumbnail name must be numeric because it is parsed with Long.parseLong
                    // to build the path.
                    filePath = FileUtils.getFilePath(info.readTime, Long.parseLong(photoThumbnailName));
                    File deleteFile = new File(filePath);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }
                }
            }

            // Any scheduled send or transfer for the message is cancelled before its row
            // disappears.
            messageManager.cancelTask(info);
        }
        database.deleteMessageBatch(messageIds);
        // The room's lazy message list is dispatched again so the screen drops the deleted
        // entries.
        sendLazyMessageList(chatRoomId);
    }

    public final void notifyMessage(String packetId, MessageInfo info) {
        // Scheduling and delivery of the incoming message are left to messageManager.
        messageManager.scheduleTask(packetId, info);

    }

    public final void setNeedNotify(String chatRoomId, boolean needNotify) {
        BaseChatRoom chatRoom = getChatRoomById(chatRoomId);
        if (chatRoom != null) {
            // Flag change, notify-state dispatch and persistence run under the room's lock so
            // another writer cannot interleave with them.
            synchronized (chatRoom) {
                chatRoom.setNeedNotifyMsg(needNotify);
                refreshNotifyState(); // Refresh immediately
                updateChatRooms(new BaseChatRoom[]{chatRoom});
            }
        }

    }

    public final void updateChatUsers(List values) {
        database.updateChatroomUser(values);
        for (Object value : values) {
            BaseChatUser chatUser = (BaseChatUser) value;
            synchronized (dataManager.userMap) {
                if (dataManager.userMap.containsKey(chatUser.getMoloKey())) {  // userMap has key
                    dataManager.sessionMap.remove(chatUser.getMoloKey());      // remove memory cache
                }
            }
        }
    }

    public final void updateChatRooms(BaseChatRoom... rooms) {
        // The database is written first and the cached wrapper evicted afterwards, so the next
        // getChatRoomById builds a fresh wrapper from the stored row. Code still holding the old
        // object, such as currentRoom, keeps it.
        database.updateChatroom(rooms);
        for (BaseChatRoom chatRoom : rooms) {
            synchronized (dataManager.sessionMap) {
                if (dataManager.sessionMap.containsKey(chatRoom.getChatRoomID())) {  // sessionMap has key
                    dataManager.sessionMap.remove(chatRoom.getChatRoomID());      // remove memory cache
                }
            }
        }
    }


    /**
     * Look for the position of a message using the message ID.
     */
    public final int findMessagePosition(String chatRoomId, long messageId) {
        // The position is found from a database guess, then by comparing stored records outward
        // from it, which finds the message even when the guess is off.
        int count = this.database.getMessageCount(chatRoomId);
        BaseMessage dbRecord = this.database.getMessageByMsgID(messageId);

        // Bounds (initial guess)
        int startIndex = this.database.getMessagePossiblePosition(chatRoomId, messageId);
        int endIndex = 0;
        boolean atBeginning = false;
        boolean atEnd = false;
        boolean nextEnd = true;

        // Positions are checked alternately above and below the guess until both ends are reached.
        // With 10 messages and a guess of 8 the order is 8, 8, 9, and then 7, 6 and so on down to
        // 0, because once the end is reached only downward steps remain.
        while (atBeginning == false || atEnd == false) {
            int currentPos = 0;
            if (nextEnd) {
                currentPos = startIndex + endIndex;
                atEnd = (currentPos >= (count - 1));
                // Check the other bound on the next pass
                if (!atBeginning) {
                    nextEnd = false;
                } else {
                    endIndex++;
                }
            } else {
                currentPos = startIndex - endIndex;
                atBeginning = (currentPos <= 0);
                // Check the other bound on the next pass
                if (!atEnd) {
                    nextEnd = true;
                }
                endIndex++;
            }

            // Fetch some possible entry on that index
            BaseMessage currentRecord = this.database.getMessage(chatRoomId, currentPos);
            // A position with no record is skipped rather than treated as the end.
            if (currentRecord != null) {
                if (currentRecord.getMsgID() == dbRecord.getMsgID()) {
                    return currentPos;
                }
            }
        }

        // -1 means every position from the guess to both ends was checked without a match.
        return -1;
    }

    public final GroupMemberImpl getGroupInfo(String chatRoomId, String moloKey) {
        return dataManager.groupManager.getGroupMember(chatRoomId, moloKey);
    }

    /**
     * Unlike getChatRoomById this returns the plain database record, inserting a new one when
     * missing, and neither wraps nor caches it.
     */
    public final BaseChatRoom getOrCreateChatRoom(String chatRoomId) {
        if (TextUtils.isEmpty(chatRoomId)) {
            return null;
        }
        BaseChatRoom record = this.database.getChatRoomByCRID(chatRoomId);
        if (record == null) {
            synchronized (dataManager.sessionMap) {
                record = new BaseChatRoom(chatRoomId);
                dataManager.database.insertChatRoom(record);
            }
        }
        return record;
    }

    public final SearchFilter getUserHelper() {
        return userHelper;
    }

    public final void recheckMsgSync(long msgTime) {
        // Only the first call sets and persists the boundary; later calls keep it but still start
        // a sync.
        if (firstLoginSyncTime == 0) {
            firstLoginSyncTime = msgTime;
            AppUtils.setPreference(KEY_MSG_SYNC, msgTime, Long.class);
        }
        Log.i("FRIEND_MSG_TEST", "reCheckMsgSync" + msgTime);

        ExecutorService syncExecutor = this.executor;
        // The sync task gets the same executor it runs on, so it can submit follow-up work there.
        syncExecutor.submit(new ChatroomNotifySync(msgTime, syncExecutor, this));
    }

    public final void sendMsgIdList(String chatRoomId, List messageIds) {
        Packet p = new Packet();
        p.writeByteValue(11);
        p.writeByteValue(6);
        p.writeTruncatedString(chatRoomId);
        // Same layout and size limit as case 11011, answered here by GroupRenameCallback with room
        // ID and IDs as payload.
        p.writeShort((short) messageIds.size());
        for (Object messageId : messageIds) {
            long messageTimeId = (Long) messageId;
            p.writeLongEncoded(messageTimeId);
        }

        final PacketCallback resultCB = new GroupRenameCallback(this);
        resultCB.payload = new Object[]{chatRoomId, messageIds};
        RequestManager2.send(p, resultCB);
    }

    public final void updateMessages(List messages) {
        database.updateMessages(messages);
    }

    public final List getChatRoomList() {
        List normal = database.getChatRoomList();
        return wrapChatRooms(normal);
    }

    public final List getGroupMembers(String chatRoomId) {
        return dataManager.groupManager.getGroupMemberList(chatRoomId);
    }

    public final List wrapChatRooms(List chatRooms) {
        ArrayList returnList = new ArrayList();
        if (chatRooms != null) {
            for (Object chatRoom : chatRooms) {
                BaseChatRoom baseChatRoom = (BaseChatRoom) chatRoom;
                // The empty ID is not used because a record is always passed; a room whose type
                // getChatRoom does not recognise adds a null entry.
                final ExtendedChatRoom extendedRoom = getChatRoom("", baseChatRoom);
                returnList.add(extendedRoom);
            }
        }
        return returnList;
    }

    public final void markRoomRead(String chatRoomId, long lastMsgTime) {
        BaseChatRoom targetRoom = getChatRoomById(chatRoomId);
        ChatMember infoTaskMessage = null;
        // For 'U' rooms the user's own record in that room holds the server-known read time; for
        // groups it is the user's group member entry. Without that entry, or the room, nothing
        // happens.
        if (chatRoomId.charAt(0) == 'U') {
            infoTaskMessage = getChatUserByKeys(chatRoomId,
                    OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey());
        } else {
            GroupManager.lastAction = "NChatManager sendReadTime";
            infoTaskMessage = this.getGroupInfo(chatRoomId,
                    OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey());
        }
        if (infoTaskMessage != null && targetRoom != null) {
            synchronized (targetRoom) {
                // The read time only moves forward under the room lock, and the read count is
                // recounted as the messages from others up to that time.
                if (lastMsgTime > targetRoom.getMyLastReadTime()) {
                    targetRoom.setMyLastReadTime(lastMsgTime);
                    Log.i(logTag, "送出最後已讀：" + lastMsgTime + "  最後訊息時間" + targetRoom.getLastMsgTime());
                    targetRoom.setReadCount(countReadMessages(chatRoomId,
                            OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey(), lastMsgTime));
                }
            }
            // Persists the room and recomputes the badge even when the read time did not move.
            updateChatRooms(new BaseChatRoom[]{targetRoom});
            refreshUnreadCount();
            // The read packet (11, 4) goes out only when the local read time is ahead of the
            // server's; for example 150 locally against 100 sends it.
            if (targetRoom.getMyLastReadTime() > infoTaskMessage.getLastReadValue()) {
                Packet p = new Packet();
                p.writeByteValue(11);
                p.writeByteValue(4);
                p.writeTruncatedString(chatRoomId);
                p.writeLongEncoded(lastMsgTime);

                RequestManager2.send(p, new ChangeTypeListener(this, targetRoom));
            }
        }
    }

    @Deprecated
    public final void notifyNewMessages(String chatRoomId, List messages) {
        // An empty list returns before any state changes.
        if (messages.size() == 0) {
            return;
        }

        // Notifying is suppressed only when the chat screen is on top and either no room is
        // current or the current room is this one.
        boolean shouldNotify = true;
        final OfflineService offlineService = OfflineService.instance;
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity != null && topActivity instanceof ChatHistoryActivity) {
            if (currentRoom != null && !currentRoom.getChatRoomID().equals(chatRoomId)) {
                shouldNotify = true;
            } else {
                shouldNotify = false;
            }
        }
        // Only the last message of the list decides the sound, and only when its ID is above the
        // sync boundary, so messages fetched from before the first sync stay quiet.
        BaseMessage msg = (BaseMessage) messages.get(messages.size() - 1);
        if (msg != null && msg.getMsgID() > firstLoginSyncTime) {
            // A type 0 last message ends the whole call, skipping the update manager and the
            // notification steps.
            if (msg.getMsgType() == 0) {
                return;
            }
            boolean silent = false;
            // Messages from the user, rooms that cannot be found, and blocked person rooms (type
            // 1) produce no sound.
            if (OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey().equals(msg.getSenderID()) || OfflineService.appModel.chatManager == null) {
                silent = true;
            } else {
                final ExtendedChatRoom chatRoomById = getChatRoomById(chatRoomId);
                if (chatRoomById == null) {
                    silent = true;
                } else if (chatRoomById.roomType == 1) {
                    if (OfflineService.getAppModel().friendManager.isBlocked(chatRoomById.serverRoom)) {
                        silent = true;
                    }
                }
                if (shouldNotify && silent == false) {
                    long currentTime = new Date().getTime();
                    final Message audioTaskMessage = new Message();
                    SettingConfig soundSettings = dataManager.chatMessageHandler.dataStore;
                    // A sound needs room notifications on, setting item1 not "0", the time in
                    // item2 passed, and 2000 ms since the last sound. With the last sound at 10000
                    // and now 11500 it is skipped.
                    if (chatRoomById.getNeedNotifyMsg() && !soundSettings.getItem1().equals("0")) {
                        if (currentTime >= Long.parseLong(soundSettings.getItem2()) && currentTime - lastNotifyTime >= 2000) {
                            // During a call only the insert tone plays, and lastNotifyTime is not
                            // updated.
                            if (OfflineService.appModel.callStateMonitor.isInCall()) {
                                OfflineService.appModel.soundManager.playCallInsertTone();
                            } else if (OfflineService.appModel.voiceModel.callState.intValue() == 17) {
                                // With callState 17, settings 6 and 7 each trigger a sound request
                                // on the one reused Message, the second carrying item17; what is
                                // changed to 21007 and then 21003 between the calls.
                                if (soundSettings.getItem6().equals("1")) {
                                    audioTaskMessage.what = 21007;
                                    dataManager.soundManager.handleMessage(audioTaskMessage);
                                }
                                if (soundSettings.getItem7().equals("1")) {
                                    audioTaskMessage.what = 21003;
                                    audioTaskMessage.obj = new Object[]{Integer.valueOf(soundSettings.getItem17())};
                                    dataManager.soundManager.handleMessage(audioTaskMessage);
                                }
                                lastNotifyTime = currentTime;
                            }
                        }
                    }

                }
            }


            // The update manager gets the last message whether or not a sound played.
            if (offlineService.getUpdateManager() != null) {
                offlineService.getUpdateManager().notifyNewMessages(chatRoomId, MessageParser.fromMessage(msg));
            }
        }

        // Past this point the messages become a notification; switched-off notifications, a quiet
        // period not yet over, or the room already on screen end the call.
        SettingConfig soundConfig = dataManager.chatMessageHandler.dataStore;
        if (soundConfig.getItem1().equals("0")) {
            return;
        }
        long currentTime = new Date().getTime();
        if (currentTime < Long.parseLong(this.dataManager.chatMessageHandler.dataStore.getItem2())) {
            return;
        }
        if (topActivity != null && (topActivity instanceof ChatHistoryActivity)) {
            if (chatRoomId.equals(((ChatHistoryActivity) topActivity).roomId)) {
                return;
            }
        }

        String invoker = null;
        boolean pushNotify = false;
        MessageInfo updateMessage = null;

        ExtendedChatRoom chatRoom = getChatRoomById(chatRoomId);
        if (chatRoom != null && messages.size() != 0) {
            if (chatRoom.roomType == 1) {
                if (dataManager.friendManager.isBlocked(chatRoom.serverRoom)) {
                    return;
                }
            }

            // Blocked person rooms and rooms with notifications off get no notification and keep
            // their message statuses.
            if (!chatRoom.getNeedNotifyMsg()) {
                return;
            }
            final List needUpdate2 = new ArrayList();
            Iterator iterator = messages.iterator();
            // Every message is removed from the caller's list as it is read, so the list given in
            // is empty afterwards.
            while (iterator.hasNext()) { // 挑選需要更新已送達狀態的訊息
                BaseMessage message = (BaseMessage) iterator.next();
                // Messages from others above the sync boundary get status 4 and are saved together
                // after the loop.
                if (!message.getSenderID().equals(OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey())) {
                    synchronized (message) {
                        if (message.getMsgID() > firstLoginSyncTime) {
                            message.setStatus((byte) 4);
                            needUpdate2.add(message);
                        }
                    }
                }
                MessageInfo messageInfo = MessageParser.fromMessage(message);
                // Only unread messages sent after the boundary, converted from file time to
                // milliseconds by CommonUtils, can be notified. Each such message overwrites the
                // previous one, so the last qualifying message wins.
                if (messageInfo.isRead == false && message.getSendTime() > CommonUtils.fileTimeToMillis(firstLoginSyncTime)) {

                    // With item4 "0" the content is hidden: the message is shown as text (status
                    // 1) whose words are the generic new-message string.
                    if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                        messageInfo.status = 1;
                        messageInfo.senderAvatar = OfflineService.instance.getString(R.string.have_New_Msg);
                    }

                    // for not notifying voip call message
                    if (messageInfo.status == 106 && ((MsgTalkInfo) messageInfo.extraInfo).type == 4) {
                        updateMessage = null;
                        pushNotify = false;
                    } else {
                        updateMessage = messageInfo;
                        pushNotify = true;
                    }
                }

                iterator.remove();
            }
            // Statuses are saved before the early return below, so they are stored even when
            // nothing is shown.
            updateMessages(needUpdate2); // 更新訊息的狀態值 (已送達)

            if (updateMessage == null) {
                return;
            }

            if (shouldNotify) {
                final ExtendedChatRoom curChatRoom = getChatRoomById(chatRoomId);
                StringBuilder senderName = new StringBuilder();

                invoker = offlineService.getString(R.string.have_New_Msg);

                String title = null;
                String msgContent = "";

                // The sender is looked up by the key in senderName; when unknown, a placeholder
                // user carries the name from extraData.
                MoloUser user = OfflineService.appModel.friendManager.findPlayerByKey(updateMessage.senderName);
                if (user == null) {
                    user = new MoloUser();
                    user.setCustomName(updateMessage.extraData);
                }

                // A type 106 message becomes a missed-call notification whose ID is the room
                // owner's ID cast to int, with a count of 0.
                if (updateMessage.status == 106) {
                    //added for missed call use
                    title = user.getName() + ":" + offlineService.getString(R.string.miss_Call);

                    int randomInt = (int) curChatRoom.serverRoom.getRoomerMoloID();

                    String notificationText = String.format(offlineService.getString(R.string.voice_noaccept), senderName.toString());
                    offlineService.showChatNotification(updateMessage, notificationText, notificationText, title, R.drawable.icon_red_phone, randomInt, curChatRoom, 0);

                } else if (updateMessage.status != 0) {
                    // Each message type gets a text naming the sender; with item4 "0" every type
                    // shows the generic new-message text instead. Unknown types show the
                    // old-message hint with an empty ticker.
                    switch (updateMessage.status) {
                        case 1:
                            if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                                msgContent = offlineService.getString(R.string.have_New_Msg);
                            } else {
                                // For text messages the text sits in senderAvatar, which is
                                // shortened by formatMessageText with emoticon codes turned into
                                // tags.
                                invoker = formatMessageText(updateMessage.senderAvatar);
                                msgContent = invoker;
                            }
                            break;

                        case 100:
                        case 101:
                            if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                                msgContent = offlineService.getString(R.string.have_New_Msg);
                            } else {
                                invoker = offlineService.getString(R.string.who_send_sticker, user.getShowName());
                                msgContent = invoker;
                            }
                            break;

                        case 103:
                            if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                                msgContent = offlineService.getString(R.string.have_New_Msg);
                            } else {
                                //通知訊息如果是座標訊息，更改通知訊息
                                invoker = offlineService.getString(R.string.who_send_location, user.getShowName());
                                msgContent = invoker;
                            }
                            break;

                        case 2:
                            if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                                msgContent = offlineService.getString(R.string.have_New_Msg);
                            } else {
                                //通知訊息如果是圖片訊息，更改通知訊息
                                invoker = offlineService.getString(R.string.who_send_img, user.getShowName());
                                msgContent = invoker;
                            }
                            break;

                        case 6:
                            if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                                msgContent = offlineService.getString(R.string.have_New_Msg);
                            } else {
                                //通知訊息如果是影片訊息，更改通知寫入
                                invoker = offlineService.getString(R.string.who_send_video, user.getShowName());
                                msgContent = invoker;
                            }
                            break;

                        case 3:
                            if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                                msgContent = offlineService.getString(R.string.have_New_Msg);
                            } else {
                                //通知訊息如果是錄音訊息，更改通知訊息
                                invoker = offlineService.getString(R.string.who_send_record, user.getShowName());
                                msgContent = invoker;
                            }
                            break;

                        case 102:
                            if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                                msgContent = offlineService.getString(R.string.have_New_Msg);
                            } else {
                                invoker = offlineService.getString(R.string.who_send_friend_data, user.getShowName());
                                msgContent = invoker;
                            }
                            break;

                        case 4:
                            if (dataManager.chatMessageHandler.dataStore.getItem4().equals("0")) {
                                msgContent = offlineService.getString(R.string.have_New_Msg);
                            } else {
                                invoker = offlineService.getString(R.string.who_send_file, user.getShowName());
                                msgContent = invoker;
                            }
                            break;

                        default:
                            msgContent = offlineService.getString(R.string.hint_OldMsg);
                            invoker = "";
                    }

                    // The sender's name is in the texts above; a text message's own words show as they are.
                    switch (curChatRoom.roomType) {
                        case 127:
                        case 0:
                        case 3:
                            senderName.append(user.getShowName());
                            break;
                        case 1:
                            senderName.append(user.getShowName());
                            break;
                        case 2:
                            senderName.append(curChatRoom.serverRoom.getRoomName());
                            break;
                        case 4:
                            senderName.append(offlineService.getString(R.string.multi_chatroom));
                            break;
                        default:
                            break;
                    }

                    title = String.format(offlineService.getString(R.string.msg_From), senderName.toString());
                    // Uses notification ID 0 and the room's current unread count.
                    offlineService.showChatNotification(updateMessage, invoker, title, msgContent, R.drawable.icon_logo_24x24, 0, curChatRoom, curChatRoom.countUnread());
                }
            }
            if (pushNotify == false) {
                return;
            }
            // With the screen on and no activity on top, item18 decides between the update
            // manager's notification and, when item1 is "1", a 11036 dispatch. Over the push
            // dialog, item19 "0" rebuilds the push list and anything else dispatches 100001.
            PowerManager pm = (PowerManager) offlineService.getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn()) {
                if (topActivity == null) {
                    if (!dataManager.chatMessageHandler.dataStore.getItem18().equals("0")) {
                        offlineService.getUpdateManager().showNotification(offlineService.getString(R.string.have_New_Msg));
                    } else if (dataManager.chatMessageHandler.dataStore.getItem1().equals("1")) {
                        DataManager.dispatchMessage(MessageFactory.create(11036, updateMessage));
                    }
                } else if (topActivity instanceof PushDialogSleepActivity) {
                    if (OfflineService.getAppModel().chatMessageHandler.dataStore.getItem19().equals("0")) {
                        sendPushMessages();
                    } else {
                        DataManager.dispatchMessage(MessageFactory.create(100001, updateMessage));
                    }
                }
            } else {
                // With the screen off the push dialog is started from the service, which Android
                // only allows with FLAG_ACTIVITY_NEW_TASK. setFlags replaces any earlier flags
                // before the rest are added.
                Intent pushIntent = new Intent(offlineService, PushDialogSleepActivity.class);
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                offlineService.startActivity(pushIntent);
                // The push list is rebuilt after the dialog is started so it can show the stored
                // push messages.
                sendPushMessages();
            }
            Log.i(logTag, "PowerManager end");

        }

    }

    public final List getChatRoomsBySortTime() {
        // Same wrapping as getChatRoomList but in the database's sort-time order.
        List chatRooms = database.getChatRoomListBySortTime();
        return wrapChatRooms(chatRooms);
    }

    public final List getAllMessages(String chatRoomId) {
        return database.getAllMessageByCRID(chatRoomId);
    }

    /**
     * Dispatch the message together with the number of messages up to it.
     */
    public final void sendMessageCount(String chatRoomId, long msgId) {
        int count = countMessages(chatRoomId, msgId);
        // The message is dispatched with 11007 together with the count of messages up to its ID.
        final MessageInfo taskMessageInfo = MessageParser.fromMessage(getMessageByMsgId(msgId));
        DataManager.dispatchMessage(MessageFactory.create(11007, taskMessageInfo, Integer.valueOf(count)));
    }

    public final void updateReadCounts(String chatRoomId, List messages) {
        List chatUsers = null;
        // Members of 'U' rooms come from the database and group members from groupManager.
        if (chatRoomId.charAt(0) == 'U') {
            chatUsers = getChatroomUsers(chatRoomId);
        } else {
            chatUsers = getGroupMembers(chatRoomId);
        }
        String myUserId = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();

        // Each other member whose read end is at or past a message's ID adds one to its stored
        // read count. Group members count only from their change-state time on. With message 500
        // and members reading to 600, 400, and 700 but changed at 550, the count rises by 1.
        for (Object message : messages) {
            for (Object chatUser : chatUsers) {
                ChatMember user = (ChatMember) chatUser;
                if (user.getMoloKey().equals(myUserId) == false) {
                    if ((((BaseMessage) message).getMsgID() <= user.getReadEndTime())) {
                        if (!(user instanceof BaseGroupMember) ||
                                (((BaseMessage) message).getMsgID() >= ((BaseGroupMember) user).getChangeStateTime())) {
                            // Adds to the stored count, so passing the same messages in twice
                            // counts them twice.
                            int readCount = ((BaseMessage) message).getReadCount() + 1;
                            ((BaseMessage) message).setReadCount(readCount);
                        }
                    }
                }
            }
        }
        updateMessages(messages);
    }

    /**
     * Mark the pending uploads as complete and send them to each of the given chat rooms.
     */
    public final void markUploadComplete(List queuedRooms) {
        String currentRoomId = "";
        // Every pending ID is sent to every queued room: 2 rooms and 3 IDs create 6 new local
        // messages, each with its own fresh ID.
        for (Object queuedRoom : queuedRooms) {
            currentRoomId = (String) queuedRoom;
            for (Object pendingMsgId : pendingMsgIds) {
                Long msgId = (Long) pendingMsgId;
                final BaseMessage dbMessage = getMessageByMsgId(msgId);
                final MessageInfo messageInfo = MessageParser.fromMessage(dbMessage);
                // Types 2, 3, 4 and 6 have their upload marked complete before the content is
                // serialised; other types are sent as stored.
                switch (messageInfo.status) {
                    // Picture
                    case 2:
                        MsgPicInfo pictureInfo = (MsgPicInfo) messageInfo.extraInfo;
                        pictureInfo.isUploadComplete = true;
                        break;
                    // Audio file (Voice)
                    case 3:
                        MsgVoiceInfo voiceInfo = (MsgVoiceInfo) messageInfo.extraInfo;
                        voiceInfo.isUploadComplete = true;
                        break;
                    // File
                    case 4:
                        MsgFileInfo fileInfo = (MsgFileInfo) messageInfo.extraInfo;
                        fileInfo.isUploadComplete = true;
                        break;
                    case 6:
                        MsgVideoInfo videoInfo = (MsgVideoInfo) messageInfo.extraInfo;
                        videoInfo.isUploadComplete = true;
                        break;
                }

                String outgoingRaw = MessageParser.extractContent(messageInfo);
                BaseMessage localRecord = createLocalMessage(currentRoomId, messageInfo.status, outgoingRaw);
                messageManager.completeUpload(messageInfo);
                messageManager.scheduleTaskWithMessage(currentRoomId, messageInfo, localRecord);
            }
        }
        // The member list runnable is posted once after all messages are scheduled, and the
        // pending IDs are cleared so a later call does not send them again.
        messageManager.getHandler().post(new MemberListRunnable(this, queuedRooms));
        pendingMsgIds.clear();
    }

    public final void refreshUnreadCount() {
        // Synchronized on this so two recounts cannot reset and add to messageCount at the same
        // time.
        synchronized (this) {
            List roomList = getChatRoomList();
            dataManager.messageCount = 0;
            for (Object room : roomList) {
                BaseChatRoom chatRoom = (BaseChatRoom) room;
                if (chatRoom != null) {
                    // Each room adds its message count minus its read count. Only the total is
                    // clamped at 0, so a room at 1 - 4 = -3 cancels another at 5 - 2 = 3.
                    dataManager.messageCount += chatRoom.getMsgCount() - chatRoom.getReadCount();
                }
            }
            if (dataManager.messageCount < 0) {
                dataManager.messageCount = 0;
            }
            OfflineService.instance.getUpdateManager().updateBadge();
        }
    }

    public final boolean containsChatRoom(String chatRoomId) {
        // An empty ID counts as absent without querying the database.
        if (TextUtils.isEmpty(chatRoomId)) {
            return false;
        }
        return database.containsChatroom(chatRoomId);
    }

    public final void clearAllCaches() {
        // Empties the image cache and the notify list, and resets the packet dispatcher.
        dataManager.imageCache.evictAll();
        dataManager.notifyList.clear();
        OfflineService.packetDispatcher.reset();
    }

    public final void clearRoomMessages(String chatRoomId) {
        Log.e("", "bDataBase killAllRoomMsg...");
        // Deletes the room's messages and dispatches 11031 so screens drop them; room counters are
        // left unchanged.
        database.deleteMessageByChatRoom(chatRoomId);
        DataManager.dispatchMessage(MessageFactory.create(11031));
    }

    public final void requestChatStatus() {
        // Command bytes 11 and 8 with no payload, answered by EmotionShowListener.
        Packet p = new Packet();
        p.writeByteValue(11);
        p.writeByteValue(8);
        RequestManager2.send(p, new EmotionShowListener(this));
    }

    public final void deleteChatRoomMessages(String chatRoomId) {
        // Removes the messages only, with no dispatch and no change to the room record.
        database.deleteMessageByChatRoom(chatRoomId);
    }

    public final BaseChatUserInfo getChatUserInfo(String chatRoomId) {
        return dataManager.database.getChatUserInfo(chatRoomId);
    }

    public final void refreshNotifyState() {
        // Dispatches 11029 with the current room's notify flag; without a current room nothing is
        // sent.
        if (currentRoom != null) {
            if (currentRoom.getNeedNotifyMsg()) {
                DataManager.dispatchMessage(MessageFactory.create(11029, Boolean.TRUE));
            } else {
                DataManager.dispatchMessage(MessageFactory.create(11029, Boolean.FALSE));
            }
        }
    }

    public final void requestRoomInfo(String chatRoomId) {
        // Command bytes 11 and 7 followed by the room ID, answered by InputKeyListener.
        Packet p = new Packet();
        p.writeByteValue(11);
        p.writeByteValue(7);
        p.writeTruncatedString(chatRoomId);

        RequestManager2.send(p, new InputKeyListener(this));
    }

    public final void updateNotifyConfig(String typeIndex) {
        // The value is set before and again after loadConfig, so item8 ends as typeIndex whatever
        // loadConfig read, and the update manager then refreshes.
        dataManager.chatMessageHandler.dataStore.setItem8(typeIndex);
        dataManager.chatMessageHandler.dataStore.loadConfig();
        dataManager.chatMessageHandler.dataStore.setItem8(typeIndex);
        OfflineService.instance.getUpdateManager().refresh();
    }

    public final void resetChatRoom(String chatRoomId) {
        // Old files go first, then sort time, last message and counts are zeroed under the room
        // lock. A sort time of 0 makes loadChatRoom give the room a new place the next time it
        // opens.
        if (containsChatRoom(chatRoomId)) {
            ExtendedChatRoom room = getChatRoomById(chatRoomId);
            room.deleteOldFiles();
            synchronized (room) {
                room.setSortTime(0);
                room.setLastMsg("");
                room.setMsgCount(0);
                room.setReadCount(0);
            }
            String targetRoomId = room.getChatRoomID();
            // The room is persisted before its messages are deleted, and the chat list is
            // refreshed last.
            updateChatRooms(new BaseChatRoom[]{room});
            deleteChatRoomMessages(targetRoomId);
            OfflineService.instance.getUpdateManager().refreshChatList();
        }
    }

    public final void markRoomAsTemp(String chatroomId) {
        if (containsChatRoom(chatroomId)) {
            try {
                // Changes only the in-memory wrapper without a database write, and any failure is
                // ignored; a wrapper rebuilt after eviction takes its type again from the server
                // room.
                ExtendedChatRoom chatRoom = getChatRoomById(chatroomId);
                chatRoom.roomType = 1;
            } catch (Exception e) {
            }
        }
    }

    /**
     * A friend was added: an open room of that friend takes the room type of the new relation.
     */
    public final void activateChatRoom(String chatroomId) {
        refreshRoomType(chatroomId);
    }

    /**
     * A friend or an invitation was removed: an open room of that user takes the room type of the
     * changed relation.
     */
    public final void deactivateChatRoom(String chatroomId) {
        refreshRoomType(chatroomId);
    }

    private void refreshRoomType(String chatroomId) {
        // Only wrappers already in sessionMap change, and a null ID is looked up as the empty
        // string; the wrapper's type is copied from the server room.
        ExtendedChatRoom room = (ExtendedChatRoom) dataManager.sessionMap.get(chatroomId == null ? "" : chatroomId);
        if (room != null && room.serverRoom != null) {
            room.roomType = room.serverRoom.getRoomType();
        }
    }

    public final void notifyChatRoomsChanged() {
        OfflineService.instance.getUpdateManager().refreshChatList();
    }

    /**
     * The input saved by SaveInputTask is stored; the next input schedules a new task.
     */
    final void notifyInputSaved() {
        neventSchedule = false;
    }

    /**
     * Deletes a room with its messages, for a group that was deleted or a chat the user removed.
     */
    public final void removeChatRoom(String chatRoomId) {
        if (!containsChatRoom(chatRoomId)) {
            return;
        }
        // Messages go first, then the room row and its cached wrapper, and the badge and chat list
        // are refreshed last so they no longer include the room.
        deleteChatRoomMessages(chatRoomId);
        database.deleteChatRdeleteChatRoomoom(chatRoomId);
        dataManager.sessionMap.remove(chatRoomId);
        refreshUnreadCount();
        notifyChatRoomsChanged();
    }

    // The screens reach rooms and messages under these names as well.
    public final void updateMessageId(long localMsgId, Long serverMsgId) {
        // Unboxes the server ID, so a null value throws before anything changes.
        updateMessageAfterServerAck(localMsgId, serverMsgId.longValue());
    }
}
