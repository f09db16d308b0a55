package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.a.util.AppUtils;

/**
 * Keeps the checked folder as the place where chat media is saved and hands it back in the
 * "path" extra.
 */
final class ChatMediaSaveClickListener implements View.OnClickListener {
    final ChatMediaStoreFilesActivity activity;

    ChatMediaSaveClickListener(ChatMediaStoreFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With no folder checked, Save does nothing.
        if (this.activity.selectedFile == null)
            return;
        // This key must match where the save folder is read.
        AppUtils.setPreference("ChatMediaStorePATH", this.activity.selectedFile, String.class);
        Intent data = new Intent();
        data.putExtra("path", this.activity.selectedFile);
        // -1 is RESULT_OK.
        this.activity.setResult(-1, data);
        this.activity.finish();
    }
}
