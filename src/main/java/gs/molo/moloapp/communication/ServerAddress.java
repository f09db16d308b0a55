package gs.molo.moloapp.communication;

import com.squareup.okhttp.Interceptor;

import java.net.InetSocketAddress;

public final class ServerAddress extends InetSocketAddress {
    public final String host;

    private ServerAddress(String host, int port) {
        super(host, port);
        this.host = host;
    }

    /** Sends each request of an okhttp client that holds it to http(its url). */
    public static final Interceptor HTTP = chain -> chain.proceed(chain.request().newBuilder().url(http(chain.request().urlString())).build());

    /**
     * The url with its scheme, host and port replaced by the system property molo.http (such as
     * http://127.0.0.1:18080) when that is set; else the url as the code gives it.
     */
    public static String http(String url) {
        String base = System.getProperty("molo.http");
        int scheme = url.indexOf("://");
        if (base == null || base.isEmpty() || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    public static ServerAddress of(String host, int port) {
        return new ServerAddress(host, port);
    }

    /**
     * Reads 6 bytes: four address octets, then a big-endian port; for example 0x4C,0x7C gives
     * 19580.
     */
    public static ServerAddress fromBytes(byte[] data) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < 4; ++i) {
            builder.append((data[i]) & 255);
            builder.append(".");
        }

        builder.deleteCharAt(builder.length() - 1);
        String host = builder.toString();
        int portPart1 = ((data[4]) & 255) << 8;
        int portPart2 = (data[5]) & 255;
        int port = portPart1 | portPart2;
        return new ServerAddress(host, port);
    }
}
