/*
 * Shows the no-internet bar when the connection is down and the clock is past
 * appModel.lastSyncTime; it can only show the bar and never hides it.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.OfflineService;

final class ShowHintRunnable implements Runnable {
    final ChatHistoryActivity activity;

    ShowHintRunnable(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        long curTime = System.currentTimeMillis();

        if (!OfflineService.connection.isConnected() && curTime > OfflineService.appModel.lastSyncTime)
            activity.noInternetBar.setVisibility(View.VISIBLE);
    }
}
