/*
 * Holds a folder's item list and turns a chosen index into message 23008, which carries that
 * element and goes out through DataManager's static dispatcher.
 */
package gs.molo.moloapp.model.list;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.MediaFolderModel;

import java.util.ArrayList;

public final class ItemListPresenter {
    ArrayList items;
    MediaFolderModel source;
    DataManager eventBus;

    public ItemListPresenter(MediaFolderModel mediaFolderModel) {
        this.source = mediaFolderModel;
        eventBus = mediaFolderModel.dataManager;
    }

    public final void showItem(int i) {
        // items must be filled from this package before this call; a null list or an index out of
        // range throws.
        DataManager.dispatchMessage(MessageFactory.create(23008, items.get(i)));
    }
}
