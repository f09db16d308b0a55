package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

/**
 * Stores the shown path as the folder for saved chat media and closes the screen.
 */
final class SavePathClickListener implements View.OnClickListener {
    final ChatMediaStoreEditPathActivity activity;

    SavePathClickListener(ChatMediaStoreEditPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // savePath is stored as it is, without any check, and the toast that follows shows success
        // either way.
        AppUtils.setPreference("ChatMediaStorePATH", this.activity.savePath, String.class);
        Toast.makeText(this.activity, OfflineService.instance.getString(R.string.setting_Success), Toast.LENGTH_SHORT).show();
        // finish comes last, so the preference is already written before the screen closes.
        this.activity.finish();
    }
}
