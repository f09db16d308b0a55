/*
 * Holds one BASE_GROUP_MEMBER row plus a lazily loaded link to the member's BaseChatUserInfo. The
 * moloKey field doubles as the foreign key. getChatUserInfo loads the BaseChatUserInfo whose
 * uMoloKey matches it, using the DaoSession that BaseGroupMemberDao.attachEntity injects, and
 * caches the result together with the key it was resolved for. setChatUserInfo works the other way
 * and rewrites moloKey from the given object. A member that the DAO never attached has no session,
 * so resolving the relation throws.
 */
package gs.molo.moloapp.database;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "BASE_GROUP_MEMBER": one member of a group with its state and read times.
 */
public class BaseGroupMember {

    /**
     * Nullable so that a new member can be inserted without an id. The DAO then stores SQLite's
     * rowId here.
     */
    private Long id;
    private String gid;
    private String moloKey;
    private byte state;
    private long lastRead;
    private long changeStateTime;
    private long readStart;
    private long readEnd;
    private byte permission;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached relation target. It may be null when no BaseChatUserInfo row matches moloKey.
     */
    private BaseChatUserInfo chatUserInfo;
    /**
     * The moloKey value that chatUserInfo was resolved for. While it is null, the next access
     * performs a load.
     */
    private String chatUserInfo__resolvedKey;

    public BaseGroupMember() {
    }

    /**
     * Parameters follow the table's column order, the same order BaseGroupMemberDao.readEntity
     * passes them.
     */
    public BaseGroupMember(Long id, String gid, String moloKey, byte state, long lastRead, long changeStateTime, long readStart, long readEnd, byte permission) {
        this.id = id;
        this.gid = gid;
        this.moloKey = moloKey;
        this.state = state;
        this.lastRead = lastRead;
        this.changeStateTime = changeStateTime;
        this.readStart = readStart;
        this.readEnd = readEnd;
        this.permission = permission;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public long getChangeStateTime() {
        return changeStateTime;
    }

    public void setChangeStateTime(long changeStateTime) {
        this.changeStateTime = changeStateTime;
    }

    public long getReadStart() {
        return readStart;
    }

    public void setReadStart(long readStart) {
        this.readStart = readStart;
    }

    public long getReadEnd() {
        return readEnd;
    }

    public void setReadEnd(long readEnd) {
        this.readEnd = readEnd;
    }

    public byte getPermission() {
        return permission;
    }

    public void setPermission(byte permission) {
        this.permission = permission;
    }

    /** The read time that messages have been counted as read up to: the read end. */
    public long getNotifiedReadTime() {
        return readEnd;
    }

    /** To-one relationship, resolved on first access. */
    public BaseChatUserInfo getChatUserInfo() {
        String __key = this.moloKey;
        // Reloads when nothing has been resolved yet, or when the resolved key is not the same
        // String reference as the current moloKey.
        if (chatUserInfo__resolvedKey == null || chatUserInfo__resolvedKey != __key) {
            // Throws rather than returning null when no session was ever set on this entity.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BaseChatUserInfoDao targetDao = daoSession.getBaseChatUserInfoDao();
            // load looks up by primary key and returns null when no row has this uMoloKey. That
            // null is cached like a real result, so the next call with the same key does not query
            // again.
            BaseChatUserInfo chatUserInfoNew = targetDao.load(__key);
            // The object and its key are swapped under the object lock so that another thread
            // never sees the new object paired with the old key. The load itself runs outside the
            // lock.
            synchronized (this) {
                chatUserInfo = chatUserInfoNew;
                chatUserInfo__resolvedKey = __key;
            }
        }
        return chatUserInfo;
    }

    public void setChatUserInfo(BaseChatUserInfo chatUserInfo) {
        synchronized (this) {
            this.chatUserInfo = chatUserInfo;
            // Passing null clears moloKey, which the NOT NULL MOLO_KEY column then needs set again
            // before the row is written. resolvedKey gets the same reference as moloKey, so the
            // next getChatUserInfo returns this object without loading.
            moloKey = chatUserInfo == null ? null : chatUserInfo.getUMoloKey();
            chatUserInfo__resolvedKey = moloKey;
        }
    }

}
