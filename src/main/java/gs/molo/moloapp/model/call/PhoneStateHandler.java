/*
 * Reacts to the phone's own telephony states during a voice call. While the call is in state 15,
 * ringing mutes it, idle unmutes it, and going off-hook hangs it up with reason byte 6 and resets
 * the call state. While the call is in state 13 or 14, idle or ringing resets the state. It then
 * either answers with respondCall(2) or, for the controller's own group, calls onHangupRequest.
 */
package gs.molo.moloapp.model.call;

import android.telephony.PhoneStateListener;
import android.util.Log;

final class PhoneStateHandler extends PhoneStateListener
{
    final VoiceModel controller;

    PhoneStateHandler(VoiceModel voicemodel)
    {
        controller = voicemodel;
    }

    @Override
    public final void onCallStateChanged(int state, String phoneNumber)
    {
        // Cases 0, 1 and 2 are the idle, ringing and off-hook telephony states; any other value is
        // ignored.
        super.onCallStateChanged(state, phoneNumber);
        switch(state)
        {
            case 0: // '\0'
            case 1: // '\001'
                if(controller.callState.intValue() == 15)
                {
                    switch(state)
                    {
                        case 0: // '\0'
                            Log.e("debug", "\u639b\u65b7");
                            controller.setMuted(false);
                            break;

                        case 1: // '\001'
                            Log.e("debug", "\u4f86\u96fb");
                            controller.setMuted(true);
                            break;
                    }
                } else
                if(controller.callState.intValue() == 13 || controller.callState.intValue() == 14)
                {
                    // The state is reset before either reply is sent.
                    controller.resetState();
                    if(!controller.isSelfGroup())
                    {
                        controller.respondCall((byte)2);
                        return;
                    }
                    controller.onHangupRequest();
                    return;
                }
                break;

            case 2: // '\002'
                if(controller.callState.intValue() == 15)
                {
                    VoiceModel voicemodel = controller;
                    voicemodel.hangupCall(controller.groupId, Integer.valueOf(String.valueOf(controller.callTime.id)).intValue(), false, (byte)6);
                    controller.resetCallState();
                }
                Log.e("debug", "\u63a5\u807d\u96fb\u8a71");
                break;
        }
    }
}
