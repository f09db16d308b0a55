/*
 * Plain data holder for one user record, with twenty-two fields filled either one by one through
 * setters or all at once through the full constructor. It keeps no rules of its own: no setter
 * checks, trims or derives anything. Any consistency between fields is up to the code that fills
 * it.
 */
package gs.molo.moloapp.database;

/**
 * A user the account knows: friend, invited, blocked, deleted, stranger or official account,
 * with names, status, keys, relation, category, times, avatar time, favourite flag,
 * introduction, how it was added, phone number and whether its messages notify.
 */
public class BaseUser {

    /**
     * playerID and moloid are separate longs, and nothing here ties one to the other.
     */
    private long playerID;
    private long moloid;
    /**
     * name, customName and showName are stored independently, so changing one leaves the other two
     * as they were.
     */
    private String name;
    private String customName;
    private String showName;
    private String status;
    private int serivceID;
    /**
     * moloKey and chatroomKey may be null; nothing here requires either to be set.
     */
    private String moloKey;
    private String chatroomKey;
    /**
     * relationType and classID accept any int. This class gives their values no meaning and checks
     * no range.
     */
    private int relationType;
    private int classID;
    /**
     * The time fields are raw longs with no unit fixed here, and the no-argument constructor
     * leaves each at 0.
     */
    private long createTime;
    private long syncTime;
    private long notifyUpdateTime;
    private long addFriendTime;
    private long headCT;
    /**
     * Both booleans default to false. Their getters are named getIsFavorite and getNeedNotifyMsg,
     * not in the is-prefix form.
     */
    private boolean isFavorite;
    private String intro;
    /**
     * A byte holds only -128 to 127, so a wider value cast into it wraps: 200 becomes -56.
     */
    private byte addBy;
    private int countryCode;
    /**
     * Stored as a number, so leading zeros are lost: the digits 0912 would be held as 912. The
     * country code is kept separately in countryCode.
     */
    private long phoneNumber;
    private boolean needNotifyMsg;

    /**
     * Leaves strings null, numbers 0 and booleans false, so callers must set every field they
     * need.
     */
    public BaseUser() {
    }

    /**
     * Arguments follow field order, and many neighbours share a type: five longs run from
     * createTime to headCT, and three Strings hold the names. Swapped arguments therefore compile
     * and land silently in the wrong fields.
     */
    public BaseUser(long playerID, long moloid, String name, String customName, String showName, String status, int serivceID, String moloKey, String chatroomKey, int relationType, int classID, long createTime, long syncTime, long notifyUpdateTime, long addFriendTime, long headCT, boolean isFavorite, String intro, byte addBy, int countryCode, long phoneNumber, boolean needNotifyMsg) {
        this.playerID = playerID;
        this.moloid = moloid;
        this.name = name;
        this.customName = customName;
        this.showName = showName;
        this.status = status;
        this.serivceID = serivceID;
        this.moloKey = moloKey;
        this.chatroomKey = chatroomKey;
        this.relationType = relationType;
        this.classID = classID;
        this.createTime = createTime;
        this.syncTime = syncTime;
        this.notifyUpdateTime = notifyUpdateTime;
        this.addFriendTime = addFriendTime;
        this.headCT = headCT;
        this.isFavorite = isFavorite;
        this.intro = intro;
        this.addBy = addBy;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.needNotifyMsg = needNotifyMsg;
    }

    public long getPlayerID() {
        return playerID;
    }

    public void setPlayerID(long playerID) {
        this.playerID = playerID;
    }

    public long getMoloid() {
        return moloid;
    }

    public void setMoloid(long moloid) {
        this.moloid = moloid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSerivceID() {
        return serivceID;
    }

    public void setSerivceID(int serivceID) {
        this.serivceID = serivceID;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public String getChatroomKey() {
        return chatroomKey;
    }

    public void setChatroomKey(String chatroomKey) {
        this.chatroomKey = chatroomKey;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public long getNotifyUpdateTime() {
        return notifyUpdateTime;
    }

    public void setNotifyUpdateTime(long notifyUpdateTime) {
        this.notifyUpdateTime = notifyUpdateTime;
    }

    public long getAddFriendTime() {
        return addFriendTime;
    }

    public void setAddFriendTime(long addFriendTime) {
        this.addFriendTime = addFriendTime;
    }

    public long getHeadCT() {
        return headCT;
    }

    public void setHeadCT(long headCT) {
        this.headCT = headCT;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public byte getAddBy() {
        return addBy;
    }

    public void setAddBy(byte addBy) {
        this.addBy = addBy;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean getNeedNotifyMsg() {
        return needNotifyMsg;
    }

    public void setNeedNotifyMsg(boolean needNotifyMsg) {
        this.needNotifyMsg = needNotifyMsg;
    }

}
