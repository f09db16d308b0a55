/*
 * Opens the profile of a message's sender when it is tapped. For readTime -1, a stub contact with
 * id 0 is built first, using the message's extraData as name and senderName as key. The profile
 * call always receives readTime, including -1.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.R;
import molo.ser.chat.MoloUser;

final class StrangerClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    StrangerClickListener(ChatHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.tag_first);
        // Views with no bound holder or message are ignored.
        if (holder != null && holder.message != null) {
            if (holder.message.readTime == -1) {
                adapter.selectedContact = new MoloUser();
                adapter.selectedContact.setName(holder.message.extraData);
                adapter.selectedContact.setStatus("");
                adapter.selectedContact.setMoloid(0);
                adapter.selectedContact.setMoloKey(holder.message.senderName);
            }
            ChatHistoryAdapter.openContactProfile(holder.message.readTime);
        }
    }
}
