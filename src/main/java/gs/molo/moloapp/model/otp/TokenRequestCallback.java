/*
 * Handles the reply to GuidOtpManager.requestToken. A failed status resends the request until
 * retryCount exceeds maxRetries, then broadcasts a TimeOut error. A reply carrying a non-empty
 * string is broadcast with the user's moloKey, name and service ID; an empty one is broadcast as
 * an error. Every outcome except a resend ends with message 15026.
 */
package gs.molo.moloapp.model.otp;

import android.content.Intent;
import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.util.CommonUtils;

final class TokenRequestCallback extends PacketCallback {

    final GuidOtpManager manager;

     TokenRequestCallback(GuidOtpManager o) {

        manager = o;
    }

    @Override
    public final void onStatus(int istatus) {

        Log.i("GON", getClass().getName() + ":我收到15_1...的error:" + istatus);
        // With maxRetries 3, failures one to three resend the request, and the fourth broadcasts
        // the error.
        manager.retryCount++;
        if (manager.retryCount <= manager.maxRetries) {
            manager.requestToken();
        } else {
            Intent intent = new Intent();
            intent.setAction("MoloAppGameApi");
            intent.putExtra("error", CommonUtils.scrambleString("TimeOut"));
            OfflineService.instance.sendBroadcast(intent);
            DataManager.dispatchMessage(MessageFactory.create(15026));
        }
    }

    @Override
    public final void onMessage(Packet packet) {

        // Skips the first two bytes of the reply before reading the token string.
        packet.setPosition(2);
        String str = packet.readString();
        Log.i("GON", getClass().getName() + ":我收到15_1!!:" + str);
        // An empty token is reported under the error extra instead of Token.
        if (!"".equals(str)) {
            Intent intent = new Intent();
            intent.setAction("MoloAppGameApi");
            intent.putExtra("Token", CommonUtils.scrambleString(str));
            intent.putExtra("moloKey",
                    CommonUtils.scrambleString(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey()));
            intent.putExtra("name",
                    CommonUtils.scrambleString(OfflineService.appModel.settingsManager.getUserInfo().getName()));
            intent.putExtra("serviceID", CommonUtils.scrambleString(OfflineService.appModel.settingsManager.getUserInfo().getSerivceID() + ""));
            OfflineService.instance.sendBroadcast(intent);

        } else {
            Intent intent = new Intent();
            intent.setAction("MoloAppGameApi");
            intent.putExtra("error", CommonUtils.scrambleString(""));
            OfflineService.instance.sendBroadcast(intent);
        }
        DataManager.dispatchMessage(MessageFactory.create(15026));

    }
}
