// Stand-in for the zxing Android client's CameraManager. There is no camera device here: the
// "camera" is the picture file that the system property "molo.camera.picture" names, and each
// preview frame is that picture's luminance (Y plane), handed on as a real preview callback would.
// With no picture set, opening the driver fails as a missing camera does.
package com.google.zxing.client.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager cameraManager;

    private Bitmap picture;
    private boolean previewing;

    private CameraManager(Context context) {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (picture == null) {
            String path = System.getProperty("molo.camera.picture");
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new IOException("no camera");
            }
            picture = bitmap;
        }
    }

    public void closeDriver() {
        previewing = false;
        picture = null;
    }

    public void startPreview() {
        if (picture != null) {
            previewing = true;
        }
    }

    public void stopPreview() {
        previewing = false;
    }

    /** Sends the next frame to the handler as message what, with obj the luminance bytes and arg1/arg2 the size. */
    public void requestPreviewFrame(Handler handler, int what) {
        if (!previewing || picture == null) {
            return;
        }
        // Unlike a camera callback, the frame is made at once on the calling thread, always from
        // the same picture.
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            luminance[i] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
        }
        handler.obtainMessage(what, width, height, luminance).sendToTarget();
    }
}
