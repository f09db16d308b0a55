/*
 * Long-press handler for chat rows that picks a dialog by message status. Status 1 gets Copy,
 * Transfer and Delete, handled by MessageMenuItemListener; status 106 gets Delete alone, via
 * DeleteConfirmListener. Both reuse the adapter's copyDialogBuilder, so each press replaces its
 * items and listener. Every path returns false, leaving the press unconsumed.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;

import molo.appc.R;

final class MessageLongClickListener implements View.OnLongClickListener {
    final ChatHistoryAdapter owner;

    MessageLongClickListener(ChatHistoryAdapter chatHistoryAdapter0) {
        super();
        this.owner = chatHistoryAdapter0;
    }

    @Override
    public final boolean onLongClick(View view0) {
        long long0;
        MessageViewHolder messageViewHolder = (MessageViewHolder)view0.getTag(R.id.tag_first);
        // The id is unboxed before the holder check, so the view must carry a Long under
        // tag_second.
        long0 = (Long) view0.getTag(R.id.tag_second);
        Log.i("chathistory", "\u6211\u6709\u9577\u6309!!!!!");
        if(messageViewHolder != null && messageViewHolder.message != null) {
            switch(messageViewHolder.message.status) {
            case 1: {
                MessageMenuItemListener messageMenuItemListener0 = new MessageMenuItemListener(this, messageViewHolder, long0);
                // The order of these three strings fixes the indexes that MessageMenuItemListener
                // switches on.
                String[] arr_s1 = new String[]{this.owner.activity.getString(R.string.string_item_Copy), this.owner.activity.getString(R.string.string_item_Transfer), this.owner.activity.getString(R.string.delete)};
                this.owner.copyDialogBuilder.setItems(arr_s1, messageMenuItemListener0);
                this.owner.copyDialogBuilder.show();
                return false;
            }
            case 106: {
                DeleteConfirmListener deleteConfirmListener0 = new DeleteConfirmListener(this, long0);
                String[] arr_s = new String[]{this.owner.activity.getString(R.string.delete)};
                this.owner.copyDialogBuilder.setItems(arr_s, deleteConfirmListener0);
                this.owner.copyDialogBuilder.show();
                return false;
            }
            }

            return false;
        }

        return false;
    }
}
