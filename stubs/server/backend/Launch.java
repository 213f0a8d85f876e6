/*
 * Part of the replacement backend: the launch path. Version check, app cookie token, community
 * search by keyword, communities around a position, and setting a community for a token.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers launch handlers that read communities and the stored release, and write device tokens
 * and the "community:<token>" key that Home reads. newer compares dotted versions part by part,
 * padding with 0, so "1.0" and "1" count as equal; the around-search drops communities more than
 * 50000 m away by haversine distance.
 */
class Launch {

	static void register(Backend b) throws Exception {
		Backend.Store store = b.store;
		// The release on offer: the one stored under "release" ({forceUpdate, hasUpdate, download,
		// version}) when its version is newer than the one the app sends, else none.
		b.on(r -> {
			JSONObject content = (JSONObject) store.get("release");
			String version = r.param("version") == null ? "1.0" : r.param("version");
			if (content == null || !newer(content.getString("version"), version)) {
				content = new JSONObject();
				content.put("forceUpdate", false);
				content.put("hasUpdate", false);
				content.put("download", "");
				content.put("version", version);
			}
			return Backend.ok(content);
		}, "net_getVersionUrl");
		b.on(r -> {
			String token = b.newToken();
			store.insert("devices", new JSONObject().put("token", token)
					.put("deviceId", String.valueOf(r.param("deviceId"))));
			return Backend.ok(token);
		}, "net_appCookieUrl");
		b.on(r -> {
			String keywords = r.param("keywords") == null ? "" : r.param("keywords");
			JSONArray result = new JSONArray();
			JSONArray all = store.table("communities");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (!keywords.isEmpty() && c.getString("name").contains(keywords)) {
					result.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name"))
							.put("lat", c.get("lat")).put("lng", c.get("lng")));
				}
			}
			return Backend.ok(new JSONObject().put("result", result));
		}, "net_community", "net_communitysearch");
		b.on(r -> {
			JSONArray result = new JSONArray();
			JSONArray all = store.table("communities");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				JSONObject row = new JSONObject().put("id", c.get("id")).put("name", c.get("name"))
						.put("address", c.get("address"));
				if (r.param("lat") != null && r.param("lng") != null) {
					long meters = Math.round(distance(Double.parseDouble(r.param("lat")),
							Double.parseDouble(r.param("lng")), c.getDouble("lat"), c.getDouble("lng")));
					if (meters > 50000) {
						continue;
					}
					row.put("distance", String.valueOf(meters));
				} else {
					row.put("distance", "");
				}
				result.put(row);
			}
			return Backend.ok(result);
		}, "net_community", "net_community_around");
		b.on(r -> {
			JSONObject community = store.find("communities", "id", r.param("community"));
			if (community == null || r.token == null) {
				return Backend.reply("301", "no such community");
			}
			store.set("community:" + r.token, community.get("id"));
			return Backend.ok(null);
		}, "net_setCommunity");
	}

	/** Whether dotted version a is newer than b, part by part ("1.10" is newer than "1.9"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
