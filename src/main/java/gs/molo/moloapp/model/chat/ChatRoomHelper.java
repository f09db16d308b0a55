/*
 * Searches chat rooms for a key and keeps the lazy result list of a search. search builds up to
 * two groups for a result callback. The first holds the rooms whose title matches. The second
 * holds, for each room in sort-time order, the messages that match in it. setSearchResults closes
 * the held LazyList when a different one replaces it, so only one stays open. getLazyRooms and
 * setResults are other names for the same getter and setter.
 */
package gs.molo.moloapp.model.chat;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.model.ChatManager;

import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.callback.ResultCallback;
import molo.main.chat.ChatGroup;
import molo.main.chat.ChatListItem;

public final class ChatRoomHelper {
    private ChatManager model;
    private LazyList searchResults;

    public ChatRoomHelper(ChatManager chatsModel) {
        model = chatsModel;
    }

    public final LazyList getSearchResults() { return searchResults; }

    public final void setSearchResults(LazyList results) {
        // Closing the old list releases its cursor. Setting the same list again leaves it open.
        if (this.searchResults != null && !this.searchResults.equals(results)) {
            LazyList lazyList = this.searchResults;
            lazyList.close();
        }
        this.searchResults = results;
    }

    public final void search(String key, ResultCallback callback) {
        List datalist = new ArrayList();
        List grouplist = new ArrayList();
        List titleretList = model.database.getChatRoomBySearch(key);
        // All title matches become one ChatListItem under group type 1. No group is added when no
        // room matches.
        if (titleretList.size() > 0) {
            grouplist.add(new ChatListItem(model.wrapChatRooms(titleretList)));
            datalist.add(new ChatGroup(1, OfflineService.instance.getString(R.string.title_Chat), grouplist));
        }
        // A fresh list is needed because the first one now belongs to the title group.
        grouplist = new ArrayList();
        for (ExtendedChatRoom chat : (List<ExtendedChatRoom>) model.getChatRoomsBySortTime()) {
            LazyList retList = model.database.getSearchMessageTime(chat.getChatRoomID(), key);
            if (retList.size() > 0) {
                ChatListItem chatIt = new ChatListItem(chat, retList);
                grouplist.add(chatIt);
            }
        }
        if (grouplist.size() > 0) {
            datalist.add(new ChatGroup(0, OfflineService.instance.getString(R.string.chat_search_count), grouplist));
        }
        // With a null callback the search still runs, but its result is dropped.
        if (callback != null) {
            callback.onResult(datalist);
        }
    }

    public final void searchRooms(String key, ResultCallback callback) {
        search(key, callback);
    }

    public final LazyList getLazyRooms() {
        return searchResults;
    }

    public final void setResults(LazyList results) {
        setSearchResults(results);
    }
}
