/*
 * Obtains a GUID and OTP for an outside caller and returns them, or an error code, through system
 * broadcasts. start stores its inputs and reuses TimedValueCache values when present. Otherwise it
 * asks the host for an OTP and posts an OtpTimeoutTask that fires after 10 seconds unless
 * onOtpSuccess or markResponded has set responded. requestToken separately sends a packet, and
 * TokenRequestCallback resends it up to maxRetries times. Every path shown that finishes
 * dispatches message 15026.
 */
package gs.molo.moloapp.model.otp;

import android.content.Intent;
import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.messages.TimedValueCache;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.TreasureGameHandler;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.util.CommonUtils;

public final class GuidOtpManager extends SessionBase {

    /**
     * Read by OtpTimeoutTask; once true, the timeout error broadcast is suppressed.
     */
    boolean responded;
    /**
     * Incremented by TokenRequestCallback on each failed status and compared with maxRetries,
     * which allows the first request plus three resends.
     */
    int retryCount;
    int maxRetries;
    long retryDelay;
    TreasureGameHandler host;
    DataManager messenger;
    private String guid;
    private String otp;
    private String token;

    public GuidOtpManager(TreasureGameHandler h) {
        responded = false;
        retryCount = 0;
        maxRetries = 3;
        host = h;
        messenger = h.dataManager;
        retryDelay = 1L;
    }

    public static void broadcastErrorCode(int errorCode) {
        Intent errorintent = new Intent();
        // Timeout and cancel broadcast the same error string; for resource ids not listed, no
        // broadcast is sent, but message 15026 is still dispatched.
        switch (errorCode) {
            case R.string.error_outsideGame_timeout:
                errorintent.setAction("moLoAppGuidOtpError");
                errorintent.putExtra("error", CommonUtils.scrambleString("MAJ0501"));
                OfflineService.instance.sendBroadcast(errorintent);
                break;
            case R.string.error_outsideGame_cancel:
                errorintent.setAction("moLoAppGuidOtpError");
                errorintent.putExtra("error", CommonUtils.scrambleString("MAJ0501"));
                OfflineService.instance.sendBroadcast(errorintent);
                break;
            case R.string.error_outsideGame_ResponseOTP:
                errorintent.setAction("moLoAppGuidOtpError");
                errorintent.putExtra("error", CommonUtils.scrambleString("MAJ0502"));
                OfflineService.instance.sendBroadcast(errorintent);
                break;
            case R.string.error_outsideGame_CheckOTP:
                errorintent.setAction("moLoAppGuidOtpError");
                errorintent.putExtra("error", CommonUtils.scrambleString("MAJ0503"));
                OfflineService.instance.sendBroadcast(errorintent);
                break;
        }

        DataManager.dispatchMessage(MessageFactory.create(15026));
    }

    /**
     * Each value, including moloid converted to text with + "", passes through
     * CommonUtils.scrambleString before it is put in the intent.
     */
    private void broadcastOtp(String guid, String otp) {
        Intent intent = new Intent();
        intent.setAction("MoloAppguidotp");
        intent.putExtra("guid", CommonUtils.scrambleString(guid));
        intent.putExtra("otp", CommonUtils.scrambleString(otp));
        intent.putExtra("moloid", CommonUtils.scrambleString(host.getCurrentUserInfo().getMoloid() + ""));
        intent.putExtra("name", CommonUtils.scrambleString(host.getCurrentUserInfo().getName()));
        OfflineService.instance.sendBroadcast(intent);
    }

    public final void markResponded() {
        responded = true;
    }

    public final void onOtpSuccess(String guid, String otp) {
        responded = true;
        broadcastOtp(guid, otp);
        DataManager.dispatchMessage(MessageFactory.create(15026));
        Log.i("molo.NOutsideGameManager", "Response_OtpGuidSuccess()");
    }

    /**
     * @param key
     */
    public final void start(String guId, String token, String key) {

        guid = guId;
        otp = token;
        this.token = key;

        // Cached values are broadcast at once, and no OTP request or timeout is scheduled.
        String[] ac = TimedValueCache.getValues();
        if (ac != null) {
            broadcastOtp(ac[0], ac[1]);
            DataManager.dispatchMessage(MessageFactory.create(15026));
            return;
        }
        // Cleared here so the timeout posted below fires unless an answer arrives after this call.
        responded = false;
        host.requestOtp(retryDelay);
        host.mainHandler.postDelayed(new OtpTimeoutTask(this), 10000L);
    }

    public final void requestToken() {

        Packet packet = new Packet();
        // The request body starts with the bytes 0xf and 1; TokenRequestCallback reads the reply
        // string from position 2.
        packet.writeByteValue(0xf);
        packet.writeByteValue(1);
        Log.i("GON", getClass().getName() + ":我送了一包15_1!!");
        RequestManager2.send(packet, new TokenRequestCallback(this), 10000);
    }

}
