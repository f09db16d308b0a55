/*
 * Answers whether the phone is in a call by asking the system telephony service, which the
 * constructor fetches once through the running OfflineService's application context.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import molo.appc.OfflineService;

public final class CallStateMonitor extends BaseModel
{

    TelephonyManager telephonyManager;

    public CallStateMonitor(DataManager datamanager)
    {
        super(datamanager);
        Context applicationContext = OfflineService.instance.getApplicationContext();
        OfflineService.instance.getApplicationContext();
        telephonyManager = (TelephonyManager)applicationContext.getSystemService("phone");
    }

    public final boolean isInCall()
    {
        // Per TelephonyManager, state 2 is off-hook and 1 is ringing, so a ringing phone also
        // counts; idle (0) returns false.
        return 2 == telephonyManager.getCallState() || 1 == telephonyManager.getCallState();
    }
}
