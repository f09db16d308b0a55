/*
 * Long-press handler that shows a Transfer and Delete menu on the adapter's shared
 * copyDialogBuilder, passing the message id from tag_second to a TransferDeleteOptionListener; it
 * returns false, leaving the press unconsumed.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.R;

final class TransferDeleteLongClickListener implements View.OnLongClickListener {
    final ChatHistoryAdapter owner;

    TransferDeleteLongClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final boolean onLongClick(View view0) {
        TransferDeleteOptionListener transferDeleteOptionListener0 = new TransferDeleteOptionListener(this, ((long)(((Long)view0.getTag(R.id.tag_second)))));
        String[] arr_s = new String[]{this.owner.activity.getString(R.string.string_item_Transfer), this.owner.activity.getString(R.string.delete)};
        this.owner.copyDialogBuilder.setItems(arr_s, transferDeleteOptionListener0);
        this.owner.copyDialogBuilder.show();
        return false;
    }
}
