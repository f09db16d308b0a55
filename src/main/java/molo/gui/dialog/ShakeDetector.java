package molo.gui.dialog;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer between start and stop and reports one shake (see ShakeListener).
 */
public final class ShakeDetector {

	/**
	 * Hears the shake; the detector has stopped by then.
	 */
	public interface Listener {
		void onShake();
	}

	final Listener listener;
	private final SensorManager sensorManager;
	private final ShakeListener sensorListener = new ShakeListener(this);
	int sampleCount;
	float lastX;
	float lastY;
	float lastZ;

	public ShakeDetector(Context context, Listener listener) {
		this.listener = listener;
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Starts listening, with a fresh baseline; false when the device has no accelerometer.
	 */
	public final boolean start() {
		// A zero count is the fresh baseline: readings from an earlier start are forgotten.
		sampleCount = 0;
		// getSystemService may return null, so a missing manager counts as a missing
		// accelerometer.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) return false;
		// Also false when registration fails. SENSOR_DELAY_GAME asks for frequent readings.
		return sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public final void stop() {
		// Does nothing without a sensor manager, and may be called even when start returned false.
		if (sensorManager != null) sensorManager.unregisterListener(sensorListener);
	}
}
