/*
 * Base class for the uploader and downloader. It builds an Apache HTTP client with 5000 ms connect
 * and read timeouts and registers the https scheme on port 443 when asked.
 */
package molo.chat.transfer;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class SslHttpClient {
    HttpParams params;
    HttpClient client;
    HttpContext context;

    public SslHttpClient() {
        params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        client = new DefaultHttpClient(params);
        context = new BasicHttpContext();
    }

    /**
     * Returns true when registration succeeds and false when it throws; the flag named exception
     * holds success. Registering again replaces the earlier https entry.
     */
    protected final boolean registerSslScheme() {
        boolean exception = false;
        try {
            Scheme httpsScheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
            client.getConnectionManager().getSchemeRegistry()
                    .register(httpsScheme);
            exception = true;
        } catch (Exception e) {
            System.out.println("載入ssl key出問題" + e.getMessage());
        }
        return exception;
    }
}
