/*
 * Resets the folder picker's choice: it clears the adapter's checked row and path and the
 * activity's selected file, then redraws the list. With selectedFile null, the save listener
 * returns without storing anything.
 */
package molo.chathistory;

import android.view.View;

/**
 * Clears the checked folder; the save bar goes away again.
 */
final class ChatMediaCancelClickListener implements View.OnClickListener {
    final ChatMediaStoreFilesActivity activity;

    ChatMediaCancelClickListener(ChatMediaStoreFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // -1 is a position no row has, so after the redraw no row shows as checked.
        this.activity.adapter.checkedPosition = -1;
        this.activity.adapter.checkedPath = "";
        this.activity.selectedFile = null;
        this.activity.updateSelection(1, -1);
        // This runs last so the rows are redrawn only after all of the selection state above is
        // cleared.
        this.activity.adapter.notifyDataSetChanged();
    }
}
