/*
 * Searches chat rooms by a key and drops rooms of type 5, plus rooms of type 127 whose name
 * matches a real friend's room name, then hands the list to the callback.
 */
package gs.molo.moloapp.model.chat;

import gs.molo.moloapp.model.ChatManager;

import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.callback.ResultCallback;
import molo.ser.chat.ContactBase;

public final class SearchFilter {
    private ChatManager model;

    public SearchFilter(ChatManager model) { this.model = model; }

    public final void filterSearch(String key, ResultCallback callback) {
        List datalist = model.wrapChatRooms(model.database.getChatRoomBySearch(key));
        List grouplist = model.dataManager.friendManager.getRealFriends();
        for (int i = 0; i < datalist.size(); i++) {
            byte k = ((ExtendedChatRoom) datalist.get(i)).roomType;
            if (k == 5) {
                // Stepping i back after remove makes the next pass check the element that shifted
                // into this slot; for [type-5 room, b], i becomes -1 then 0, so b is checked.
                datalist.remove(i);
                i--;
            } else if (k == 127) {
                for (int j = 0; j < grouplist.size(); j++) {
                    if (((ExtendedChatRoom) datalist.get(i)).getRoomName().equals(((ContactBase) grouplist.get(j)).getRoomName())) {
                        datalist.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        if (callback != null) {
            callback.onResult(datalist);
            return;
        }
        callback.onDone();
    }
}
