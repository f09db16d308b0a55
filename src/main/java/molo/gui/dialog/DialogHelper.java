/*
 * Picks a power-of-two downsample factor for an image request against the service's maximum size,
 * then shrinks the request's width and height in place.
 */
package molo.gui.dialog;

import android.app.Activity;

import gs.molo.moloapp.image.ImageRequest;
import molo.appc.OfflineService;

public final class DialogHelper {

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    Activity activity;

    public static ImageRequest fitToScreen(ImageRequest request) {
        int width = request.width;
        int height = request.height;

        int expectedPixels = OfflineService.imageMaxWidth * OfflineService.imageMaxHeight * 2;

        int sampleSize = 1;
        if (height > OfflineService.imageMaxHeight || width > OfflineService.imageMaxWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // 宽或高不大于期望值时停止
            while ((halfHeight / sampleSize) > OfflineService.imageMaxHeight && (halfWidth / sampleSize) > OfflineService.imageMaxWidth) {
                sampleSize *= 2;
            }

            long totalPixels = width * height / sampleSize;

            // 4000*3000/2 = 6,000,000 exceeds 2,000,000, so the factor goes to 4 (3,000,000), then
            // 8 (1,500,000).
            while (totalPixels > expectedPixels) {
                sampleSize *= 2;
                totalPixels /= 2;
            }
        }

        if (width >= 1024 || height >= 1024) {
            // Any side of 1024 or more adds one, so 8 becomes 9 and the request becomes 444x333.
            sampleSize++;
        }

        request.width = width / sampleSize;
        request.height = height / sampleSize;

        return request;
    }
}
