/*
 * Toggles a message id in the activity's selectedItems when a row's select button is tapped. The
 * button's tag holds the id as a Long, set by MediaListAdapter. Adding an eleventh id is refused
 * with a short toast, and the list is redrawn after any change.
 */
package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.appc.R;

final class SelectToggleListener implements View.OnClickListener {
    final MediaListAdapter adapter;

    SelectToggleListener(MediaListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        long itemId = (Long) view.getTag();
        if (adapter.activity.selectedItems.contains(itemId)) {
            adapter.activity.selectedItems.remove(Long.valueOf(itemId));
        } else {
            if (adapter.activity.selectedItems.size() >= 10) {
                Toast.makeText(adapter.activity, adapter.activity.getString(R.string.toast_TransferCountLimit), Toast.LENGTH_SHORT).show();
                return;
            }
            adapter.activity.selectedItems.add(Long.valueOf(itemId));
        }
        adapter.self.notifyDataSetChanged();
    }
}
