/*
 * Restarts the camera preview on the QRCodeCaptureActivity's surface, then makes sure a decode
 * handler exists. If the surface is not ready yet, the activity is registered as the holder
 * callback before the camera is touched. The preview is stopped and the driver closed before the
 * driver is reopened, so a repeated run starts from a fresh camera state.
 */
package molo.qrcode;

import android.view.SurfaceHolder;
import android.widget.Toast;

import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.client.decoding.CaptureActivityHandler;

import java.io.IOException;

import molo.appc.R;

final class CameraStartRunnable implements Runnable {
	CameraStartRunnable(QRCodeCaptureActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.hasSurface) {
			System.out.println("hasSurface is true");
		} else {
			System.out.println("hasSurface is false");
			// Install the callback and wait for surface creation.

			activity.surfaceHolder.addCallback(activity.activity);
			activity.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Any exception ends the run here, so no CaptureActivityHandler is built for a camera that
		// did not open. Only an IOException is reported to the user.
		try {
			CameraManager.get().stopPreview();
			CameraManager.get().closeDriver();
			CameraManager.get().openDriver(activity.surfaceHolder);
			CameraManager.get().startPreview();

		} catch (IOException ioe) {
			Toast.makeText(activity.activity,
					activity.getString(R.string.camera_Can_Not_Open),
					Toast.LENGTH_LONG).show();
			return;
		} catch (RuntimeException e) {
			return;
		}

		// The handler is created once and reused by later runs. A failure while creating it is
		// swallowed and leaves the field null, so the next run tries again.
		if (activity.captureHandler == null) {
			try {
				activity.captureHandler = new CaptureActivityHandler(
						activity.activity, activity.decodeFormats,
						activity.characterSet);
			} catch (Exception e) {
			}
		}

	}

	final QRCodeCaptureActivity activity;
}
