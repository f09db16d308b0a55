/*
 * Background job that loads every media message of one type for the activity's chat room and sorts
 * them with the activity's timestampComparator. It then sends what 1 to the activity's handler.
 * Because items is assigned before that message is sent, the handler sees the sorted result.
 */
package molo.chathistory;

import android.os.Looper;

import java.util.Collections;

import molo.appc.OfflineService;

final class LoadMediaRunnable implements Runnable {
    final ChatMediaStorageActivity activity;
    final int mediaType;

    LoadMediaRunnable(ChatMediaStorageActivity chatMediaStorageActivity0, int v) {
        super();
        this.activity = chatMediaStorageActivity0;
        this.mediaType = v;
    }

    @Override
    public final void run() {
        // Looper.prepare() throws if the thread already has a looper, so this runnable suits a
        // fresh thread.
        Looper.prepare();
        ChatMediaStorageActivity chatMediaStorageActivity0 = this.activity;

        OfflineService instance = OfflineService.instance;
        chatMediaStorageActivity0.items = OfflineService.getAppModel().chatManager.getAllMediaMessages(this.activity.chatRoom.getChatRoomID(), this.mediaType);
        Collections.sort(this.activity.items, this.activity.timestampComparator);
        this.activity.handler.sendEmptyMessage(1);
    }
}
