package gs.molo.moloapp.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 用于TLS连接的信任证书
 */
public final class TrustAllManager implements X509TrustManager {

    /**
     * Returns null where the interface expects an array of issuers.
     */
    @Override
    public final X509Certificate[] getAcceptedIssuers() {

        return null;
    }

    /**
     * Both check methods return without inspecting the chain.
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain,
            String authType) {
    }

}
