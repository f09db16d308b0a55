/*
 * Worker that sends one prepared MessageInfo to each moloid in the activity's comma-separated
 * chatRoomKey. It pauses 300 ms between sends, then posts code 4 to the activity's uiHandler.
 */
package molo.main;

import gs.molo.moloapp.controller.message.MessageSender;

import molo.DataStructure.MessageInfo;

final class SendFileTask implements Runnable {

    final MessageInfo message;

    final FileSendHandler outer;

    SendFileTask(FileSendHandler outer1, MessageInfo messageInfo) {

        this.outer = outer1;
        this.message = messageInfo;

    }

    @Override
    public final void run() {

        // The same message object is sent to every recipient.
        String[] moloids = this.outer.activity.chatRoomKey.split(",");

        for (String moloid : moloids) {

            MessageSender.send(moloid, this.message);

            try {

                Thread.sleep(300);

            } catch (InterruptedException e) {

                e.printStackTrace();

            }

        }

        this.outer.activity.uiHandler.sendEmptyMessage(4);

    }

}
