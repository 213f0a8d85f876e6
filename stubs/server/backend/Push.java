/*
 * Part of the replacement backend: push. The push stand-in (com.dorrevex.push.AnPush) registers its
 * device id (anid) under /push/, turns it on and off, and polls for its notices. A notice is a row
 * {userId, payload} of table "pushes" (payload: the JSON string that the app's push receiver reads);
 * other parts of the backend insert them. A row goes to the enabled device whose anid the user's
 * row holds (users.anid, stored when the app posts it to net_notice_regist), once, and only if it
 * was queued while that device was on; each poll takes the oldest one. queue() makes a row;
 * community() one for each user of a community but a new post's author.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class Push {

	static void register(Backend b) throws Exception {
		Backend.Store store = b.store;
		b.on(r -> {
			JSONObject device = store.find("pushDevices", "anid", r.param("anid"));
			if (device == null) {
				device = store.insert("pushDevices", new JSONObject().put("anid", r.param("anid"))
						.put("enabled", true).put("since", maxId(store)));
			}
			device.put("channels", r.param("channels"));
			return Backend.ok(new JSONObject().put("anid", device.get("anid")));
		}, "~/push/register");
		b.on(r -> {
			JSONObject device = store.find("pushDevices", "anid", r.param("anid"));
			if (device != null) {
				device.put("anid", "unregistered:" + device.get("anid")).put("enabled", false);
			}
			return Backend.ok(null);
		}, "~/push/unregister");
		b.on(r -> {
			JSONObject device = store.find("pushDevices", "anid", r.param("anid"));
			if (device == null) {
				return Backend.reply("301", "no such device");
			}
			boolean on = Boolean.parseBoolean(r.param("enabled"));
			if (on && !device.getBoolean("enabled")) {
				device.put("since", maxId(store));
			}
			device.put("enabled", on);
			return Backend.ok(null);
		}, "~/push/enable");
		b.on(r -> {
			JSONArray payloads = new JSONArray();
			JSONObject device = store.find("pushDevices", "anid", r.param("anid"));
			JSONArray pushes = store.table("pushes");
			for (int i = 0; device != null && device.getBoolean("enabled") && i < pushes.length()
					&& payloads.length() == 0; i++) {
				JSONObject push = pushes.getJSONObject(i);
				JSONObject user = store.find("users", "id", push.opt("userId"));
				if (push.getLong("id") > device.getLong("since") && !push.optBoolean("delivered")
						&& user != null && device.get("anid").equals(user.opt("anid"))) {
					push.put("delivered", true);
					payloads.put(push.getString("payload"));
				}
			}
			return Backend.ok(new JSONObject().put("payloads", payloads));
		}, "~/push/poll");
	}

	/** Queues a notice for a user in the payload form that the push receiver reads; no refType opens the app. */
	static void queue(Backend.Store store, Object userId, String title, String alert, String refType, Object refId)
			throws Exception {
		JSONObject payload = new JSONObject().put("android", new JSONObject().put("alert", alert).put("title", title));
		if (refType != null) {
			payload.put("refType", refType).put("refId", String.valueOf(refId));
		}
		store.insert("pushes", new JSONObject().put("userId", userId).put("payload", payload.toString()));
	}

	/** Queues a notice of a new post for each user of the community but its author. */
	static void community(Backend.Store store, Object communityId, JSONObject author, String title, String alert,
			String refType, Object refId) throws Exception {
		JSONArray users = store.table("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (!u.get("id").equals(author.get("id"))
					&& String.valueOf(communityId).equals(String.valueOf(Community.userCommunity(u)))) {
				queue(store, u.get("id"), title, alert, refType, refId);
			}
		}
	}

	private static long maxId(Backend.Store store) throws Exception {
		long max = 0;
		JSONArray pushes = store.table("pushes");
		for (int i = 0; i < pushes.length(); i++) {
			max = Math.max(max, pushes.getJSONObject(i).getLong("id"));
		}
		return max;
	}
}
