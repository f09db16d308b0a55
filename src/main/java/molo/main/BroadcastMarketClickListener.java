/*
 * Handles taps on the broadcast bar. When the login handler reports that no market is available,
 * it starts an ApkDownloader. Otherwise it opens this package's market details page in a fresh
 * task and finishes the current activity.
 */
package molo.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import molo.appc.ApkDownloader;
import molo.appc.OfflineService;

final class BroadcastMarketClickListener implements View.OnClickListener {

    final baseFragmentActivity activity;

    BroadcastMarketClickListener(baseFragmentActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        if (!OfflineService.instance.getAppModel().loginHandler.isMarketAvailable()) {

            new ApkDownloader(this.activity.activityRef);

        } else {

            Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // setFlags replaces any earlier flags. FLAG_ACTIVITY_CLEAR_TASK only takes effect
            // together with FLAG_ACTIVITY_NEW_TASK, which is added on the next line.
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.activityRef.startActivity(goToMarket);
            this.activity.activityRef.finish();

        }

    }

}
