package molo.chathistory;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the folder picker opens that folder; the listing is built on the handler.
 */
final class ChatMediaItemClickListener implements AdapterView.OnItemClickListener {
    final ChatMediaStoreFilesActivity activity;

    ChatMediaItemClickListener(ChatMediaStoreFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered so that Back from the opened folder returns to this row.
        ChatMediaStoreFilesActivity.selectedIndex = position;
        // The listing is built after the click returns. selectedIndex is static, so it outlives
        // this activity.
        this.activity.handler.post(new NavigateToFolderRunnable(this, position));
    }
}
