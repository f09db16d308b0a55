/*
 * Opens the profile of a contact that was shared as a chat message card. The tapped view carries
 * its MessageViewHolder under R.id.tag_first, and that holder's message must carry MsgContactInfo.
 * Its fields fill adapter.selectedContact before the static openContactProfile runs with the
 * card's id.
 */
package molo.chathistory;

import android.view.View;

import molo.DataStructure.chat.MsgContactInfo;
import molo.appc.R;
import molo.ser.chat.MoloUser;

final class ContactProfileClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    ContactProfileClickListener(ChatHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.tag_first);
        // Taps on views with no bound holder or message do nothing.
        if (holder != null && holder.message != null) {
            MsgContactInfo extraInfo = (MsgContactInfo) holder.message.extraInfo;
            adapter.selectedContact = new MoloUser();
            adapter.selectedContact.setName(extraInfo.name);
            adapter.selectedContact.setStatus(extraInfo.status);
            adapter.selectedContact.setMoloid(extraInfo.moloID);
            adapter.selectedContact.setMoloKey(extraInfo.moloKey);

            ChatHistoryAdapter.openContactProfile(extraInfo.moloID);
        }
    }
}
