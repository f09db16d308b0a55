package gs.molo.moloapp.manager.category;

import java.util.List;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

/**
 * What the friend category screens ask of the friend model: each call becomes a message on the
 * data thread, where FriendManager hands it to its category store.
 */
public final class FriendCategoryManager {

    /**
     * Static calls only; never instantiated.
     */
    private FriendCategoryManager() {
    }

    /**
     * Renames a category and moves the given members into and out of it (message 10038).
     */
    public static void updateCategory(int categoryId, String name, List addedMembers, List removedMembers) {
        // The arguments go in this order into the message's Object[], and the handler reads them
        // back by position; categoryId is boxed for that array.
        OfflineService.getAppModel().postToDataThread(
                MessageFactory.create(10038, Integer.valueOf(categoryId), name, addedMembers, removedMembers));
    }

    /**
     * A member taken off a category screen goes back into the pool of friends to pick from
     * (message 10047).
     */
    public static void removeMember(MoloUser member) {
        // Posted, not run: the member is back in the pool only once the data thread has handled
        // it.
        OfflineService.getAppModel().postToDataThread(MessageFactory.create(10047, member));
    }
}
