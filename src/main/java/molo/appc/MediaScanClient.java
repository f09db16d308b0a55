/*
 * Connection client for MediaScanHelper. Once connected, it scans the single pending path and each
 * path in the pending array with the shared MIME type, then clears all three fields. A completed
 * scan disconnects the scanner.
 */
package molo.appc;

import android.net.Uri;

final class MediaScanClient
    implements android.media.MediaScannerConnection.MediaScannerConnectionClient
{
    final MediaScanHelper helper;

    MediaScanClient(MediaScanHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onMediaScannerConnected()
    {
        if (helper.pendingPath != null) {
            helper.scanner.scanFile(helper.pendingPath, helper.mimeType);
        }
        if (helper.pendingPaths != null) {
            String[] paths = helper.pendingPaths;
            int len = paths.length;
            int i = 0;
            while (i < len) {
                helper.scanner.scanFile(paths[i], helper.mimeType);
                i++;
            }
        }
        // These are cleared after the scans are queued, so a later scan must set new values before
        // it connects again.
        helper.pendingPath = null;
        helper.mimeType = null;
        helper.pendingPaths = null;
    }

    @Override
    public final void onScanCompleted(String s, Uri uri)
    {
        helper.scanner.disconnect();
    }
}
