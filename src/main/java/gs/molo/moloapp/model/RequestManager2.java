package gs.molo.moloapp.model;

/**
 * The model of the request side of DataManager. Requests go out through the communication layer's
 * RequestManager2, so this model handles no data-thread messages of its own.
 */
public final class RequestManager2 extends BaseModel {

    /**
     * Only hands the data manager to BaseModel; nothing else is kept here.
     */
    public RequestManager2(DataManager dataManager) {
        super(dataManager);
    }
}
