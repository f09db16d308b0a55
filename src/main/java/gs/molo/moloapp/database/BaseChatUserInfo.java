/*
 * Plain holder for one BASE_CHAT_USER_INFO row, written and read by BaseChatUserInfoDao.
 * BaseGroupMember.getChatUserInfo loads it by matching uMoloKey against a member's moloKey.
 * Setters store whatever they get.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_CHAT_USER_INFO": the name, avatar time and status of a group
 * member, keyed by the member's key.
 */
public class BaseChatUserInfo {

    private String uMoloKey;
    private String name;
    private long icon;
    private String status;

    public BaseChatUserInfo() {
    }

    /**
     * Key-only form: name and status stay null, which the DAO stores as SQL NULL, and icon stays
     * 0.
     */
    public BaseChatUserInfo(String uMoloKey) {
        this.uMoloKey = uMoloKey;
    }

    public BaseChatUserInfo(String uMoloKey, String name, long icon, String status) {
        this.uMoloKey = uMoloKey;
        this.name = name;
        this.icon = icon;
        this.status = status;
    }

    public String getUMoloKey() {
        return uMoloKey;
    }

    public void setUMoloKey(String uMoloKey) {
        this.uMoloKey = uMoloKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getIcon() {
        return icon;
    }

    public void setIcon(long icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
