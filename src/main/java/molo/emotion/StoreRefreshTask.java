/*
 * Posts message 18011, with no payload, to the app model's data thread when run; it keeps a
 * reference to the store activity but never reads it.
 */
package molo.emotion;

import android.os.Message;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

final class StoreRefreshTask implements Runnable {
    final EmotionStoreActivity activity;

    StoreRefreshTask(EmotionStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = MessageFactory.createMessage(18011);
        OfflineService.appModel.postToDataThread(message);
    }
}
