/*
 * Acts as the voice channel for a call. Packets that RequestManager2.dispatchResponse returns are
 * passed to VoiceModel.handlePacket, and a null result stops there. Raw voice data restarts the
 * model's frame timer and is played through the relay. If the channel closes during a call, the
 * group join request is sent again.
 */
package gs.molo.moloapp.model.call;

import android.telephony.TelephonyManager;

import gs.molo.moloapp.communication.Channel;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;

final class VoiceSocketListener extends Channel {

    final VoiceModel owner;

    VoiceSocketListener(VoiceModel model) {
        super(41000);
        this.owner = model;
    }

    @Override
    public final void onError(String error) {
        super.onError(error);
    }

    @Override
    public final void onReceive(byte[] data) {
        Packet packet = RequestManager2.dispatchResponse(new Packet(data));
        if (packet != null) {
            this.owner.handlePacket(packet);
        }
    }

    @Override
    public final void onData(byte[] data) {
        this.owner.startTimer();
        if (this.owner.voiceSession != null) {
            this.owner.initAudio();

            // Frames play while the phone is idle. During a phone call they play only when not
            // muted, and are dropped otherwise.
            if (VoiceModel.telephonyManager != null && VoiceModel.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                this.owner.voiceSession.receiveFrame(data, this.owner.groupId);
            } else if (!this.owner.muted) {
                this.owner.voiceSession.receiveFrame(data, this.owner.groupId);
                return;
            }
        }
    }

    @Override
    public final void onClosed() {
        // Rejoins only when sendSeq is 1 and a call is under way, meaning any state other than 17.
        if (this.sendSeq == 1 && this.owner.callState != 17) {
            this.owner.sendRequest(this.owner.groupId, this.owner.callerKey);
        }
    }
}
