/*
 * Converts stored chat records into MessageInfo objects and turns a MessageInfo's payload back
 * into a content string. fromMessage copies the record's fields and resolves the sender, trying
 * the friend list first and then the chat room's group members. It then attaches a typed payload
 * parsed from the record's JSON content, and keeps parsed payloads in the chat manager's cache
 * under the message id. extractContent goes the other way: it returns the avatar text for status
 * 1, or otherwise the payload serialized back to JSON.
 */
package molo.chat;

import android.text.TextUtils;
import android.util.Log;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.model.GroupManager;
import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgContactInfo;
import molo.DataStructure.chat.MsgExtraInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgIconInfo;
import molo.DataStructure.chat.MsgLocationInfo;
import molo.DataStructure.chat.MsgPhotoPasteInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgSystemInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

/**
 * 聊天訊息資料轉換
 */
public final class MessageParser {

    /**
     * Returns the empty string when status is not 1 and extraInfo is null. It also returns it when
     * anything throws, including for a null message, because the catch only prints and the initial
     * value is returned.
     */
    public static String extractContent(MessageInfo message) {
        String content = "";
        try {
            if (message.status == 1)
                content = message.senderAvatar;
            else if (message.extraInfo != null) {
                content = AppUtils.gson.toJson(message.extraInfo);
                Log.e("json", "json:" + content);
            }
        } catch (Exception err) {
            System.out.println(err + "訊息解析出錯：id=訊息時間");
        }
        return content;
    }

    /**
     * Returns null for a null record, and otherwise a MessageInfo. Errors in sender lookup or
     * payload parsing are discarded by the empty catch, leaving the remaining fields unset.
     */
    public static MessageInfo fromMessage(BaseMessage data) {
        if (data == null)
            return null;
        MessageInfo info = new MessageInfo();
        info.messageId = data.getMsgID();
        info.content = data.getChatRoomID();
        // These assignments run outside the try, so a failure reading the signed-in user's key
        // propagates to the caller. isRead is true only when the sender id equals that key.
        info.isRead = OfflineService.getAppModel()
                .settingsManager.getUserInfo()
                .getMoloKey().equals(data.getSenderID());
        info.sendTime = data.getSendTime();
        info.duration = data.getReadCount();
        info.msgType = data.getStatus();
        // info.status receives the record's getMsgType(), so both switches below branch on the
        // record's type.
        info.status = data.getMsgType();

        // 填補基本訊息資料
        try {
            // Status 0 skips sender lookup. A group member is looked up only when no friend
            // matches, and then readTime is set to -1 instead of a user id. If neither lookup
            // finds the sender, the sender fields stay unset.
            if (info.status != 0) {
                MoloUser user = OfflineService.getAppModel()
                        .friendManager.findPlayerByKey(data.getSenderID());
                if (user != null) {
                    info.readTime = user.getMoloid();
                    info.senderName = data.getSenderID();
                    info.extraData = user.getName();
                } else {
                    GroupManager.lastAction = "MessageDataAnalysis ChatMessageDataStructure";
                    GroupMemberImpl member = OfflineService.appModel
                            .groupManager.getGroupMember(data.getChatRoomID(),
                                    data.getSenderID());
                    if (member != null) {
                        info.readTime = -1L;
                        info.senderName = member.getMoloKey();
                        info.extraData = member.getChatUserInfo().getName();
                    }
                }
            }

            // All payload-bearing types check the cache by message id and parse the content only
            // on a miss. Example: a record with getMsgType() 3 and JSON content gives info.status
            // 3, misses the cache, picks MsgVoiceInfo, parses the content into it, caches it under
            // the message id and assigns it.
            switch (info.status) {
                case 2:
                case 3:
                case 4:
                case 6:
                case 106:
                case 100:
                case 103:
                case 101:
                case 102: {
                    ChatManager acmi = OfflineService.getAppModel().chatManager;
                    MsgExtraInfo extra = acmi.cache.extraInfos.get(data.getMsgID());
                    if (extra == null) {
                        // When the content is empty or null, extra stays null, and that null is
                        // what gets put in the cache and assigned.
                        if (!TextUtils.isEmpty(data.getContent())) {
                            Class<?> cls = null;
                            switch (data.getMsgType()) {
                                case 0:
                                    cls = MsgSystemInfo.class;
                                    break;
                                case 6:
                                    cls = MsgVideoInfo.class;
                                    break;
                                case 3:
                                    cls = MsgVoiceInfo.class;
                                    break;
                                case 4:
                                    cls = MsgFileInfo.class;
                                    break;
                                case 2:
                                    cls = MsgPicInfo.class;
                                    break;
                                case 100:
                                    cls = MsgPhotoPasteInfo.class;
                                    break;
                                case 103:
                                    cls = MsgLocationInfo.class;
                                    break;
                                case 101:
                                    cls = MsgIconInfo.class;
                                    break;
                                case 102:
                                    cls = MsgContactInfo.class;
                                    break;
                                case 106:
                                    cls = MsgTalkInfo.class;
                                    break;
                            }
                            if (cls != null) {
                                extra = (MsgExtraInfo) AppUtils.gson.fromJson(data.getContent(), cls);
                            }
                        }
                        acmi.cache.extraInfos.put(data.getMsgID(), extra);
                    }
                    info.extraInfo = extra;
                }
                break;
                // Types 0 and 1 carry no payload object; their raw content goes into senderAvatar,
                // which extractContent returns for status 1.
                case 0:
                case 1:
                    info.senderAvatar = data.getContent();
                    break;
            }
        } catch (Exception err) {
        }
        return info;
    }
}
