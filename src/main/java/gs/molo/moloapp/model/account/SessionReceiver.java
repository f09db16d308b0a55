/*
 * Joins the parts of an incoming SMS into one body and passes it to each listener the session
 * manager holds. Broadcasts of any other action are ignored.
 */
package gs.molo.moloapp.model.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hands the body of each received SMS to every listener of the session manager.
 */
final class SessionReceiver extends BroadcastReceiver {

    final SessionManager manager;

    SessionReceiver(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        // A long SMS arrives as several parts. Null parts and null bodies are skipped, so the
        // joined text holds only the readable parts.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        // The list is read as raw objects, so each element must be an SmsListener. Every listener
        // gets the same joined text.
        for (Object listener : manager.listeners) {
            ((SmsListener) listener).onSmsReceived(body.toString());
        }
    }
}
