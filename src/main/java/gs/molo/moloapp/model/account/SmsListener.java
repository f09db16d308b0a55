package gs.molo.moloapp.model.account;

/**
 * Takes the body of each incoming SMS, so a flow can pick its verification code out of it.
 */
public interface SmsListener {

    /**
     * From SessionReceiver, messageBody is the whole text with multipart messages already joined.
     */
    void onSmsReceived(String messageBody);
}
