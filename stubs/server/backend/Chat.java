/*
 * Part of the replacement backend: chat. The chat room endpoint (net_chatroom), which gives a
 * signed-in user a stable IM client id, the topic of the user's community and the history listener
 * id, and the IM relay that the IM stand-in (com.dorrevex.im.AnIM) talks to under /im/: one
 * listening connection per client id (a newer one closes the older), topic members, messages between
 * clients and to topics, delivery by polling, and history newest first. A private message to a
 * client with no open connection that is bound to a push device (/im/bind) queues a push for that
 * device's user. Cards (an event or an announcement posted to a community's room) are put in by
 * card() when one is published.
 */
package backend;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat {

	public static final String LISTENER = "global-listener";

	static void register(Backend b) throws Exception {
		Backend.Store store = b.store;
		b.on(r -> {
			JSONObject user = b.user(r);
			Object community = store.get("community:" + r.token);
			if (user == null || community == null) {
				return Backend.reply("302", "请先登录");
			}
			return Backend.ok(new JSONObject().put("clientId", clientId(user))
					.put("topicId", topicId(store, community)).put("globalListener", LISTENER));
		}, "net_chatroom");
		b.on(r -> {
			String session = b.newToken();
			if (!"false".equals(r.param("listen"))) {
				store.set("imSession:" + r.param("clientId"), session);
			}
			return Backend.ok(new JSONObject().put("session", session).put("cursor", maxId(store)));
		}, "~/im/connect");
		b.on(r -> {
			if (String.valueOf(r.param("session")).equals(store.get("imSession:" + r.param("clientId")))) {
				store.set("imSession:" + r.param("clientId"), null);
			}
			return Backend.ok(null);
		}, "~/im/disconnect");
		b.on(r -> {
			Set<String> members = members(store, r.param("topicId"));
			List<String> clients = Arrays.asList(r.param("clients").split(","));
			if (r.group(1).equals("add")) {
				members.addAll(clients);
			} else {
				members.removeAll(clients);
			}
			store.set("imTopic:" + r.param("topicId"), members);
			return Backend.ok(null);
		}, "~/im/topic/(add|remove)");
		b.on(r -> {
			store.set("imPush:" + r.param("clientId"), r.param("anid"));
			return Backend.ok(null);
		}, "~/im/bind");
		b.on(r -> {
			JSONObject row = new JSONObject().put("msgId", r.param("msgId")).put("from", r.param("from"))
					.put("type", r.param("type")).put("timestamp", System.currentTimeMillis())
					.put("customData", new JSONObject(r.param("customData")));
			for (String key : new String[] { "topicId", "message", "content", "fileType" }) {
				row.putOpt(key, r.param(key));
			}
			if (r.param("to") != null) {
				row.put("to", new JSONArray(Arrays.asList(r.param("to").split(","))));
			}
			if (r.param("from") == null || (row.has("to") == row.has("topicId"))) {
				return Backend.reply("400", "no sender or no receiver");
			}
			store.insert("imMessages", row);
			// A receiver with no open connection whose client is bound to a push device gets a notice.
			for (int i = 0; row.has("to") && i < row.getJSONArray("to").length(); i++) {
				String to = row.getJSONArray("to").getString(i);
				JSONObject away = store.get("imSession:" + to) != null || store.get("imPush:" + to) == null ? null
						: store.find("users", "anid", store.get("imPush:" + to));
				if (away != null) {
					Push.queue(store, away.get("id"), "聊天消息", row.getJSONObject("customData").optString("name") + "："
							+ row.optString("message", "[图片]"), null, null);
				}
			}
			return Backend.ok(new JSONObject().put("msgId", row.get("msgId")).put("timestamp", row.get("timestamp")));
		}, "~/im/send");
		b.on(r -> {
			String client = r.param("clientId");
			if (!String.valueOf(r.param("session")).equals(store.get("imSession:" + client))) {
				return Backend.reply("401", "connection closed");
			}
			long after = Long.parseLong(r.param("after"));
			JSONArray messages = new JSONArray();
			JSONArray all = store.table("imMessages");
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				if (row.getLong("id") <= after || client.equals(row.getString("from"))) {
					continue;
				}
				if (row.has("to") ? parties(row).contains(client)
						: members(store, row.getString("topicId")).contains(client)) {
					messages.put(row);
				}
			}
			return Backend.ok(new JSONObject().put("cursor", maxId(store)).put("messages", messages));
		}, "~/im/poll");
		b.on(r -> {
			String topic = r.param("topicId");
			Set<String> wanted = topic == null ? new HashSet<String>(Arrays.asList(r.param("parties").split(",")))
					: null;
			int limit = Integer.parseInt(r.param("limit"));
			long before = Long.parseLong(r.param("timestamp"));
			JSONArray rows = new JSONArray();
			JSONArray all = store.table("imMessages");
			for (int i = all.length() - 1; i >= 0 && rows.length() < limit; i--) {
				JSONObject row = all.getJSONObject(i);
				boolean mine = topic != null ? topic.equals(row.optString("topicId", null))
						: row.has("to") && parties(row).equals(wanted);
				if (mine && (before <= 0 || row.getLong("timestamp") < before)) {
					rows.put(row);
				}
			}
			return Backend.ok(rows);
		}, "~/im/history");
	}

	/** The user's IM client id, made once and kept on the user's row. */
	public static String clientId(JSONObject user) throws JSONException {
		if (!user.has("imClientId")) {
			user.put("imClientId", "im" + user.get("id"));
		}
		return user.getString("imClientId");
	}

	/** The topic of a community's chat room, made once. */
	public static String topicId(Backend.Store store, Object communityId) {
		String topic = (String) store.get("topic:" + communityId);
		if (topic == null) {
			topic = "topic-" + communityId;
			store.set("topic:" + communityId, topic);
		}
		return topic;
	}

	/**
	 * Posts a card to a community's room from its author: an event (extType "1") or an
	 * announcement (any other type), with its id, image URL (or "null") and text.
	 */
	public static JSONObject card(Backend.Store store, JSONObject author, Object communityId, String extType,
			Object extId, String image, String text) throws JSONException {
		JSONObject data = new JSONObject().put("name", author.optString("nickname"))
				.put("logo", author.optString("logo")).put("userId", String.valueOf(author.get("id")))
				.put("ext_type", extType).put("ext_id", String.valueOf(extId))
				.put("ext_image", image == null ? "null" : image);
		return store.insert("imMessages", new JSONObject().put("msgId", "card-" + extType + "-" + extId)
				.put("from", clientId(author)).put("topicId", topicId(store, communityId)).put("type", "text")
				.put("message", text).put("customData", data).put("timestamp", System.currentTimeMillis()));
	}

	@SuppressWarnings("unchecked")
	private static Set<String> members(Backend.Store store, String topicId) {
		Object members = store.get("imTopic:" + topicId);
		return members == null ? new HashSet<String>() : new HashSet<String>((Set<String>) members);
	}

	/** Sender and receivers of a message between clients. */
	private static Set<String> parties(JSONObject row) throws JSONException {
		Set<String> parties = new HashSet<String>();
		parties.add(row.getString("from"));
		JSONArray to = row.getJSONArray("to");
		for (int i = 0; i < to.length(); i++) {
			parties.add(to.getString(i));
		}
		return parties;
	}

	private static long maxId(Backend.Store store) throws JSONException {
		long max = 0;
		JSONArray all = store.table("imMessages");
		for (int i = 0; i < all.length(); i++) {
			max = Math.max(max, all.getJSONObject(i).getLong("id"));
		}
		return max;
	}
}
