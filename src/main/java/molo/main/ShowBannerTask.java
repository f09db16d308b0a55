/*
 * Shows the no-internet bar when the connection is down and the current time is past lastSyncTime,
 * which the banner click listeners push forward. It never hides the bar.
 */
package molo.main;

import android.view.View;

import molo.appc.OfflineService;

final class ShowBannerTask implements Runnable {

    final MainActivity activity;

    ShowBannerTask(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        long l = System.currentTimeMillis();

        if (!OfflineService.connection.isConnected() && l > OfflineService.appModel.lastSyncTime) {

            this.activity.noInternetBar.setVisibility(View.VISIBLE);

        }

    }

}
