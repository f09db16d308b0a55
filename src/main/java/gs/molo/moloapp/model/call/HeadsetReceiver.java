/*
 * Listens for the headset plug broadcast and passes the plug state to the controller. It sets the
 * controller's earpieceMode flag before calling the matching routing method.
 */
package gs.molo.moloapp.model.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadsetReceiver extends BroadcastReceiver
{
    final VoiceModel controller;

    HeadsetReceiver(VoiceModel voicemodel)
    {
        controller = voicemodel;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        byte actionIndex = -1;
        // The hash only narrows the action and the equals check confirms it. Any other action
        // leaves actionIndex at -1, so nothing happens.
        switch(action.hashCode())
        {
            case -1676458352: 
                if(action.equals("android.intent.action.HEADSET_PLUG"))
                    actionIndex = 0;
                break;
        }
        switch(actionIndex)
        {
            case 0: // '\0'
                // The state extra is 1 when a headset is plugged in and 0 when it is removed. A
                // missing extra reads as 0, and any other value is ignored.
                int state = intent.getIntExtra("state", 0);
                if(state == 1)
                {
                    controller.earpieceMode = true;
                    controller.routeToEarpiece();
                    return;
                }
                if(state == 0)
                {
                    controller.earpieceMode = false;
                    controller.routeToEarpieceAndClear();
                    return;
                }
                break;
        }
    }
}
