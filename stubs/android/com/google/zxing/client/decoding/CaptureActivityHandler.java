// Stand-in for the zxing Android client's CaptureActivityHandler: asks the camera for preview
// frames, decodes each with zxing core on a worker thread, and hands the first result to the
// capture screen on the main thread.
package com.google.zxing.client.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * After a failed frame, the handler waits 200 ms before asking for the next frame, whereas the
 * zxing client asks again at once.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int FRAME = 1;
    private static final int DECODED = 2;
    private static final int FAILED = 3;

    private final IQRCodeCaptureActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureActivityHandler(IQRCodeCaptureActivity activity, Vector decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Given no formats, it looks only for QR codes, unlike the zxing client's wider default.
        Collection formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            obtainMessage(DECODED, result).sendToTarget();
        } catch (ReaderException e) {
            obtainMessage(FAILED).sendToTarget();
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODED) {
            running = false;
            // Passes no barcode bitmap and a scale of 1, unlike the zxing client, which passes the
            // frame's thumbnail and scale.
            activity.handleDecode((Result) message.obj, null, 1f);
        } else if (message.what == FAILED) {
            // the next frame, a preview frame's time later
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        CameraManager.get().requestPreviewFrame(decodeHandler, FRAME);
                    }
                }
            }, 200);
        }
    }

    public void restartPreviewAndDecode() {
        running = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, FRAME);
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }
}
