/*
 * Runs on a worker thread and turns a comma-separated list of ids into contact-card messages, one
 * for each id the friend manager knows. Each card is posted to the data thread together with the
 * room id, so the write happens there; this runnable only builds the cards and queues them.
 */
package molo.chathistory;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgContactInfo;
import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;
import gs.molo.moloapp.messages.MessageFactory;

final class AddFriendsRunnable implements Runnable {
    final ChatHistoryActivity activity;
    final String moloIds;

    AddFriendsRunnable(ChatHistoryActivity activity, String moloIds) {
        this.activity = activity;
        this.moloIds = moloIds;
    }

    @Override
    public final void run() {
        // Gives this worker thread a Looper so handlers can be created on it; Looper.prepare
        // throws if the thread already has one, so the runnable needs a fresh thread.
        Looper.prepare();
        for (String s : moloIds.split(",")) {
            Log.i("ChatHistoryActivity", "我要寫入的好友TALKIEID為" + s);
            // A non-numeric or empty token, such as the middle of "12,,34", throws
            // NumberFormatException and ends the loop for the remaining ids.
            long moloID = Long.parseLong(s);
            MoloUser contact = activity.appContext.friendManager.findPlayer(moloID);
            // Ids the friend manager doesn't know are skipped and get no card.
            if (contact == null) continue;


            MessageInfo messageInfo = new MessageInfo();
            // readTime holds the sender's own id here; ShowImageErrorRunnable compares readTime
            // with the user's id to choose the "mine" frame.
            messageInfo.readTime = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid();
            messageInfo.senderName = OfflineService.getAppModel().settingsManager.getUserInfo().getMoloKey();
            messageInfo.isRead = true;
            messageInfo.status = 102;

            MsgContactInfo msgContactInfo = new MsgContactInfo();
            msgContactInfo.moloID = Long.parseLong(s);
            msgContactInfo.name = contact.getName();
            msgContactInfo.head = contact.getHeadCT();
            msgContactInfo.status = contact.getStatus();
            msgContactInfo.moloKey = contact.getMoloKey();


            messageInfo.extraInfo = msgContactInfo;

            Message message = MessageFactory.createMessage(11009, activity.roomInfo.getChatRoomID(), messageInfo);
            OfflineService.appModel.postToDataThread(message);

            try {
                // Spaces the posts 10 ms apart; an interrupt is only logged and the loop carries
                // on.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
