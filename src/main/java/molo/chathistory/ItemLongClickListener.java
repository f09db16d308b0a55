/*
 * A long press switches the activity into transfer mode and selects the pressed row. getView
 * stores the row position in retryCount, so items.get(retryCount) is that row's message id.
 * Returning false leaves the long press unconsumed.
 */
package molo.chathistory;

import android.view.View;

import molo.DataStructure.MessageInfo;

final class ItemLongClickListener implements View.OnLongClickListener {
    final MediaListAdapter adapter;

    ItemLongClickListener(MediaListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        MessageInfo info = ((ViewHolder) view.getTag()).message;
        adapter.activity.enterTransferMode();
        adapter.activity.selectedItems.add(adapter.activity.items.get(info.retryCount));
        adapter.notifyDataSetChanged();
        return false;
    }
}
