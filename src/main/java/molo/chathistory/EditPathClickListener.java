package molo.chathistory;

import android.content.Intent;
import android.view.View;

/**
 * Opens the folder picker; its answer comes back as request 0 with the "path" extra.
 */
final class EditPathClickListener implements View.OnClickListener {
    final ChatMediaStoreEditPathActivity activity;

    EditPathClickListener(ChatMediaStoreEditPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, ChatMediaStoreFilesActivity.class);
        // It is started for a result because the picked folder has to come back to this screen,
        // and request code 0 identifies that result.
        this.activity.startActivityForResult(intent, 0);
    }
}
