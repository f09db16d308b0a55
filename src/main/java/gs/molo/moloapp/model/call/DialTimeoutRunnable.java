/*
 * Checks the controller's call state once a second while a call is being dialed, and gives up
 * after a fixed count. Reaching the limit sends message 3 and resets the state.
 */
package gs.molo.moloapp.model.call;

import android.util.Log;

import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class DialTimeoutRunnable
        implements Runnable
{
    final VoiceModel controller;

    DialTimeoutRunnable(VoiceModel voicemodel)
    {
        controller = voicemodel;
    }

    @Override
    public final void run()
    {
        // States 17 and 15 end the polling at once: the state is reset and nothing is reposted.
        if(controller.callState.intValue() == 17 || controller.callState.intValue() == 15)
        {
            controller.resetState();
            return;
        }
        // timeoutCount rises by one per run, so starting from 0 the limit is reached after 35
        // reposts, about 35 seconds.
        if(controller.timeoutCount < 35)
        {
            controller.timeoutCount++;
            controller.mainHandler.postDelayed(this, 1000L);
            Log.d("debug", (new StringBuilder("\u64a5\u865f\u903e\u6642")).append(controller.timeoutCount).append("\u79d2").toString());
            return;
        }
        // Message 3 (no answer) is sent only if the state is not 17, then the state is reset.
        if(controller.callState.intValue() != 17)
            DataManager.dispatchMessage(MessageFactory.create(3));
        controller.resetState();
    }
}
