/*
 * Long-press handler that offers a one-item delete menu through the adapter's shared
 * copyDialogBuilder, wired to a DeleteOnlyConfirmListener that holds the message id from the
 * view's tag_second.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.R;

final class DeleteLongClickListener implements View.OnLongClickListener {
    final ChatHistoryAdapter owner;

    DeleteLongClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final boolean onLongClick(View view0) {
        DeleteOnlyConfirmListener deleteOnlyConfirmListener0 = new DeleteOnlyConfirmListener(this, ((long)(((Long)view0.getTag(R.id.tag_second)))));
        String[] arr_s = new String[]{this.owner.activity.getString(R.string.delete)};
        MessageViewHolder item = (MessageViewHolder)view0.getTag(R.id.tag_first);
        // Messages with msgType 0 get no menu, though the listener was already built.
        if(item.message.msgType != 0) {
            this.owner.copyDialogBuilder.setItems(arr_s, deleteOnlyConfirmListener0);
            this.owner.copyDialogBuilder.show();
        }

        // Returning false leaves the long press unconsumed, so a click listener on the same view
        // can still fire when the finger lifts.
        return false;
    }
}
