// Stand-in for the zxing Android client's capture-screen interface (zxing core is the real library;
// its Android camera and decoding classes are not served): what CaptureActivityHandler calls back.
package com.google.zxing.client.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.view.ViewfinderView;

public interface IQRCodeCaptureActivity {
    void drawViewfinder();

    Handler getHandler();

    ViewfinderView getViewfinderView();

    void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);
}
