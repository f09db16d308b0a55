/*
 * Waits while the call is in state 15, counting seconds on the main handler. After more than 20,
 * the timer is stopped and the call is hung up with flag true and reason byte 5. Any other state
 * just stops the timer.
 */
package gs.molo.moloapp.model.call;

import android.util.Log;

final class PacketWaitRunnable
        implements Runnable
{
    final VoiceModel controller;

    PacketWaitRunnable(VoiceModel voicemodel)
    {
        controller = voicemodel;
    }

    @Override
    public final void run()
    {
        if(controller.callState.intValue() == 15)
        {
            if(controller.countdownTicks > 20)
            {
                controller.stopTimer();
                VoiceModel voicemodel = controller;
                // callTime.id is turned into an int through its string form, so an id outside int
                // range throws NumberFormatException here.
                voicemodel.hangupCall(controller.groupId, Integer.valueOf(String.valueOf(controller.callTime.id)).intValue(), true, (byte)5);
            }
            else
            {
                controller.countdownTicks++;
                controller.mainHandler.postDelayed(this, 1000L);
                Log.d("debug", (new StringBuilder("\u672a\u6536\u5230\u5c01\u5305\u6301\u7e8c")).append(controller.countdownTicks).append("\u79d2").toString());
                return;
            }
        } else
        {
            controller.stopTimer();
        }
    }
}
