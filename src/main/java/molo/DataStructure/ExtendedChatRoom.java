package molo.DataStructure;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.a.util.AppConfig;
import molo.appc.OfflineService;
import molo.chat.MessageParser;
import molo.ser.chat.ContactBase;

/**
 * A stored chat room joined with what it is a room of: serverRoom is the friend or the group,
 * roomType its type (1, 3 and 127 a person, 2 a group, 4 a multi-person chat, 5 another group
 * kind) and roomKey the name of its folder. The room's own files, such as a chosen background
 * picture, lie in that folder under the storage path.
 */
public abstract class ExtendedChatRoom extends BaseChatRoom {
    public ContactBase serverRoom;
    public byte roomType;
    public String roomKey;
    public int unreadCount;
    public boolean needsRefresh;
    private static final String FOR_ALL_ROOMS = "forAllRooms";
    private boolean ownBackground;

    protected ExtendedChatRoom(BaseChatRoom room, ContactBase serverRoom) {
        // Every stored column is copied, so the room can be saved back through updateChatroom as
        // one row.
        super(room.getChatRoomID(), room.getLastMsgTime(), room.getMsgNotifyTime(), room.getLastMsg(),
                room.getLastReadTime(), room.getReadNotifyTime(), room.getMyLastReadTime(),
                room.getMsgCount(), room.getReadCount(), room.getSortTime(), room.getNeedNotifyMsg(),
                room.getBackground(), room.getInputText(), room.getRoomName());
        this.serverRoom = serverRoom;
        this.roomType = serverRoom.getRoomType();
        // A background with the forAllRooms mark is the shared one and does not count as the
        // room's own.
        this.ownBackground = !TextUtils.isEmpty(room.getBackground()) && !room.getBackground().contains(FOR_ALL_ROOMS);
    }

    /** The folder of this kind of room under the storage path, ending in a separator. */
    protected abstract String getRoomFolder();

    /** Messages received and not read yet, never below 0. */
    public int countUnread() {
        // Keeps a read count above the message count from going negative: 5 messages and 7 read
        // give 0.
        return Math.max(0, getMsgCount() - getReadCount());
    }

    /**
     * Makes the preset background of that position, as downloaded to AppConfig.accountKey, the
     * room's background and stores it; 0 is the default.
     */
    public void applyBackground(String name) {
        // name is appended to accountKey with no separator in between.
        storeBackground(AppConfig.accountKey + name);
    }

    /** Called once the user's own picture has been saved under name in the room's folder. */
    public void refreshAvatar(String name) {
        // Path is deviceId, room folder, roomKey, then name; getRoomFolder ends in a separator.
        storeBackground(DataManager.deviceId + getRoomFolder() + roomKey + "/" + name);
    }

    private void storeBackground(String path) {
        // Set before saving, so a later refreshBackground leaves the chosen background alone.
        ownBackground = true;
        setBackground(toBackground(path));
        OfflineService.getAppModel().database.updateChatroom(this);
    }

    /**
     * A room that never had a background set shows the one chosen for all rooms, marked as such so
     * that a save of the room doesn't make it the room's own.
     */
    public void refreshBackground() {
        // Only the in-memory background changes here; nothing is written to the database.
        if (!ownBackground) {
            JsonObject setting = new JsonObject();
            setting.addProperty("backgroundPath", AppConfig.accountKey
                    + OfflineService.getAppModel().chatMessageHandler.dataStore.getItem8());
            // The mark lets the constructor tell this shared setting from the room's own when the
            // row is read again.
            setting.addProperty(FOR_ALL_ROOMS, true);
            setBackground(setting.toString());
        }
    }

    /** Deletes the files that the room's messages brought: attachments and their previews. */
    public void deleteOldFiles() {
        for (BaseMessage message : OfflineService.getAppModel().database.getRoomMessages(getChatRoomID())) {
            MessageInfo info = MessageParser.fromMessage(message);
            // Messages that fail to parse or carry no file are skipped.
            if (info == null || !(info.extraInfo instanceof IFileMsgExtra))
                continue;
            IFileMsgExtra file = (IFileMsgExtra) info.extraInfo;
            String folder = DataManager.deviceId + "person/" + file.getDestinationDirectory() + "/";
            // A failed delete, such as a file already gone, is ignored.
            new File(folder + file.getFileName()).delete();
            // Image messages also have a PNG preview in the same folder.
            if (info.extraInfo instanceof MsgImgTypeInterface)
                new File(folder + ((MsgImgTypeInterface) info.extraInfo).getPngName()).delete();
        }
    }

    private static String toBackground(String path) {
        JsonObject setting = new JsonObject();
        setting.addProperty("backgroundPath", path);
        return setting.toString();
    }
}
