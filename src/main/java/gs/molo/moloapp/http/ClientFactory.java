/*
 * Keeps one lazily created OkHttpClient in a static field, with the ServerAddress.HTTP interceptor
 * added once at creation, and hands that same instance to every caller. Each getClient() call also
 * builds a new TLS context and installs its socket factory on the client. If that setup throws,
 * the error is printed and the client keeps its previous factory. createRequestBody wraps an
 * InputStream as a streaming body.
 */
package gs.molo.moloapp.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import gs.molo.moloapp.communication.ServerAddress;

import java.io.InputStream;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * client工厂,使用单例模式
 */
public final class ClientFactory {
    private static OkHttpClient client;

    /***
     *   获取共享的client对象
     * @return client对象
     */
    public static OkHttpClient getClient() {
        if (null == client) {
            client = new OkHttpClient();
            client.interceptors().add(ServerAddress.HTTP);
        } else {
            client.clone();
        }

        final SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // null trust managers: use the platform's default certificate validation
            sslContext.init(null, null, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            client.setSslSocketFactory(sslSocketFactory);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }

    /***
     *  生成RequestBody
     * @param mediaType 媒体类型
     * @param source  input-stream
     * @return  RequestBody对象
     */
    public static RequestBody createRequestBody(final MediaType mediaType, InputStream source) {
        return new InputStreamRequestBody(mediaType, source);
    }

}
