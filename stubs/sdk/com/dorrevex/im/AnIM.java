// Stand-in for the IM SDK's com.dorrevex.im.AnIM (the SDK jar is not served by any registry).
// It talks to the app's replacement backend, whose address is the app's string net_head, over
// plain HTTP: the IM relay under /im/ (stubs/server/backend/Chat.java).
package com.dorrevex.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMAddClientsCallbackData;
import com.dorrevex.im.callback.AnIMBinaryCallbackData;
import com.dorrevex.im.callback.AnIMBindAnPushServiceCallbackData;
import com.dorrevex.im.callback.AnIMCallbackAdapter;
import com.dorrevex.im.callback.AnIMMessageCallbackData;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;
import com.dorrevex.im.callback.AnIMRemoveClientsCallbackData;
import com.dorrevex.im.callback.AnIMTopicBinaryCallbackData;
import com.dorrevex.im.callback.AnIMTopicMessageCallbackData;
import com.dorrevex.im.callback.IAnIMHistoryCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM client: connects under a client id, joins topics, sends and receives text and binaries, and
 * answers history requests newest first. Requests run in order on one background thread; while a
 * callback is set and the client is connected, it listens: it polls the relay for new messages (a
 * newer listener under the same client id takes over the deliveries). Callbacks arrive on the main
 * looper.
 */
public class AnIM {

