package molo.sensor;

/**
 * Told when something comes near the proximity sensor (the phone at the ear) and when it goes.
 */
public interface ProximityListener {
    /**
     * Called on every sensor event, so the same call can repeat.
     */
    void onProximityNear();

    void onProximityFar();
}
