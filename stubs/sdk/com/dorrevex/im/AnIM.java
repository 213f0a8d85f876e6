// Stand-in for the IM SDK's com.dorrevex.im.AnIM (the SDK jar is not served by any registry).
// For now it relays messages between the clients of this process only; no network.
package com.dorrevex.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * IM client: connects under a client id, joins topics, sends and receives text and binaries, and
 * answers history requests newest first. Callbacks arrive on the main looper.
 */
public class AnIM {

	/** Stored messages of each topic, oldest first. */
	private static final Map<String, List<AnIMMessage>> topicHistory = new HashMap<String, List<AnIMMessage>>();
	/** Stored private messages, oldest first, each with its parties. */
	private static final List<Object[]> privateHistory = new ArrayList<Object[]>();
	private static final Map<String, Set<String>> topicClients = new HashMap<String, Set<String>>();
	private static final List<AnIM> onlineClients = new ArrayList<AnIM>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private String appKey;
	private boolean secure;
	private AnIMCallbackAdapter callback;
	private String clientId;
	private boolean online;

	public AnIM(Context context, String appKey) throws ArrownockException {
		if (appKey == null || appKey.length() == 0) {
			throw new ArrownockException("Invalid app key", 1201);
		}
		this.context = context;
		this.appKey = appKey;
	}

	public void setSecureConnection(boolean secure) {
		this.secure = secure;
	}

	public void setCallback(AnIMCallbackAdapter callback) {
		this.callback = callback;
	}

	public void connect(String clientId) throws ArrownockException {
		if (clientId == null || clientId.length() == 0) {
			throw new ArrownockException("Invalid client id", 1203);
		}
		this.clientId = clientId;
		synchronized (onlineClients) {
			if (!onlineClients.contains(this)) {
				onlineClients.add(this);
			}
		}
		online = true;
	}

	public boolean isOnline() {
		return online;
	}

	public void disconnect() throws ArrownockException {
		online = false;
		synchronized (onlineClients) {
			onlineClients.remove(this);
		}
	}

	public void addClientsToTopic(String topicId, Set clients) throws ArrownockException {
		checkTopic(topicId);
		synchronized (topicClients) {
			Set<String> members = topicClients.get(topicId);
			if (members == null) {
				members = new HashSet<String>();
				topicClients.put(topicId, members);
			}
			members.addAll(clients);
		}
		final AnIMAddClientsCallbackData data = new AnIMAddClientsCallbackData(false, null);
		post(new Runnable() {
			public void run() {
				callback.addClientsToTopic(data);
			}
		});
	}

	public void removeClientsFromTopic(String topicId, Set clients) throws ArrownockException {
		checkTopic(topicId);
		synchronized (topicClients) {
			Set<String> members = topicClients.get(topicId);
			if (members != null) {
				members.removeAll(clients);
			}
		}
		final AnIMRemoveClientsCallbackData data = new AnIMRemoveClientsCallbackData(false, null);
		post(new Runnable() {
			public void run() {
				callback.removeClientsFromTopic(data);
			}
		});
	}

	public void bindAnPushService(String anId, String appKey, AnPushType type) throws ArrownockException {
		checkOnline();
		final AnIMBindAnPushServiceCallbackData data = new AnIMBindAnPushServiceCallbackData(false, null);
		post(new Runnable() {
			public void run() {
				callback.bindAnPushService(data);
			}
		});
	}

	public void getTopicHistory(String topicId, String clientId, int limit, long timestamp,
			IAnIMHistoryCallback historyCallback) {
		List<AnIMMessage> rows = new ArrayList<AnIMMessage>();
		synchronized (topicHistory) {
			List<AnIMMessage> stored = topicHistory.get(topicId);
			if (stored != null) {
				rows.addAll(stored);
			}
		}
		answerHistory(rows, limit, timestamp, historyCallback);
	}

	public void getHistory(Set clientIds, String clientId, int limit, long timestamp,
			IAnIMHistoryCallback historyCallback) {
		Set<String> parties = new HashSet<String>(clientIds);
		parties.add(clientId);
		List<AnIMMessage> rows = new ArrayList<AnIMMessage>();
		synchronized (privateHistory) {
			for (Object[] row : privateHistory) {
				if (parties.equals(row[0])) {
					rows.add((AnIMMessage) row[1]);
				}
			}
		}
		answerHistory(rows, limit, timestamp, historyCallback);
	}

	public String sendMessageToTopic(String topicId, String message, Map customData) throws ArrownockException {
		return sendToTopic(AnIMMessageType.AnIMTextMessage, topicId, message, null, null, customData);
	}

	public String sendBinaryToTopic(String topicId, byte[] content, String fileType, Map customData) throws ArrownockException {
		return sendToTopic(AnIMMessageType.AnIMBinaryMessage, topicId, null, content, fileType, customData);
	}

