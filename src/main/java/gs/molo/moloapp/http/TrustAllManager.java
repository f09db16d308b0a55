/*
 * Implements X509TrustManager by passing every call to the default trust manager from the
 * platform's TrustManagerFactory, built over the system certificate store. Chains therefore pass
 * or fail exactly as under default validation. The delegate is created with each instance, and a
 * security error there comes out of the constructor as an IllegalStateException.
 */
package gs.molo.moloapp.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 用于TLS连接的信任证书
 */
public final class TrustAllManager implements X509TrustManager {

    private final X509TrustManager platform = platform();

    /**
     * The platform's trust manager, from the system's certificate store; every check goes to it.
     */
    private static X509TrustManager platform() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Takes the first manager the default factory returns and casts it to
            // X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {

        return platform.getAcceptedIssuers();
    }

    /**
     * Both check methods let the platform's trust manager inspect the chain.
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain,
            String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

}
