/*
 * A mutable holder for one category row, with a getter and setter per field and no checks: any
 * value, including a null name or a negative sort, is stored as given.
 */
package gs.molo.moloapp.database;

/**
 * A friend category: its id, type, name, sync times and place in the list.
 */
public class BaseCategory {

    private long categoryID;
    private byte type;
    private String name;
    private long syncTime;
    private long notifyUpdateTime;
    private int sort;

    /**
     * Leaves every field at its default: id, times, type and sort 0, name null.
     */
    public BaseCategory() {
    }

    /**
     * CategoryData copies a category by passing its getters in this order, and since syncTime and
     * notifyUpdateTime are both long, swapping them would compile and swap the values silently.
     */
    public BaseCategory(long categoryID, byte type, String name, long syncTime, long notifyUpdateTime, int sort) {
        this.categoryID = categoryID;
        this.type = type;
        this.name = name;
        this.syncTime = syncTime;
        this.notifyUpdateTime = notifyUpdateTime;
        this.sort = sort;
    }

    public long getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(long categoryID) {
        this.categoryID = categoryID;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
