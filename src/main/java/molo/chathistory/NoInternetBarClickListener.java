package molo.chathistory;

import android.view.View;

import molo.appc.OfflineService;

final class NoInternetBarClickListener
        implements View.OnClickListener {
    final ChatHistoryActivity activity;
    NoInternetBarClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the no-internet bar, and the shared hide-until time keeps it hidden for
     * refreshIntervalSeconds.
     */
    public final void onClick(View v) {
        // Seconds are turned into milliseconds; with 60 s the deadline is now + 60 000.
        OfflineService.appModel.lastSyncTime = System.currentTimeMillis()+ OfflineService.appModel.refreshIntervalSeconds*1000L;
        activity.noInternetBar.setVisibility(View.GONE);
    }
}
