/*
 * Both createSocket overrides draw sockets from this class's own SSLContext, whose only trust
 * manager is a LoggingTrustManager.
 */
package molo.chat.transfer;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class LoggingSslSocketFactory extends SSLSocketFactory
{
	/**
	 * Initialised after super(...) returns and before the constructor body runs; getInstance's
	 * NoSuchAlgorithmException surfaces through the constructor's throws clause.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public LoggingSslSocketFactory(KeyStore paramKeyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		super(paramKeyStore);
		TrustManager[] trustManagers=new TrustManager[] { new LoggingTrustManager(this) };
		// Null key managers leave the choice of key manager to the installed security providers.
		sslContext.init(null, trustManagers, new SecureRandom());
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean) throws IOException
	{
		// Wraps an already connected socket in TLS for the given host and port; the flag decides
		// whether closing the TLS socket also closes the wrapped one.
		return sslContext.getSocketFactory().createSocket(paramSocket, paramString, paramInt, paramBoolean);
	}
}