	public String sendMessage(Set clientIds, String message, Map customData) throws ArrownockException {
		return sendToClients(AnIMMessageType.AnIMTextMessage, clientIds, message, null, null, customData);
	}

	public String sendBinary(Set clientIds, byte[] content, String fileType, Map customData) throws ArrownockException {
		return sendToClients(AnIMMessageType.AnIMBinaryMessage, clientIds, null, content, fileType, customData);
	}

	private String sendToTopic(AnIMMessageType type, final String topicId, final String message,
			final byte[] content, final String fileType, final Map customData) throws ArrownockException {
		checkOnline();
		checkTopic(topicId);
		final String msgId = UUID.randomUUID().toString();
		final long now = System.currentTimeMillis();
		final String from = clientId;
		synchronized (topicHistory) {
			List<AnIMMessage> stored = topicHistory.get(topicId);
			if (stored == null) {
				stored = new ArrayList<AnIMMessage>();
				topicHistory.put(topicId, stored);
			}
			stored.add(new AnIMMessage(type, msgId, topicId, message, content, fileType, from, customData, now));
		}
		Set<String> members;
		synchronized (topicClients) {
			members = topicClients.containsKey(topicId) ? new HashSet<String>(topicClients.get(topicId))
					: new HashSet<String>();
		}
		// The sender does not get its own topic message back.
		for (final AnIM receiver : receivers(members)) {
			if (receiver == this || from.equals(receiver.clientId)) {
				continue;
			}
			if (type == AnIMMessageType.AnIMTextMessage) {
				final AnIMTopicMessageCallbackData data = new AnIMTopicMessageCallbackData(from, receiver.clientId,
						topicId, message, customData, now);
				receiver.post(new Runnable() {
					public void run() {
						receiver.callback.receivedTopicMessage(data);
					}
				});
			} else {
				final AnIMTopicBinaryCallbackData data = new AnIMTopicBinaryCallbackData(from, receiver.clientId,
						topicId, content, fileType, customData, now);
				receiver.post(new Runnable() {
					public void run() {
						receiver.callback.receivedTopicBinary(data);
					}
				});
			}
		}
		acknowledge(msgId);
		return msgId;
	}

	private String sendToClients(AnIMMessageType type, Set clientIds, final String message,
			final byte[] content, final String fileType, final Map customData) throws ArrownockException {
		checkOnline();
		if (clientIds == null || clientIds.isEmpty()) {
			throw new ArrownockException("Invalid client ids", 1203);
		}
		final String msgId = UUID.randomUUID().toString();
		final long now = System.currentTimeMillis();
		final String from = clientId;
		final Set<String> parties = new HashSet<String>(clientIds);
		parties.add(from);
		synchronized (privateHistory) {
			privateHistory.add(new Object[] { parties,
					new AnIMMessage(type, msgId, null, message, content, fileType, from, customData, now) });
		}
		for (final AnIM receiver : receivers(clientIds)) {
			if (receiver == this) {
				continue;
			}
			if (type == AnIMMessageType.AnIMTextMessage) {
				final AnIMMessageCallbackData data = new AnIMMessageCallbackData(from, receiver.clientId, parties,
						message, customData, now);
				receiver.post(new Runnable() {
					public void run() {
						receiver.callback.receivedMessage(data);
					}
				});
			} else {
				final AnIMBinaryCallbackData data = new AnIMBinaryCallbackData(from, receiver.clientId, parties,
						content, fileType, customData, now);
				receiver.post(new Runnable() {
					public void run() {
						receiver.callback.receivedBinary(data);
					}
				});
			}
		}
		acknowledge(msgId);
		return msgId;
	}

	private List<AnIM> receivers(Set ids) {
		List<AnIM> result = new ArrayList<AnIM>();
		synchronized (onlineClients) {
			for (AnIM client : onlineClients) {
				if (client.online && ids.contains(client.clientId)) {
					result.add(client);
				}
			}
		}
		return result;
	}

	private void acknowledge(String msgId) {
		final AnIMMessageSentCallbackData data = new AnIMMessageSentCallbackData(false, null, msgId);
		post(new Runnable() {
			public void run() {
				callback.messageSent(data);
			}
		});
	}

	/** Newest first, at most limit rows, and only rows older than timestamp when it is set. */
	private void answerHistory(List<AnIMMessage> oldestFirst, int limit, long timestamp,
			final IAnIMHistoryCallback historyCallback) {
		final List<AnIMMessage> rows = new ArrayList<AnIMMessage>();
		for (int i = oldestFirst.size() - 1; i >= 0 && rows.size() < limit; i--) {
			AnIMMessage row = oldestFirst.get(i);
			if (timestamp <= 0 || row.getTimestamp() < timestamp) {
				rows.add(row);
			}
		}
		if (historyCallback != null) {
			handler.post(new Runnable() {
				public void run() {
					historyCallback.onSuccess(rows, rows.size());
				}
			});
		}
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
		handler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					r.run();
				}
			}
		});
	}
}
