/*
 * Plain holder for one BASE_GROUP row, written and read by BaseGroupDao and keyed by the text gid.
 * needNotifyMsg is stored as 0 or 1, and only name and authCode may be NULL in the table.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_GROUP": the groups and multi-person chats the user belongs to,
 * keyed by group id.
 */
public class BaseGroup {

    private String gid;
    private byte type;
    private long icon;
    private String name;
    private int memberCount;
    private boolean needNotifyMsg;
    private String authCode;

    public BaseGroup() {
    }

    /**
     * Key-only form: type, icon and memberCount stay 0, needNotifyMsg stays false, and name and
     * authCode stay null.
     */
    public BaseGroup(String gid) {
        this.gid = gid;
    }

    /**
     * Arguments follow the column order 0 to 6 that BaseGroupDao.readEntity passes. type and the
     * Strings name and authCode are separated by other parameters, but icon and name have distinct
     * types, so a misordering there will not compile.
     */
    public BaseGroup(String gid, byte type, long icon, String name, int memberCount, boolean needNotifyMsg, String authCode) {
        this.gid = gid;
        this.type = type;
        this.icon = icon;
        this.name = name;
        this.memberCount = memberCount;
        this.needNotifyMsg = needNotifyMsg;
        this.authCode = authCode;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public long getIcon() {
        return icon;
    }

    public void setIcon(long icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean getNeedNotifyMsg() {
        return needNotifyMsg;
    }

    public void setNeedNotifyMsg(boolean needNotifyMsg) {
        this.needNotifyMsg = needNotifyMsg;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

}
