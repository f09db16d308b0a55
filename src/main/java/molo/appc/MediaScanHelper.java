/*
 * Wraps a MediaScannerConnection so a caller can have one file scanned. scan stores the path and
 * MIME type and connects, and MediaScanClient reads those fields once the connection opens.
 */
package molo.appc;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaScanHelper
{

    public MediaScanHelper(Context context)
    {
        scanner = null;
        client = null;
        pendingPath = null;
        mimeType = null;
        pendingPaths = null;
        // The fields were just nulled, so both checks pass, and each helper gets its own client
        // and connection.
        if(client == null)
            client = new MediaScanClient(this);
        if(scanner == null)
            scanner = new MediaScannerConnection(context, client);
    }

    public final void scan(String filePath, String mimeType)
    {
        pendingPath = filePath;
        this.mimeType = mimeType;
        scanner.connect();
    }

    MediaScannerConnection scanner;
    private MediaScanClient client;
    String pendingPath;
    String mimeType;
    String pendingPaths[];
}
