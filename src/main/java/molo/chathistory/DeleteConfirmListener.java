/*
 * Handles the one-item delete dialog opened by MessageLongClickListener: any choice clears the
 * activity's input box, and only index 0, the sole delete entry, deletes the message whose id was
 * captured when the dialog was built.
 */
package molo.chathistory;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener listener;
    final long msgId;

    DeleteConfirmListener(MessageLongClickListener messageLongClickListener0, long v) {
        super();
        this.listener = messageLongClickListener0;
        this.msgId = v;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface0, int i) {
        this.listener.owner.activity.inputEdit.setText("");
        if(i == 0) {
            ChatHistoryAdapter.deleteMessage(this.listener.owner, this.msgId);
        }
    }
}
