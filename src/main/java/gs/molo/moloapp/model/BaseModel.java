package gs.molo.moloapp.model;

import android.os.Message;

/**
 * Base of the models that DataManager builds. Each keeps the DataManager that owns it and handles
 * the data-thread messages of its own code range in handleMessage.
 */
public abstract class BaseModel {
    /**
     * The owning DataManager. The subclasses and their users read it as dataManager, context,
     * service, appModel or storage, so all of these name the same object.
     */
    public final DataManager dataManager;
    public final DataManager context;
    public final DataManager service;
    public final DataManager appModel;
    public final DataManager storage;

    public BaseModel(DataManager dataManager) {
        this.dataManager = dataManager;
        this.context = dataManager;
        this.service = dataManager;
        this.appModel = dataManager;
        this.storage = dataManager;
    }

    /**
     * Messages a model doesn't handle are ignored.
     */
    public void handleMessage(Message message) {
    }
}
