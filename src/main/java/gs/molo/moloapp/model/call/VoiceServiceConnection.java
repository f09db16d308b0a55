/*
 * Receives the bind result for the voice service requested by VoiceModel.bindVoiceService. If the
 * call is still active, it stores the service on the model and shows the call notification with
 * the saved intent. If the call became idle (state 17) before binding finished, it unbinds right
 * away, so no notification appears.
 */
package gs.molo.moloapp.model.call;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import molo.appc.OfflineService;
import molo.voice.VoiceBinder;

final class VoiceServiceConnection implements ServiceConnection {

    final VoiceModel owner;

    VoiceServiceConnection(VoiceModel model) {
        this.owner = model;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        if (this.owner.callState != 17) {
            this.owner.voiceService = ((VoiceBinder) binder).getService();
            this.owner.voiceService.showCallNotification(this.owner.intent, this.owner.isSelfGroup());
        } else {
            Log.e("debug", "當前為掛斷狀態故關閉推播");
            OfflineService.instance.unbindService(this);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
