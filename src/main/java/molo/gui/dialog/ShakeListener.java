/*
 * Detects a shake from sensor readings kept on a ShakeDetector: after a warm-up, a jump on any
 * axis larger than threshold stops the detector and calls its listener.
 */
package molo.gui.dialog;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeListener implements SensorEventListener{
	final float threshold;
	final ShakeDetector host;
	ShakeListener(ShakeDetector host) {
		this.host = host;
		this.threshold = 10.0F;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		host.sampleCount++;

		// The count rises first, so readings 1 to 10 only set the baseline. Example: with lastX
		// 0.5, a new x of 12.0 differs by 11.5, which exceeds 10 and fires.
		if (host.sampleCount > 10) {
			if (Math.abs(event.values[0] - host.lastX) > threshold
					|| Math.abs(event.values[1] - host.lastY) > threshold
					|| Math.abs(event.values[2] - host.lastZ) > threshold) {

				host.stop();
				host.listener.onShake();

			} else {
				// store current values
				host.lastX = event.values[0];
				host.lastY = event.values[1];
				host.lastZ = event.values[2];
			}
		} else {
			// store current values
			host.lastX = event.values[0];
			host.lastY = event.values[1];
			host.lastZ = event.values[2];
		}

	}
}
