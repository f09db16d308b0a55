/*
 * Update button of the forced-update prompt: it closes the prompt first. If no market is
 * available, it starts an ApkDownloader. Otherwise it finishes with result 4 and the extra
 * notUpdate = true.
 */
package molo.main;

import android.content.Intent;
import android.view.View;

import molo.appc.ApkDownloader;
import molo.appc.OfflineService;

final class UpdateDismissClickListener implements View.OnClickListener {

    final baseFragmentActivity activity;

    UpdateDismissClickListener(baseFragmentActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        this.activity.promptDialog.dismiss();

        if (!OfflineService.instance.getAppModel().loginHandler.isMarketAvailable()) {

            new ApkDownloader(this.activity.activityRef);

        } else {

            Intent intent = new Intent();
            intent.putExtra("notUpdate", true);
            // Result 4 makes each baseFragmentActivity below pass the result on and finish as
            // well, through its onActivityResult.
            this.activity.activityRef.setResult(4, intent);
            this.activity.activityRef.finish();

        }

    }

}
