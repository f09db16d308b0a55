/*
 * Holds the list that a folder view presents. setItems stores the list and announces it as message
 * 23010, and showItem sends the element at a chosen index as message 23012.
 */
package gs.molo.moloapp.model.list;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.MediaFolderModel;

import java.util.ArrayList;

public final class ListPresenter {
    ArrayList items;
    MediaFolderModel source;
    DataManager eventBus;

    public ListPresenter(MediaFolderModel mediaFolderModel) {
        this.source = mediaFolderModel;
        eventBus = mediaFolderModel.dataManager;
    }

    public final void showItem(int i) {
        DataManager.dispatchMessage(MessageFactory.create(23012, items.get(i)));
    }

    public final void setItems(ArrayList arrayList) {
        this.items = arrayList;
        // The message carries the same list object that items keeps, so an index the receiver
        // picks points at the element showItem will send.
        DataManager.dispatchMessage(MessageFactory.create(23010, arrayList));
    }
}
