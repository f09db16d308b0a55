package molo.chathistory;

import android.view.View;

import molo.appc.OfflineService;

final class DismissBannerClickListener
        implements View.OnClickListener {
    final ChatHistoryActivity activity;
    DismissBannerClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Does the same as the no-internet bar click: the bar is hidden until now +
     * refreshIntervalSeconds × 1000.
     */
    public final void onClick(View v) {
        OfflineService.appModel.lastSyncTime = System.currentTimeMillis()+ OfflineService.appModel.refreshIntervalSeconds*1000L;
        activity.noInternetBar.setVisibility(View.GONE);
    }
}
