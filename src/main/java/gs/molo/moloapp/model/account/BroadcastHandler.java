package gs.molo.moloapp.model.account;

import android.content.Intent;

import molo.appc.OfflineService;

/**
 * Passes a notice the server broadcasts on to the open screens: each one shows its update bar when
 * the "molo.molo.moloActivity" broadcast arrives. The screens read nothing from the notice itself.
 */
public final class BroadcastHandler {

    /**
     * json is not read; every notice sends the same broadcast.
     */
    public final void handle(String json) {
        // setPackage limits delivery to this app's own receivers.
        OfflineService.instance.sendBroadcast(new Intent("molo.molo.moloActivity").setPackage(OfflineService.instance.getPackageName()));
    }
}
