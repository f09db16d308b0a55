/*
 * Shows one tab of the transfer picker. Mode 0 lists real friends; mode 1 lists groups in which
 * the current user's member record has state 1. Mode 2 lists recent chats, minus room types 3 and
 * 5 and minus chats named like a friend. The room list is built in onAttach, before onCreateView
 * hands it to a TransferListAdapter, and it stays as the unfiltered list that clearing a search
 * returns to. Its package-private views and callbacks are shared with SearchTextWatcher, the two
 * search callbacks and ClearSearchClickListener, which act on this fragment directly.
 */
package molo.chatTransfered;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.controller.search.ContactSearcher;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.model.GroupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.callback.ResultCallback;
import molo.main.ErrorToastFragment;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;

public final class TransferListFragment extends ErrorToastFragment {
    ChatTransferActivity activity2 = null;

    /**
     * 0, 1 or 2, matching the tab position; it picks both the room source and the kind of search.
     */
    int mode = 0;

    ImageView searchIcon = null;
    AutoCompleteTextView searchInput = null;
    LinearLayout clearButton = null;
    ListView listView = null;
    TextView emptyView = null;

    TransferListAdapter adapter = null;
    /**
     * Unfiltered rooms for this tab, rebuilt on every attach.
     */
    List rooms = null;
    ContactSearcher searcher = null;

    TextWatcher searchWatcher = new SearchTextWatcher(this);

    ResultCallback friendCallback = new FriendSearchCallback(this);
    ResultCallback chatCallback = new ChatSearchCallback(this);

    View.OnClickListener clearListener =
            new ClearSearchClickListener(this);

    /**
     * The mode is also kept in the arguments and the activity is taken again on attach, so a
     * fragment recreated by the system keeps both.
     */
    public static TransferListFragment newInstance(ChatTransferActivity activity, int mode) {
        TransferListFragment f = new TransferListFragment();
        f.activity2 = activity;
        f.mode = mode;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        f.setArguments(args);
        return f;
   }

    /**
     * Only redraws rows, so check marks follow the shared selection; it does nothing before
     * onCreateView has built the adapter.
     */
    public final void refreshList() {
        if (this.adapter != null) this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ChatTransferActivity) this.activity2 = (ChatTransferActivity) activity;
        if (getArguments() != null) this.mode = getArguments().getInt("mode", this.mode);
        this.rooms = new ArrayList();
        this.searcher = ((ConversationHandler)OfflineService.serviceLocator
                 .getService(ConversationHandler.class)).getPagerDelegate();
        List list;
        List groups;
        switch (this.mode) {
        default:
        	break;
        case 0:
        	this.rooms.addAll(OfflineService.appModel.friendManager.getRealFriends());
        	break;
        case 1:
        	groups = OfflineService.appModel.groupManager.getGroupList();
        	GroupManager.lastAction = "ChatTransferActivity.TRANSFER_GROUP";
        	// A group is listed only if the user's member record exists and is in state 1.
        	for(Iterator iter = groups.iterator();iter.hasNext();){
        		GroupChatRoom group = (GroupChatRoom) iter.next();
        		BaseGroupMember mine = OfflineService.appModel.groupManager.getGroupMember(group.getGid(), OfflineService.appModel.settingsManager.getUserInfo().getMoloKey());
        		if(null != mine && 1 == mine.getState())
        		rooms.add(group);
        	}
            break;
        case 2:
            list = OfflineService.appModel.chatManager.getChatRoomsBySortTime();
            List temp = OfflineService.appModel.friendManager.getRealFriends();
            List add = new ArrayList();
            // add starts as a copy of the sorted chats and entries are removed from it while list
            // is walked, so the walk itself is unaffected and the time order is kept.
            add.addAll(list);
            for (int i = 0;i < list.size();i++)
            {
                if (((ExtendedChatRoom)list.get(i)).roomType == 3
                        || ((ExtendedChatRoom)list.get(i)).roomType == 5)
                    add.remove(list.get(i));
                // Each chat whose name equals a friend's room name is removed along with that
                // friend from temp, so one friend matches at most one chat. For example, with two
                // chats both named like one friend, the first is dropped and the second stays
                // because the friend is gone. Breaking right after temp.remove stops the iterator
                // from being advanced over the changed list.
                Iterator iterator = temp.iterator();
                while (iterator.hasNext()) {
                    MoloUser friend = (MoloUser)iterator.next();
                    if (((ExtendedChatRoom)list.get(i)).getRoomName()
                            .equals(friend.getRoomName())) {
                        temp.remove(friend);
                        add.remove(list.get(i));
                        break;
                    }
                }
            }
            this.rooms.addAll(add);
            break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.chat_transfered_fragment, container, false);

        this.searchIcon = ((ImageView) contentView.findViewById(R.id.iv_icon_searchbar));

        this.searchInput = ((AutoCompleteTextView) contentView.findViewById(R.id.ACT_ContactSearch));
        this.searchInput.addTextChangedListener(this.searchWatcher);

        this.clearButton = ((LinearLayout) contentView.findViewById(R.id.ll_search_clear));
        this.clearButton.setOnClickListener(this.clearListener);

        this.emptyView = ((TextView) contentView.findViewById(R.id.tv_NotFound));
        this.emptyView.setVisibility(View.GONE);

        this.listView = ((ListView) contentView.findViewById(R.id.lv_transfered));

        // activity2 must already be set, by newInstance or onAttach, since the adapter reads the
        // selection and the image loader through it.
        this.adapter = new TransferListAdapter(this.activity2, this);
        this.listView.setAdapter(this.adapter);
        // With no rooms the adapter stays empty and the empty view replaces the list.
        if (this.rooms.size() > 0) this.adapter.setItems(this.rooms);
        else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        }
        return contentView;
    }
}
