// Stand-in for the IM SDK's unnamed.ByteCodec: builds the SSL socket factory of the live-call API
// from a client key store. No key material is held here; without a key store the platform's
// default factory is used.
package unnamed;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

final class ByteCodec {

	private ByteCodec() {
	}

	static SSLSocketFactory createSslSocketFactory(byte[] certificate, byte[] privateKey, byte[] keyStore,
			String password, String type) throws Exception {
		if (keyStore == null) {
			return HttpsURLConnection.getDefaultSSLSocketFactory();
		}
		KeyStore store = KeyStore.getInstance(type);
		store.load(new ByteArrayInputStream(keyStore), password.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, password.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context.getSocketFactory();
	}
}
