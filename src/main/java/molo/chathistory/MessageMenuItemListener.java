/*
 * Acts on the three-item menu built by MessageLongClickListener. Index 0 copies the message's
 * senderAvatar field to the clipboard, 1 forwards the id through
 * ChatHistoryAdapter.transferMessage, and 2 deletes it through ChatHistoryAdapter.deleteMessage.
 */
package molo.chathistory;

import android.content.DialogInterface;

import molo.a.util.AppUtils;

final class MessageMenuItemListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener listener;
    final MessageViewHolder item;
    final long msgId;

    MessageMenuItemListener(MessageLongClickListener messageLongClickListener0, MessageViewHolder messageViewHolder0, long v) {
        super();
        this.listener = messageLongClickListener0;
        this.item = messageViewHolder0;
        this.msgId = v;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface0, int i) {
        // Reordering the menu strings in MessageLongClickListener would change which action each
        // index runs.
        switch(i) {
            case 0: {
                AppUtils.copyToClipboard(this.listener.owner.activity, this.item.message.senderAvatar);
                return;
            }
            case 1: {
                ChatHistoryAdapter.transferMessage(this.listener.owner, this.msgId);
                return;
            }
            case 2: {
                ChatHistoryAdapter.deleteMessage(this.listener.owner, this.msgId);
            }
        }
    }
}
