// Stand-in for the IM SDK's live-call manager (unnamed.LiveCallManager). It holds what the SDK's
// tasks read (callbacks, API host, SSL settings) and keeps topics in memory; no network, and no
// key material (the SSL fields stay null, so the platform defaults apply).
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMCallbackAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;

public final class LiveCallManager {

	static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	static byte[] sslCertificate;
	static byte[] sslPrivateKey;
	static byte[] sslKeyStore;

	AnIMCallbackAdapter imCallback;
	SignalClient signalClient = new SignalClient();
	SessionValidationCallback validationCallback;
	boolean useSsl;
	String apiHost = "127.0.0.1:18080";

	private final String clientId;
	private final Map<String, Set<String>> topics = new HashMap<String, Set<String>>();

	public LiveCallManager(String clientId) {
		this.clientId = clientId;
	}

	String getClientId() {
		return clientId;
	}

	String resolveHost(String host) {
		return host;
	}

	/** Drops the ended call's signalling client, so the next call starts with a fresh one. */
	synchronized void cleanupCall() {
		signalClient = new SignalClient();
	}

	synchronized String createTopic(String appKey, String clientId, String sessionId, String token)
			throws ArrownockException {
		checkKey(appKey);
		String topicId = UUID.randomUUID().toString().replace("-", "");
		Set<String> members = new HashSet<String>();
		members.add(clientId);
		topics.put(topicId, members);
		return topicId;
	}

	synchronized String updateTopic(String appKey, String clientId, String sessionId, String token)
			throws ArrownockException {
		checkKey(appKey);
		if (!topics.containsKey(sessionId)) {
			throw new ArrownockException("Unknown topic " + sessionId, 1203);
		}
		topics.get(sessionId).add(clientId);
		return sessionId;
	}

	synchronized void addClientsToTopic(String appKey, String topicId, String clients) throws ArrownockException {
		members(appKey, topicId).addAll(Arrays.asList(clients.split(",")));
	}

	synchronized void removeClientsFromTopic(String appKey, String topicId, String clients) throws ArrownockException {
		members(appKey, topicId).removeAll(Arrays.asList(clients.split(",")));
	}

	private Set<String> members(String appKey, String topicId) throws ArrownockException {
		checkKey(appKey);
		Set<String> members = topics.get(topicId);
		if (members == null) {
			throw new ArrownockException("Unknown topic " + topicId, 1203);
		}
		return members;
	}

	private static void checkKey(String appKey) throws ArrownockException {
		if (appKey == null || appKey.trim().length() == 0) {
			throw new ArrownockException("Invalid app key", 1201);
		}
	}

	static String encodeParams(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
