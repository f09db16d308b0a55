/*
 * Forwards writes to another sink while keeping a running byte total. After each write it reports
 * the total to the owning ProgressRequestBody's listener, and a write error comes out as
 * IllegalArgumentException instead of IOException.
 */
package gs.molo.moloapp.upload;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class CountingSink extends ForwardingSink {
    final ProgressRequestBody owner;
    private long bytesWritten = 0L;

    public CountingSink(ProgressRequestBody owner, Sink delegate) {
        super(delegate);
        this.owner = owner;
    }

    @Override
    public final void write(Buffer source, long byteCount) {
        try {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            this.owner.listener.onProgress((int) bytesWritten);
        } catch (IOException e) {
            throw new IllegalArgumentException("Request Delag");
        }
    }
}
