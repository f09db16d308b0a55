/*
 * Links the proximity sensor to the screen-off wake lock through VoiceModel.setWakeLockHeld: near
 * acquires the lock and far releases it.
 */
package gs.molo.moloapp.model.call;

import molo.sensor.ProximityListener;

final class ProximityHandler implements ProximityListener {

    final VoiceModel owner;

    ProximityHandler(VoiceModel model) {
        this.owner = model;
    }

    @Override
    public final void onProximityNear() {
        this.owner.setWakeLockHeld(true);
    }

    @Override
    public final void onProximityFar() {
        this.owner.setWakeLockHeld(false);
    }
}
