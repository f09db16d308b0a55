/*
 * Wraps a request body so that writing it goes through a CountingSink that reports bytes to the
 * listener; length and type come straight from the wrapped body.
 */
package gs.molo.moloapp.upload;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

/** 包装RequestBody，写入时回报已写入的字节数 */
public final class ProgressRequestBody extends RequestBody {
    protected CountingSink countingSink;
    protected RequestBody body;
    protected ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public final long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public final MediaType contentType() {
        return body.contentType();
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made on each write, so the count restarts at zero if the body is
        // written again.
        countingSink = new CountingSink(this, sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        body.writeTo(bufferedSink);
        // The flush pushes the buffered tail through the counting sink, so the last bytes are
        // counted and sent before writeTo returns.
        bufferedSink.flush();
    }
}
