package molo.chathistory;

import android.content.DialogInterface;

/**
 * The transfer-or-delete menu of a long-pressed message: 0 starts transfer mode and 1 delete mode,
 * each with this message selected.
 */
final class TransferDeleteOptionListener implements DialogInterface.OnClickListener {
    final TransferDeleteLongClickListener listener;
    final long msgId;

    TransferDeleteOptionListener(TransferDeleteLongClickListener listener, long msgId) {
        this.listener = listener;
        // msgId is fixed when the menu is built, so the choice always acts on the message that was
        // pressed then.
        this.msgId = msgId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the list item. Any other index does nothing, so a third item would
        // need its own case.
        switch (which) {
            case 0:
                ChatHistoryAdapter.transferMessage(this.listener.owner, this.msgId);
                break;
            case 1:
                ChatHistoryAdapter.deleteMessage(this.listener.owner, this.msgId);
                break;
        }
    }
}
