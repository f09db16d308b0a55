/*
 * Turns each timer message with what 2 into a display string of the shared call time. The string
 * goes out through DataManager as message type 2. The controller's ticker is then posted to run
 * again one second later on its timer handler, so the clock keeps refreshing for as long as the
 * ticker keeps producing these messages.
 */
package gs.molo.moloapp.model.call;

import android.os.Handler;
import android.os.Message;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class CallTimerHandler
        implements Handler.Callback
{
    final VoiceModel controller;

    CallTimerHandler(VoiceModel voicemodel)
    {
        controller = voicemodel;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        // Other message codes are ignored, but the method still returns true, marking them as
        // handled.
        if(message.what == 2)
        {
            String hourText = String.valueOf(controller.callTime.hours) + ":";
            String minuteText = String.valueOf(controller.callTime.minutes) + ":";
            String secondText = String.valueOf(controller.callTime.seconds);
            if(controller.callTime.hours < 10L)
                hourText = (new StringBuilder("0")).append(String.valueOf(controller.callTime.hours)).append(":").toString();
            if(controller.callTime.minutes < 10L)
                minuteText = (new StringBuilder("0")).append(String.valueOf(controller.callTime.minutes)).append(":").toString();
            if(controller.callTime.seconds < 10L)
                secondText = (new StringBuilder("0")).append(String.valueOf(controller.callTime.seconds)).toString();
            // Hours are shown only from one upward: 0h 5m 7s becomes "05:07", while 1h 2m 3s
            // becomes "01:02:03".
            if(controller.callTime.hours < 1L)
                hourText = "";
            DataManager.dispatchMessage(MessageFactory.create(2,(new StringBuilder()).append(hourText).append(minuteText).append(secondText).toString()));
            controller.timerHandler.postDelayed(controller.ticker, 1000L);
        }
        return true;
    }
}
