/*
 * Worker that builds and sends a text message to each moloid in the activity's comma-separated
 * chatRoomKey, 100 ms apart. It then posts code 4 to the activity's uiHandler, which triggers the
 * success toast.
 */
package molo.main;

import android.text.SpannableString;

import gs.molo.moloapp.controller.message.MessageSender;
import molo.DataStructure.MessageInfo;
import molo.appc.OfflineService;
import molo.a.util.EmoticonParser;

final class SendToMembersTask implements Runnable {

    final FileSendHandler outer;

    SendToMembersTask(FileSendHandler outer1) {

        this.outer = outer1;

    }

    @Override
    public final void run() {

        String[] moloids = this.outer.activity.chatRoomKey.split(",");

        for (String moloid : moloids) {

            // A fresh MessageInfo is built for each recipient. readTime holds the sender's moloid,
            // senderName the molo key, status is 1, and senderAvatar is EmoticonParser.toPlainText
            // applied to transText.
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
            messageInfo.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
            messageInfo.status = 1;
            messageInfo.senderAvatar = EmoticonParser.toPlainText(new SpannableString(this.outer.activity.transText));
            MessageSender.send(moloid, messageInfo);

            try {

                Thread.sleep(100);

            } catch (InterruptedException e) {

                e.printStackTrace();

            }

        }

        this.outer.activity.uiHandler.sendEmptyMessage(4);

    }
}