	private static final long POLL_MS = 200;
	private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "AnIM");
		t.setDaemon(true);
		return t;
	});

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String server;
	private AnIMCallbackAdapter callback;
	private volatile String clientId;
	private volatile String session;
	private volatile long cursor;
	private volatile boolean online;
	private volatile boolean busy;
	private boolean polling;

	public AnIM(Context context, String appKey) throws ArrownockException {
		if (appKey == null || appKey.length() == 0) {
			throw new ArrownockException("Invalid app key", 1201);
		}
		server = context.getString(context.getResources().getIdentifier("net_head", "string",
				context.getPackageName()));
	}

	/** The relay on this machine speaks plain HTTP either way. */
	public void setSecureConnection(boolean secure) {
	}

	public void setCallback(AnIMCallbackAdapter callback) {
		this.callback = callback;
		startPolling();
	}

	public void connect(final String clientId) throws ArrownockException {
		if (clientId == null || clientId.length() == 0) {
			throw new ArrownockException("Invalid client id", 1203);
		}
		this.clientId = clientId;
		session = null;
		online = true;
		if (callback == null) {
			io.execute(() -> {
				try {
					call("/im/connect", "clientId", clientId, "listen", "false");
				} catch (Exception e) {
					online = false;
				}
			});
		} else {
			busy = true;
			io.execute(this::listen);
		}
		startPolling();
	}

	public boolean isOnline() {
		return online;
	}

	public void disconnect() throws ArrownockException {
		online = false;
		final String id = clientId, closing = session;
		io.execute(() -> {
			try {
				call("/im/disconnect", "clientId", id, "session", closing);
			} catch (Exception e) {
				// the relay closes it when another connection takes the client id
			}
		});
	}

	public void addClientsToTopic(String topicId, Set clients) throws ArrownockException {
		topicRequest("add", topicId, clients);
	}

	public void removeClientsFromTopic(String topicId, Set clients) throws ArrownockException {
		topicRequest("remove", topicId, clients);
	}

	public void bindAnPushService(final String anId, String appKey, AnPushType type) throws ArrownockException {
		checkOnline();
		final String id = clientId;
		io.execute(() -> {
			ArrownockException error = null;
			try {
				call("/im/bind", "clientId", id, "anid", anId);
			} catch (Exception e) {
				error = new ArrownockException("Failed to bind push service", e, 2301);
			}
			final AnIMBindAnPushServiceCallbackData data = new AnIMBindAnPushServiceCallbackData(error != null, error);
			post(() -> callback.bindAnPushService(data));
		});
	}

	public void getTopicHistory(String topicId, String clientId, int limit, long timestamp,
			IAnIMHistoryCallback historyCallback) {
		history(historyCallback, "topicId", topicId, "limit", String.valueOf(limit), "timestamp",
				String.valueOf(timestamp));
	}

	public void getHistory(Set clientIds, String clientId, int limit, long timestamp,
			IAnIMHistoryCallback historyCallback) {
		Set<Object> parties = new HashSet<Object>(clientIds);
		parties.add(clientId);
		history(historyCallback, "parties", join(parties), "limit", String.valueOf(limit), "timestamp",
				String.valueOf(timestamp));
	}

	public String sendMessageToTopic(String topicId, String message, Map customData) throws ArrownockException {
		checkTopic(topicId);
		return send(customData, "topicId", topicId, "type", "text", "message", message);
	}

	public String sendBinaryToTopic(String topicId, byte[] content, String fileType, Map customData) throws ArrownockException {
		checkTopic(topicId);
		return send(customData, "topicId", topicId, "type", "binary", "content",
				Base64.encodeToString(content, Base64.NO_WRAP), "fileType", fileType);
	}

	public String sendMessage(Set clientIds, String message, Map customData) throws ArrownockException {
		return send(customData, "to", clients(clientIds), "type", "text", "message", message);
	}

	public String sendBinary(Set clientIds, byte[] content, String fileType, Map customData) throws ArrownockException {
		return send(customData, "to", clients(clientIds), "type", "binary", "content",
				Base64.encodeToString(content, Base64.NO_WRAP), "fileType", fileType);
	}

	private void topicRequest(final String action, final String topicId, Set clients) throws ArrownockException {
		checkTopic(topicId);
		final String members = clients(clients);
		io.execute(() -> {
			ArrownockException error = null;
			try {
				call("/im/topic/" + action, "topicId", topicId, "clients", members);
			} catch (Exception e) {
				error = new ArrownockException("Failed to update topic", e, 2202);
			}
			final ArrownockException failure = error;
			post(() -> {
				if (action.equals("add")) {
					callback.addClientsToTopic(new AnIMAddClientsCallbackData(failure != null, failure));
				} else {
					callback.removeClientsFromTopic(new AnIMRemoveClientsCallbackData(failure != null, failure));
				}
			});
		});
	}

	/** Sends on the background thread and acknowledges through messageSent; returns the message id. */
	private String send(Map customData, String... params) throws ArrownockException {
		checkOnline();
		final String msgId = UUID.randomUUID().toString();
		final String[] all = new String[params.length + 6];
		System.arraycopy(params, 0, all, 0, params.length);
		all[params.length] = "msgId";
		all[params.length + 1] = msgId;
		all[params.length + 2] = "from";
		all[params.length + 3] = clientId;
		all[params.length + 4] = "customData";
		all[params.length + 5] = toJson(customData).toString();
		io.execute(() -> {
			ArrownockException error = null;
			try {
				call("/im/send", all);
			} catch (Exception e) {
				error = new ArrownockException("Failed to send message", e, 2203);
			}
			final AnIMMessageSentCallbackData data = new AnIMMessageSentCallbackData(error != null, error, msgId);
			post(() -> callback.messageSent(data));
		});
		return msgId;
	}

	private void history(final IAnIMHistoryCallback historyCallback, final String... params) {
		io.execute(() -> {
			try {
				JSONArray rows = call("/im/history", params).getJSONArray("content");
				final List<AnIMMessage> messages = new ArrayList<AnIMMessage>();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					messages.add(new AnIMMessage(type(row), row.getString("msgId"), row.optString("topicId", null),
							row.optString("message", null), content(row), row.optString("fileType", null),
							row.getString("from"), toMap(row.getJSONObject("customData")), row.getLong("timestamp")));
				}
				if (historyCallback != null) {
					handler.post(() -> historyCallback.onSuccess(messages, messages.size()));
				}
			} catch (final Exception e) {
				if (historyCallback != null) {
					handler.post(() -> historyCallback.onError(new ArrownockException("Failed to get history", e, 2204)));
				}
			}
		});
	}

	private void startPolling() {
		if (!polling && online && callback != null) {
			polling = true;
			handler.postDelayed(this::tick, POLL_MS);
		}
	}

	/** Runs on the main looper: asks the relay for new messages while connected with a callback. */
	private void tick() {
		if (!online || callback == null) {
			polling = false;
			return;
		}
		if (!busy) {
			busy = true;
			io.execute(session == null ? this::listen : this::poll);
		}
		handler.postDelayed(this::tick, POLL_MS);
	}

	/** Takes the client id's deliveries: the relay sends a client's messages to its newest listener. */
	private void listen() {
		try {
			JSONObject content = call("/im/connect", "clientId", clientId, "listen", "true").getJSONObject("content");
			cursor = content.getLong("cursor");
			session = content.getString("session");
		} catch (Exception e) {
			online = false;
		} finally {
			busy = false;
		}
	}

	private void poll() {
		try {
			JSONObject reply = call("/im/poll", "clientId", clientId, "session", session, "after",
					String.valueOf(cursor));
			if ("401".equals(reply.optString("returnCode"))) {
				online = false;
				return;
			}
			JSONArray messages = reply.getJSONObject("content").getJSONArray("messages");
			cursor = reply.getJSONObject("content").getLong("cursor");
			for (int i = 0; i < messages.length(); i++) {
				deliver(messages.getJSONObject(i));
			}
		} catch (Exception e) {
			// tried again on the next tick
		} finally {
			busy = false;
		}
	}

	private void deliver(JSONObject row) throws Exception {
		final String from = row.getString("from"), to = clientId;
		final Map customData = toMap(row.getJSONObject("customData"));
		final long timestamp = row.getLong("timestamp");
		final boolean text = type(row) == AnIMMessageType.AnIMTextMessage;
		final String message = row.optString("message", null), fileType = row.optString("fileType", null);
		final byte[] content = content(row);
		if (row.has("topicId")) {
			final String topic = row.getString("topicId");
			post(() -> {
				if (text) {
					callback.receivedTopicMessage(new AnIMTopicMessageCallbackData(from, to, topic, message,
							customData, timestamp));
				} else {
					callback.receivedTopicBinary(new AnIMTopicBinaryCallbackData(from, to, topic, content,
							fileType, customData, timestamp));
				}
			});
		} else {
			final Set<String> parties = new HashSet<String>();
			parties.add(from);
			JSONArray receivers = row.getJSONArray("to");
			for (int i = 0; i < receivers.length(); i++) {
				parties.add(receivers.getString(i));
			}
			post(() -> {
				if (text) {
					callback.receivedMessage(new AnIMMessageCallbackData(from, to, parties, message, customData,
							timestamp));
				} else {
					callback.receivedBinary(new AnIMBinaryCallbackData(from, to, parties, content, fileType,
							customData, timestamp));
				}
			});
		}
	}

	private JSONObject call(String path, String... params) throws Exception {
		return post(server + path, true, params);
	}

	/**
	 * One form POST to the replacement backend, for this client and the push client: the pairs of
	 * params (a null value is left out), the reply's JSON; a returnCode other than 100 (or 401,
	 * where allowed) is thrown.
	 */
	public static JSONObject post(String url, boolean allow401, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		c.setRequestProperty("Connection", "close");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		JSONObject reply = new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
		String code = reply.optString("returnCode");
		if (!code.equals("100") && !(allow401 && code.equals("401"))) {
			throw new Exception(code + " " + reply.opt("content"));
		}
		return reply;
	}

	private static AnIMMessageType type(JSONObject row) {
		return "binary".equals(row.optString("type")) ? AnIMMessageType.AnIMBinaryMessage
				: AnIMMessageType.AnIMTextMessage;
	}

	private static byte[] content(JSONObject row) {
		return row.has("content") ? Base64.decode(row.optString("content"), Base64.NO_WRAP) : null;
	}

	private static String clients(Set clientIds) throws ArrownockException {
		if (clientIds == null || clientIds.isEmpty() || clientIds.contains(null)) {
			throw new ArrownockException("Invalid client ids", 1203);
		}
		return join(clientIds);
	}

	private static String join(Set ids) {
		StringBuilder s = new StringBuilder();
		for (Object id : ids) {
			s.append(s.length() == 0 ? "" : ",").append(id);
		}
		return s.toString();
	}

	private static JSONObject toJson(Map map) {
		JSONObject json = new JSONObject();
		if (map != null) {
			for (Object key : map.keySet()) {
				try {
					Object value = map.get(key);
					json.putOpt(String.valueOf(key), value == null ? null : String.valueOf(value));
				} catch (Exception e) {
					// keys are strings
				}
			}
		}
		return json;
	}

	/** Custom data as the app reads it: string keys and string values. */
	private static Map<String, String> toMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.isNull(key) ? null : json.optString(key));
		}
		return map;
	}

	private void checkOnline() throws ArrownockException {
		if (!online) {
			throw new ArrownockException("Client is not connected", 2201);
		}
	}

	private void checkTopic(String topicId) throws ArrownockException {
		if (topicId == null || topicId.length() == 0) {
			throw new ArrownockException("Invalid topic id", 1203);
		}
	}

	/** Runs a callback on the main looper, if a callback is set by then. */
	private void post(final Runnable r) {
		handler.post(() -> {
			if (callback != null) {
				r.run();
			}
		});
	}
}
