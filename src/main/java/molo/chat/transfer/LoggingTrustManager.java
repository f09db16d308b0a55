/*
 * Logs each certificate check and passes it to the platform's default X509 trust manager, so every
 * decision and any CertificateException comes from that manager. LoggingSslSocketFactory installs
 * it as the only trust manager of its SSLContext.
 */
package molo.chat.transfer;

import android.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class LoggingTrustManager implements X509TrustManager
{
	final LoggingSslSocketFactory factory;
	// the platform's trust manager that does the actual certificate checks
	private final X509TrustManager defaultTrustManager;

	LoggingTrustManager(LoggingSslSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException
	{
		this.factory = factory;
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trust store.
		trustManagerFactory.init((KeyStore) null);
		X509TrustManager found = null;
		// The first X509TrustManager found wins; any later ones are ignored.
		for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
		{
			if (trustManager instanceof X509TrustManager)
			{
				found = (X509TrustManager) trustManager;
				break;
			}
		}
		if (found == null)
		{
			// This propagates out of the LoggingSslSocketFactory constructor, which declares
			// KeyStoreException.
			throw new KeyStoreException("No X509TrustManager available");
		}
		this.defaultTrustManager = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException
	{
		Log.d("SSLSocket", "checkClientTrusted");
		defaultTrustManager.checkClientTrusted(paramArrayOfX509Certificate, paramString);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException
	{
		Log.d("SSLSocket", "checkServerTrusted");
		// A CertificateException thrown here propagates to the TLS handshake, which then fails;
		// the log line is written first in every case.
		defaultTrustManager.checkServerTrusted(paramArrayOfX509Certificate, paramString);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		Log.d("SSLSocket", "getAcceptedIssuers");
		return defaultTrustManager.getAcceptedIssuers();
	}
}
