/*
 * Click handler that hides the no-internet bar and sets lastSyncTime to now plus
 * refreshIntervalSeconds × 1000. This keeps ShowBannerTask from showing the bar again for one
 * interval.
 */
package molo.main;

import android.view.View;

import molo.appc.OfflineService;

final class HideBannerClickListener implements View.OnClickListener {

    final MainActivity activity;

    HideBannerClickListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        OfflineService.appModel.lastSyncTime = System.currentTimeMillis() + OfflineService.appModel.refreshIntervalSeconds * 1000L;
        this.activity.noInternetBar.setVisibility(View.GONE);

    }

}
