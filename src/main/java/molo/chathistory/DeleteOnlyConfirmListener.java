/*
 * Handles the one-item delete dialog opened by DeleteLongClickListener: any choice clears the
 * activity's input box, and only index 0 deletes the message whose id was captured at long-press
 * time.
 */
package molo.chathistory;

import android.content.DialogInterface;

final class DeleteOnlyConfirmListener implements DialogInterface.OnClickListener {
    final DeleteLongClickListener listener;
    final long msgId;

    DeleteOnlyConfirmListener(DeleteLongClickListener deleteLongClickListener0, long v) {
        super();
        this.listener = deleteLongClickListener0;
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
