/*
 * Asks the API host's validate endpoint about a live session and passes the result to the
 * manager's validationCallback. On a 200 response it reads the session id, the expired flag, the
 * creation time and the other parties from response.live_session. On a non-200 response whose
 * error body parses, it reports an invalid session with null details. Other failures become an
 * ArrownockException with code 2302. That exception is only printed, and the callback is not
 * called. The connection is disconnected in every case.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ValidateSessionTask implements Runnable {
	private LiveCallManager callManager;
	private String appKey;
	private String id;
	
	ValidateSessionTask(LiveCallManager callManager, String appKey, String id) {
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
				// The key is trimmed, and the id is appended to the query exactly as given.
				if (callManager.useSsl)
					reqUrl = "https://" + callManager.resolveHost(callManager.apiHost) + "/v1/lives/validate.json?key=" + appKey.trim() + "&id=" + id;
				else
					reqUrl = "http://" + callManager.resolveHost(callManager.apiHost) + "/v1/lives/validate.json?key=" + appKey.trim() + "&id=" + id;

				if (callManager.useSsl) {
					connection = (HttpsURLConnection) new URL(reqUrl).openConnection();
					((HttpsURLConnection) connection).setHostnameVerifier(LiveCallManager.hostnameVerifier);
					// Configure the SSL socket factory from a BKS key store
					((HttpsURLConnection) connection).setSSLSocketFactory(ByteCodec.createSslSocketFactory(LiveCallManager.sslCertificate, LiveCallManager.sslPrivateKey, LiveCallManager.sslKeyStore, "", "BKS"));
				} else
					connection = (HttpURLConnection) new URL(reqUrl).openConnection();

				int responseCode;
				try {
					// The default method is GET, and this call sends the request and waits for the
					// status.
					responseCode = connection.getResponseCode();
				} catch (IOException e) {
					throw new ArrownockException(e.getMessage(), 2302);
				}
				if (responseCode == HttpURLConnection.HTTP_OK) {
					try {
						BufferedInputStream responseBodyInputStream = new BufferedInputStream(connection.getInputStream());
						// The whole body is read into a string before parsing. A malformed body
						// raises a JSONException, which becomes code 2302.
						JSONObject json = new JSONObject(LiveCallManager.readStream(responseBodyInputStream));
						JSONObject response = json.getJSONObject("response");
						if (response != null) {
							JSONObject session = response.getJSONObject("live_session");
							
							if (session != null) {
								boolean sessionValid, sessionExpired;
								String sessionId;
								Date sessionCreatedAt;
								List<String> sessionParties = null;
		
								sessionId = session.getString("id");
								sessionExpired = session.getBoolean("expired");
								// Validity is simply the inverse of the expired flag.
								sessionValid = !sessionExpired;
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
								String createdDateString = session.optString("created_at", null);
								// Replace the trailing 'Z' with an explicit UTC offset the "Z" pattern can parse
								createdDateString = createdDateString.substring(0, createdDateString.length() - 1) + "+0000";
								// The conversion drops the last character and appends "+0000". For
								// example, "...30.123Z" becomes "...30.123+0000", which the "Z"
								// pattern parses as UTC. A missing created_at gives null, and the
								// substring call then throws.
								sessionCreatedAt = sdf.parse(createdDateString);
								JSONArray parties = session.getJSONArray("parties");
								sessionParties = new ArrayList<String>();
								// The caller's own client id and null entries are skipped. For
								// example, parties ["a","b"] with own id "a" give ["b"].
								for (int i = 0; i < parties.length(); ++i) {
									String party = parties.getString(i);
									if (party != null && !party.equals(callManager.getClientId())) {
										sessionParties.add(party);
									}
								}
								try {
									// Exceptions thrown by the callback are printed here so they
									// are not reported as validation failures.
									callManager.validationCallback.onSessionValidated(sessionValid, sessionId, sessionParties, sessionCreatedAt);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						throw new ArrownockException(e.getMessage(), 2302);
					}
				} else {
					try {
						// read error from error stream
						BufferedInputStream responseBodyInputStream = new BufferedInputStream(connection.getErrorStream());
						// The error body is parsed only to check for a "meta" object. If it cannot
						// be parsed, the invalid-session callback below is skipped.
						JSONObject meta = new JSONObject(LiveCallManager.readStream(responseBodyInputStream)).getJSONObject("meta");
					} catch (JSONException e) {
						throw new ArrownockException(e.getMessage(), 2302);
					}
					// return session invalid
					try {
						// Any non-200 status is reported as an invalid session with a null id,
						// parties and date.
						callManager.validationCallback.onSessionValidated(false, null, null, null);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// An ArrownockException keeps its code, and anything else, including a parse error
				// from the date, is wrapped with 2302.
				throw e instanceof ArrownockException ? (ArrownockException) e : new ArrownockException(e.getMessage(), 2302);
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
			// All failures stop here and are only printed.
			e.printStackTrace();
		}
	}
}
