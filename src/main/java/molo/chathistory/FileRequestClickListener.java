/*
 * When the storage activity has files, a tap switches it to mode 10002, which MediaListAdapter
 * draws with selection controls. Otherwise a short toast says there are no files.
 */
package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;

final class FileRequestClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    FileRequestClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.hasFiles) {
            ChatMediaStorageActivity.setMode(activity, 10002);
            return;
        }
        Toast.makeText(activity.activity, OfflineService.instance.getString(R.string.hint_mediastorage_noFile), Toast.LENGTH_SHORT).show();
    }
}
