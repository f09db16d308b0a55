/*
 * Adapts an InputStream into an OkHttp request body with a fixed media type. Writing copies the
 * whole stream into the sink and then closes it, so the body can be sent only once.
 */
package gs.molo.moloapp.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/***
 * 请求体
 */
final class InputStreamRequestBody extends RequestBody {
    final MediaType mediaType;
    final InputStream stream;

    /***
     * 输入流 对象,继承了RequestBody
     * @param mediaType 媒体类型
     * @param stream   输入流对象
     */
    InputStreamRequestBody(MediaType mediaType, InputStream stream) {
        super();
        this.mediaType = mediaType;
        this.stream = stream;
    }

    @Override
    public final long contentLength() {
        try {
            // The length is whatever available() reports, or 0 if it throws. UploadTask reads it
            // before the stream is consumed.
            return stream.available();
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public final MediaType contentType() {
        return mediaType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(stream);
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
