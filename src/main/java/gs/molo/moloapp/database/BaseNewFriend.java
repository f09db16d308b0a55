package gs.molo.moloapp.database;

/**
 * The moloid of a user who added the user as a friend and is not seen yet.
 */
public class BaseNewFriend {

    /**
     * Plain long, so an entity from the no-argument constructor holds 0 until setMoloID is called.
     */
    private long moloID;

    public BaseNewFriend() {
    }

    public BaseNewFriend(long moloID) {
        this.moloID = moloID;
    }

    public long getMoloID() {
        return moloID;
    }

    public void setMoloID(long moloID) {
        this.moloID = moloID;
    }

}
