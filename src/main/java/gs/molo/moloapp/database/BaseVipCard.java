package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_VIP_CARD": the membership cards the user holds, keyed by the card
 * owner's key.
 */
public class BaseVipCard {

    /**
     * The key is the card's only identity. Saving two cards with the same moloKey leaves a single
     * row.
     */
    private String moloKey;
    private long addTime;

    public BaseVipCard() {
    }

    /**
     * No null check; a card needs a non-null moloKey before the DAO can store it.
     */
    public BaseVipCard(String moloKey, long addTime) {
        this.moloKey = moloKey;
        this.addTime = addTime;
    }

    public String getMoloKey() {
        return moloKey;
    }

    public void setMoloKey(String moloKey) {
        this.moloKey = moloKey;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

}
