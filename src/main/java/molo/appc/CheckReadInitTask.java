/*
 * Prepares a CheckReadService: it looks up the conversation handler, posts message 11025 to the
 * app model's data thread, starts the check, stamps lastCheckTime and then schedules the service's
 * checkRunnable on its handler.
 */
package molo.appc;

import android.os.Message;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.messages.MessageFactory;

final class CheckReadInitTask implements Runnable {
    final CheckReadService service;

    CheckReadInitTask(CheckReadService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.conversationHandler = (ConversationHandler) OfflineService.serviceLocator.getHandler(ConversationHandler.class);
        Message message = MessageFactory.obtain(11025);
        OfflineService.appModel.postToDataThread(message);
        service.startCheck();
        service.lastCheckTime = System.currentTimeMillis();
        service.handler.post(service.checkRunnable);
    }
}
