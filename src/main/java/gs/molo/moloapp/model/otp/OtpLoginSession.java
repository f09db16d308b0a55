/*
 * Builds the portal redirect URL for an OTP login and reports it, or an error, through DataManager
 * messages. onOtpEntered forms the URL from the GUID and OTP and dispatches it as message 16001.
 * retry resends that URL if one exists and otherwise asks the host for a new OTP.
 */
package gs.molo.moloapp.model.otp;

import gs.molo.moloapp.communication.ServerAddress;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.TreasureGameHandler;

import molo.a.util.AppUtils;

public final class OtpLoginSession extends SessionBase {

    boolean done;
    public String redirectUrl;
    int attempts;
    TreasureGameHandler host;
    DataManager messenger;
    long resendDelay;

    public OtpLoginSession(TreasureGameHandler h) {

        done = false;
        host = h;
        messenger = h.dataManager;
        resendDelay = 0L;
        attempts = 0;
    }

    private void notifyUrl() {
        DataManager.dispatchMessage(MessageFactory.create(16001, redirectUrl));
    }

    public final void markDone() {
        done = true;
    }

    /**
     * @param emsg
     */
    public final void onError(int ecode, String emsg) {
        // The country code and phone number are sent as strings, together with the attempt count,
        // error code and message, in message 16003.
        String guId = String.valueOf(host.getUserInfo().getCountryCode());
        String token = String.valueOf(host.getUserInfo().getPhoneNumber());
        DataManager.dispatchMessage(MessageFactory.create(16003,
                Integer.valueOf(attempts), Integer.valueOf(ecode), emsg, guId,
                token));
    }

    /**
     * @param guId
     * @param token
     */
    public final void onOtpEntered(String guId, String token) {
        done = true;
        // While the host is waiting, a clear request is posted asynchronously before the URL is
        // built.
        if (host.isWaiting) {
            AppUtils.sendPostAsync(
                    "https://www.portal.example/treasureClear.aspx");
        }
        // For example, guid "a1" and otp "9" give "<base>?guid=a1&otp=9".
        redirectUrl = String.format("%s?guid=%s&otp=%s",
                ServerAddress.http("https://www.portal.example/treasureMobile.aspx"), guId, token);
        notifyUrl();
    }

    public final void retry() {

        // A null URL means onOtpEntered has not run yet, so a new OTP is requested instead.
        if (redirectUrl == null) {
            host.requestOtp(resendDelay);
        } else {
            notifyUrl();
        }
    }
}
