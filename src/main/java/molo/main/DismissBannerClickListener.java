/*
 * Hides the no-internet bar and sets lastSyncTime one refresh interval ahead, so ShowBannerTask
 * keeps the bar hidden until then. For example, an interval of 60 s suppresses it for 60,000 ms.
 */
package molo.main;

import android.view.View;

import molo.appc.OfflineService;

final class DismissBannerClickListener implements View.OnClickListener {

    final MainActivity activity;

    DismissBannerClickListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        OfflineService.appModel.lastSyncTime = System.currentTimeMillis() + OfflineService.appModel.refreshIntervalSeconds * 1000L;
        this.activity.noInternetBar.setVisibility(View.GONE);

    }

}
