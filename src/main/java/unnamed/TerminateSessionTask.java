/*
 * Sends a POST to the API host's live-session terminate endpoint, with the session id as a
 * form-encoded body. HTTPS or plain HTTP is chosen by the manager's useSsl flag. Any failure,
 * including an error status whose body cannot be parsed, becomes an ArrownockException with code
 * 2303. That exception only reaches the outer handler, which prints it. No callback is made on
 * success or on failure. The connection is disconnected in every case.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class TerminateSessionTask implements Runnable {
	private LiveCallManager callManager;
	private String appKey;
	private String id;

	TerminateSessionTask(LiveCallManager callManager, String appKey, String id) {
		this.callManager = callManager;
		this.appKey = appKey;
		this.id = id;
	}

	@Override
	public final void run() {
		try {
			HttpURLConnection connection = null;

			try {
				String reqUrl = null;
				// The app key is trimmed before it goes into the query string. The host comes from
				// resolveHost, not straight from apiHost.
				if (callManager.useSsl)
					reqUrl = "https://" + callManager.resolveHost(callManager.apiHost) + "/v1/lives/terminate.json?key=" + appKey.trim();
				else
					reqUrl = "http://" + callManager.resolveHost(callManager.apiHost) + "/v1/lives/terminate.json?key=" + appKey.trim();

				if (callManager.useSsl) {
					// When SSL is on, the hostname verifier and the socket factory must be set
					// before any request method or stream call, because the handshake happens on
					// connect.
					connection = (HttpsURLConnection) new URL(reqUrl).openConnection();
					((HttpsURLConnection) connection).setHostnameVerifier(LiveCallManager.hostnameVerifier);
					// Configure the SSL socket factory from a BKS key store
					((HttpsURLConnection) connection).setSSLSocketFactory(ByteCodec.createSslSocketFactory(LiveCallManager.sslCertificate, LiveCallManager.sslPrivateKey, LiveCallManager.sslKeyStore, "", "BKS"));
				} else
					connection = (HttpURLConnection) new URL(reqUrl).openConnection();

				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				// setDoOutput must come before getOutputStream, or writing the body fails.
				connection.setDoOutput(true);
				OutputStream outputStream = null;
				try {
					List<NameValuePair> paramsData = new ArrayList<NameValuePair>();
					// The body holds the single field "id", encoded by
					// LiveCallManager.encodeParams.
					paramsData.add(new BasicNameValuePair("id", id));
					outputStream = connection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
					writer.write(LiveCallManager.encodeParams(paramsData));
					// Closing the writer flushes its buffer into the connection before the stream
					// is closed. Skipping this would send an empty or partial body.
					writer.close();
					outputStream.close();
				} catch (IOException e) {
					throw new ArrownockException(e.getMessage(), 2303);
				}
				// getResponseCode finishes the request and reads the status. An IOException here
				// is wrapped by the outer handler, not by the catch above.
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedInputStream responseBodyInputStream = new BufferedInputStream(connection.getInputStream());
					// The body is read through but not parsed, so any 200 response counts as done.
					LiveCallManager.readStream(responseBodyInputStream);
				} else {
					try {
						// read error from error stream
						BufferedInputStream responseBodyInputStream = new BufferedInputStream(connection.getErrorStream());
						// The error body must be JSON with a "meta" object, or a 2303 exception
						// follows.
						JSONObject meta = new JSONObject(LiveCallManager.readStream(responseBodyInputStream)).getJSONObject("meta");
					} catch (JSONException e) {
						throw new ArrownockException(e.getMessage(), 2303);
					}
				}
			} catch (Exception e) {
				// An existing ArrownockException keeps its own code, and any other exception is
				// wrapped with 2303.
				throw e instanceof ArrownockException ? (ArrownockException) e : new ArrownockException(e.getMessage(), 2303);
			} finally {
				if (connection != null) {
					try {
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// Every exception ends here and is only printed, so callers cannot tell whether
			// termination succeeded.
			e.printStackTrace();
		}
	}
}
