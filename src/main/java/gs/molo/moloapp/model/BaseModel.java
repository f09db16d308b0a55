package gs.molo.moloapp.model;

import android.os.Message;

/**
 * Base of the models that DataManager builds. Each keeps the DataManager that owns it and handles
 * the data-thread messages of its own code range in handleMessage.
 */
public abstract class BaseModel {
    /**
     * The owning DataManager.
     */
    public final DataManager dataManager;

    /**
     * Final and set only here, so a model keeps one DataManager for its whole life.
     */
    public BaseModel(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Messages a model doesn't handle are ignored.
     */
    public void handleMessage(Message message) {
    }
}
