/*
 * Handles a click on a chat list row by reading the row's ChatItemViewHolder from the view's tag,
 * building an Intent and starting it from the adapter's activity. Only clicks on the
 * R.id.ll_list_item view do anything. In mode 0 the room's search matches decide between a
 * search-results screen and the history opened at one message. In other modes the room's chat
 * history opens directly.
 */
package molo.main.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gs.molo.moloapp.database.BaseMessage;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chat.MessageParser;

/**
 * Opens the chat history or the search results for a clicked list item.
 */
    final class ChatItemClickListener2 implements View.OnClickListener {
        /**
         * Shared adapter state: this listener reads activity and filterText, and it replaces the
         * adapter's cursor.
         */
        final ChatGroupAdapter adapter;

        ChatItemClickListener2(ChatGroupAdapter chatGroupAdapter) {
            this.adapter = chatGroupAdapter;
        }

        @Override
        public final void onClick(View view) {
            // The tag must be the ChatItemViewHolder filled by bind, which supplies roomData and
            // position; any other tag type throws ClassCastException.
            ChatItemViewHolder holder = (ChatItemViewHolder) view.getTag();
            if (view.getId() == R.id.ll_list_item) {
                ExtendedChatRoom extendedChatRoom;
                Intent intent = new Intent();
                ChatGroup itemGroup = holder.roomData;
                int position = holder.position;
                if (itemGroup.mode == 0) {
                    // The old cursor is closed before it is replaced, unless it equals this row's
                    // match list, so the adapter keeps only one open cursor.
                    if (adapter.cursor != null && !adapter.cursor.equals(itemGroup.getMatches(position))) {
                        adapter.cursor.close();
                    }
                    adapter.cursor = itemGroup.getMatches(position);
                    // For example, three matches hand the list to the room helper and open
                    // ChatSearchActivity, while one match opens the history at that message. The
                    // else branch reads element 0, so it expects at least one match.
                    if (adapter.cursor.size() > 1) {
                        OfflineService.appModel.chatManager.getRoomHelper().setResults(adapter.cursor);
                        intent.setClass(adapter.activity, ChatSearchActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("searchKey", adapter.filterText);
                        bundle.putString("roomName", holder.titleText.getText().toString());
                        bundle.putLong("lastTalkTime", itemGroup.getRoomAt(position).getLastMsgTime());
                        // The member count is visible only for group rows (types 2 and 4 in bind),
                        // so only those rows pass "memberNum".
                        if (holder.memberCountText.getVisibility() == View.VISIBLE) {
                            bundle.putString("memberNum", holder.memberCountText.getText().toString());
                        }
                        intent.putExtras(bundle);
                    } else {
                        intent.setClass(adapter.activity, ChatHistoryActivity.class);
                        MessageInfo messageInfo = MessageParser.fromMessage((BaseMessage) adapter.cursor.get(0));
                        intent.putExtra("roomid", itemGroup.getRoomAt(position).getChatRoomID());
                        intent.putExtra("searchMsgID", messageInfo.messageId);
                        intent.putExtra("searchKey", adapter.filterText);
                    }
                } else {
                    extendedChatRoom = (ExtendedChatRoom) itemGroup.getRooms().get(position);
                    intent.setClass(adapter.activity, ChatHistoryActivity.class);
                    intent.putExtra("roomid", extendedChatRoom.getChatRoomID());
                    // Room types 2, 4 and 5 send type 4. Every other type sends the roomer's id as
                    // a string under "Friends".
                    if (extendedChatRoom.roomType == 2 || extendedChatRoom.roomType == 4 || extendedChatRoom.roomType == 5) {
                        intent.putExtra("type", 4);
                    } else {
                        intent.putExtra("Friends", "" + OfflineService.appModel.chatManager.getChatRoomById(extendedChatRoom.getChatRoomID()).serverRoom.getRoomerMoloID());
                    }
                }
                // The launching activity's class name goes with every intent as "startFrom".
                intent.putExtra("startFrom", adapter.activity.getClass().getName());
                adapter.activity.startActivity(intent);
            }
        }

    }
