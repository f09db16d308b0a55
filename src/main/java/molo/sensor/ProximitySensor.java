/*
 * The constructor looks up the proximity sensor once. start registers this object with the
 * SensorManager, and stop unregisters it. Readings arrive in onSensorChanged, which tells the
 * listener near or far. start and stop are synchronized and guarded by the started flag, so
 * repeated calls register at most once.
 */
package molo.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor between start() and stop() and reports near and far. A reading
 * below the sensor's range counts as near. Devices without the sensor report nothing.
 */
public final class ProximitySensor implements SensorEventListener {
    final ProximityListener listener;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private boolean started;

    public ProximitySensor(Context context, ProximityListener listener) {
        this.listener = listener;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is null when there is no sensor service or no proximity sensor, and start
        // then returns before registering.
        this.sensor = this.sensorManager == null ? null : this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public final synchronized void start() {
        if (this.started || this.sensor == null)
            return;
        // Holds registerListener's result, so a refused registration leaves started false and a
        // later start tries again.
        this.started = this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public final synchronized void stop() {
        if (!this.started)
            return;
        this.sensorManager.unregisterListener(this);
        this.started = false;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // With a maximum range of 5, a reading of 0 reports near and a reading of 5 reports far.
        if (event.values[0] < this.sensor.getMaximumRange()) {
            this.listener.onProximityNear();
        } else {
            this.listener.onProximityFar();
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
