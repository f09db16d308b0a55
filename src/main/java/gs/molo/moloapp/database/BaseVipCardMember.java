package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_VIP_CARD_MEMBER": the members of the user's card with their state,
 * keyed by the member's key.
 */
public class BaseVipCardMember {

    /**
     * The table's primary key, so each member appears at most once; adding a member again targets
     * the same row.
     */
    private String moloKey;
    /**
     * Stored as given; no range or set of values is checked here.
     */
    private int state;
    private long addTime;

    public BaseVipCardMember() {
    }

    /**
     * Argument order must match the cursor order in BaseVipCardMemberDao.readEntity: key, then
     * state, then addTime.
     */
    public BaseVipCardMember(String moloKey, int state, long addTime) {
        this.moloKey = moloKey;
        this.state = state;
        this.addTime = addTime;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

}
