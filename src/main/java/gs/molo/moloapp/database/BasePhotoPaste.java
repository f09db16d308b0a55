/*
 * Plain data holder for one row of the BASE_PHOTO_PASTE table: BasePhotoPasteDao fills it from a
 * cursor and reads its getters when it binds insert and update statements.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_PHOTO_PASTE": the user's photo pastes: image time stamp, owner key
 * and place in the list.
 */
public class BasePhotoPaste {

    /**
     * Boxed so that an unsaved entity can have no id. The DAO then leaves the key column NULL on
     * insert and stores the generated row id back here.
     */
    private Long id;
    private String sendMolokey;
    /**
     * The primitive fields start at 0 with the no-argument constructor. They map to NOT NULL
     * columns, so they are never stored as NULL.
     */
    private long iconST;
    private int iconLocation;
    private int width;
    private int height;

    public BasePhotoPaste() {
    }

    public BasePhotoPaste(Long id, String sendMolokey, long iconST, int iconLocation, int width, int height) {
        this.id = id;
        this.sendMolokey = sendMolokey;
        this.iconST = iconST;
        this.iconLocation = iconLocation;
        this.width = width;
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSendMolokey() {
        return sendMolokey;
    }

    public void setSendMolokey(String sendMolokey) {
        this.sendMolokey = sendMolokey;
    }

    public long getIconST() {
        return iconST;
    }

    public void setIconST(long iconST) {
        this.iconST = iconST;
    }

    public int getIconLocation() {
        return iconLocation;
    }

    public void setIconLocation(int iconLocation) {
        this.iconLocation = iconLocation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
