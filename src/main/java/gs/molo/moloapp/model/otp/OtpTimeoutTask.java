/*
 * Timeout for GuidOtpManager.start, run 10 seconds after an OTP request; if responded is still
 * false, it broadcasts the same error string that broadcastErrorCode uses for a timeout and
 * dispatches message 15026.
 */
package gs.molo.moloapp.model.otp;

import android.content.Intent;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.util.CommonUtils;

final class OtpTimeoutTask implements Runnable {

    final GuidOtpManager manager;

     OtpTimeoutTask(GuidOtpManager otpman) {
        manager = otpman;
    }

    @Override
    public final void run() {
        if (!manager.responded) {
            Intent intent = new Intent();
            intent.setAction("moLoAppGuidOtpError");
            intent.putExtra("error", CommonUtils.scrambleString("MAJ0501"));
            OfflineService.instance.sendBroadcast(intent);
            DataManager.dispatchMessage(MessageFactory.create(15026));
        }
    }

}
