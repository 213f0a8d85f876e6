/*
 * Part of the replacement backend: neighbourhood services. Service kinds, the services of a
 * community (table "services": {id, ownerId, communityId, classify, name, state, shopPhone,
 * shopAddress, description, onSite, privateService, items:[{id, name, price, unit, image,
 * contrastPrice}], images:[url], createTime}), their detail, collects, recommendations,
 * appraisals, sale state and removal; nearby shops by category with their dial counts; and the
 * service stations.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Services {

	static final int PAGE_SIZE = 10;

	static void register(Backend b) throws Exception {
		Backend.Store store = b.store;

		// Service kinds: GET, content = [{id, name, icon}].
		b.on(r -> Backend.ok(store.table("serviceKinds")), "net_business_kind");

		// The services on sale in the requester's community, of one kind ("0" = all), paged.
		b.on(r -> {
			Object community = store.get("community:" + r.token);
			int classify = parseInt(r.param("classify"), 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray all = store.table("services");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject s = all.getJSONObject(i);
				if ("PUBLISHED".equals(s.optString("state")) && community != null
						&& String.valueOf(community).equals(s.optString("communityId"))
						&& (classify == 0 || classify == s.optInt("classify"))) {
					rows.add(s);
				}
			}
			int page = parseInt(r.param("page.page"), 0);
			JSONArray result = new JSONArray();
			for (int i = page * PAGE_SIZE; i < rows.size() && i < (page + 1) * PAGE_SIZE; i++) {
				result.put(listItem(b, rows.get(i), community));
			}
			return Backend.ok(new JSONObject().put("pageSize", PAGE_SIZE)
					.put("hasNext", rows.size() > (page + 1) * PAGE_SIZE).put("result", result));
		}, "net_business_list");

		// One user's services on sale, for the profile page's services tab: content = [service], not paged.
		b.on(r -> {
			Object community = store.get("community:" + r.token);
			JSONArray result = new JSONArray();
			JSONArray all = store.table("services");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject s = all.getJSONObject(i);
				if ("PUBLISHED".equals(s.optString("state")) && r.group(1).equals(s.optString("ownerId"))) {
					result.put(listItem(b, s, community));
				}
			}
			return Backend.ok(result);
		}, "net_head", "~/anyone/(\\d+)/business\\.json");

		// The detail, in the order the screen reads it.
		b.on(r -> {
			JSONObject s = service(store, r);
			if (s == null) {
				return Backend.reply("301", "no such service");
			}
			if ("DELETED".equals(s.optString("state"))) {
				return Backend.reply("403", "service deleted");
			}
			JSONObject user = b.user(r);
			int id = s.getInt("id");
			JSONArray recommends = new JSONArray();
			boolean hasRecommend = false;
			for (JSONObject rec : rows(store, "recommends", "serviceId", id)) {
				recommends.put(new JSONObject().put("content", rec.get("content"))
						.put("createTime", rec.get("createTime"))
						.put("user", person(store, rec.getInt("userId")))
						.put("community", community(store, rec.opt("communityId"))));
				hasRecommend |= user != null && user.getInt("id") == rec.getInt("userId");
			}
			JSONObject owner = person(store, s.getInt("ownerId")).put("id", s.getInt("ownerId"))
					.put("communityId", String.valueOf(s.get("communityId")));
			JSONArray items = new JSONArray();
			JSONArray stored = s.optJSONArray("items") == null ? new JSONArray() : s.getJSONArray("items");
			for (int i = 0; i < stored.length(); i++) {
				JSONObject item = stored.getJSONObject(i);
				items.put(new JSONObject().put("id", item.getInt("id")).put("name", item.get("name"))
						.put("price", String.valueOf(item.get("price"))).put("unit", item.optString("unit"))
						.put("image", item.optString("image"))
						.put("contrastPrice", item.isNull("contrastPrice") ? JSONObject.NULL
								: String.valueOf(item.get("contrastPrice"))));
			}
			JSONObject content = new JSONObject()
					.put("name", s.getString("name"))
					.put("hasRecommend", hasRecommend)
					.put("recommendCount", recommends.length())
					.put("recommends", recommends)
					.put("shopPhone", s.optString("shopPhone"))
					.put("shopAddress", s.optString("shopAddress"))
					.put("onSite", s.optBoolean("onSite"))
					.put("privateService", s.optBoolean("privateService"))
					.put("reserveCount", rows(store, "orders", "businessId", id).size())
					.put("appraiseCount", rows(store, "appraisals", "serviceId", id).size())
					.put("description", s.optString("description"))
					.put("hasCollected", user != null && collect(store, id, user.getInt("id")) >= 0)
					.put("owner", owner)
					.put("items", items)
					.put("state", s.optString("state"))
					.put("id", id).put("classifyName", s.opt("classifyName"))
					.put("subClassifyName", s.opt("subClassifyName")).put("onSiteLimit", s.opt("onSiteLimit"))
					.put("images", s.optJSONArray("images") == null ? new JSONArray() : s.getJSONArray("images"));
			return Backend.ok(content);
		}, "net_head_business", "~/(\\d+)", "net_detail");

		// Collect and un-collect, per user.
		b.on(r -> collect(b, r, true), "net_head_business", "~/(\\d+)", "net_activity_collect");
		b.on(r -> collect(b, r, false), "net_head_business", "~/(\\d+)", "net_activity_canclecollect");

		// Off sale and on sale, by the owner only.
		b.on(r -> saleState(b, r, "OFFSALE"), "net_head_business", "~/(\\d+)", "net_business_disOnSale");

		// A community manager recommends with a reason, or takes the recommendation back.
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject s = service(store, r);
			if (s == null) {
				return Backend.reply("301", "no such service");
			}
			if (user == null || !Home.manages(store, user, Home.communityOf(store, r.token))) {
				return Backend.reply("302", "not a manager");
			}
			if (r.param("content") == null || r.param("content").trim().isEmpty()) {
				return Backend.reply("304", "no reason");
			}
			if (recommend(store, s.getInt("id"), user.getInt("id")) < 0) {
				store.insert("recommends", new JSONObject().put("serviceId", s.getInt("id"))
						.put("userId", user.getInt("id")).put("content", r.param("content"))
						.put("communityId", store.get("community:" + r.token))
						.put("createTime", System.currentTimeMillis()));
			}
			return Backend.ok(null);
		}, "net_head_business", "~/(\\d+)", "net_recommend");
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject s = service(store, r);
			if (s == null) {
				return Backend.reply("301", "no such service");
			}
			if (user == null || !Home.manages(store, user, Home.communityOf(store, r.token))) {
				return Backend.reply("302", "not a manager");
			}
			int at = recommend(store, s.getInt("id"), user.getInt("id"));
			if (at < 0) {
				return Backend.reply("301", "not recommended");
			}
			store.table("recommends").remove(at);
			return Backend.ok(null);
		}, "net_head_business", "~/(\\d+)/recommend/cancel\\.json");

		// Removal, by the owner or a manager of the service's community.
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject s = service(store, r);
			if (s == null || "DELETED".equals(s.optString("state"))) {
				return Backend.reply("301", false);
			}
			boolean manager = user != null && Home.manages(store, user, s.getInt("communityId"))
					&& String.valueOf(s.get("communityId")).equals(String.valueOf(store.get("community:" + r.token)));
			if (user == null || (user.getInt("id") != s.getInt("ownerId") && !manager)) {
				return Backend.reply("302", false);
			}
			s.put("state", "DELETED");
			return Backend.ok(true);
		}, "net_head_business", "~/(\\d+)", "net_remove");

		// The requester's own latest appraisal, or null.
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject s = service(store, r);
			if (s == null) {
				return Backend.reply("301", "no such service");
			}
			JSONObject mine = null;
			for (JSONObject a : rows(store, "appraisals", "serviceId", s.getInt("id"))) {
				if (user != null && a.getInt("userId") == user.getInt("id")) {
					mine = a;
				}
			}
			return Backend.ok(mine == null ? JSONObject.NULL : appraisal(store, mine));
		}, "net_head_business", "~/(\\d+)", "net_service_myappraise");

		// The appraisals of a service, newest first, paged.
		b.on(r -> {
			JSONObject s = service(store, r);
			if (s == null) {
				return Backend.reply("301", "no such service");
			}
			List<JSONObject> all = rows(store, "appraisals", "serviceId", s.getInt("id"));
			int page = parseInt(r.param("page.page"), 0);
			JSONArray result = new JSONArray();
			for (int i = all.size() - 1 - page * PAGE_SIZE; i >= 0 && i > all.size() - 1 - (page + 1) * PAGE_SIZE; i--) {
				result.put(appraisal(store, all.get(i)));
			}
			return Backend.ok(new JSONObject().put("hasNext", all.size() > (page + 1) * PAGE_SIZE)
					.put("result", result));
		}, "net_head_business", "~/(\\d+)", "net_service_appraise");

		// Writing an appraisal.
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject s = service(store, r);
			if (user == null) {
				return Backend.reply("401", "not logged in");
			}
			if (s == null || "DELETED".equals(s.optString("state"))) {
				return Backend.reply("301", "no such service");
			}
			String content = r.param("content");
			if (content == null || content.trim().isEmpty()) {
				return Backend.reply("304", "empty appraisal");
			}
			store.insert("appraisals", new JSONObject().put("serviceId", s.getInt("id"))
					.put("userId", user.getInt("id")).put("content", content.trim())
					.put("communityId", store.get("community:" + r.token))
					.put("createTime", System.currentTimeMillis()));
			return Backend.ok(null);
		}, "net_head_business", "~/(\\d+)", "net_setvice_appraise");

		// Shops of a category near a position ("lat,lng"), nearest first, paged.
		b.on(r -> {
			String type = r.param("type") == null ? "" : r.param("type");
			double[] at = position(r.param("location"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<Long> distances = new ArrayList<Long>();
			JSONArray all = store.table("shops");
			for (int i = 0; i < all.length(); i++) {
				JSONObject shop = all.getJSONObject(i);
				if (!type.equals(shop.optString("type"))) {
					continue;
				}
				long metres = at == null ? 0 : Math.round(Launch.distance(at[0], at[1],
						shop.getDouble("lat"), shop.getDouble("lng")));
				if (at != null && metres > 5000) {
					continue;
				}
				int k = 0;
				while (k < distances.size() && distances.get(k) <= metres) {
					k++;
				}
				rows.add(k, shop);
				distances.add(k, metres);
			}
			int page = parseInt(r.param("page.page"), 0);
			JSONArray result = new JSONArray();
			for (int i = page * PAGE_SIZE; i < rows.size() && i < (page + 1) * PAGE_SIZE; i++) {
				JSONObject shop = rows.get(i);
				result.put(new JSONObject().put("name", shop.get("name")).put("address", shop.get("address"))
						.put("distance", String.valueOf(distances.get(i)))
						.put("telephone", shop.get("telephone"))
						.put("dailNum", String.valueOf(shop.optInt("dailNum"))));
			}
			return Backend.ok(new JSONObject().put("hasNext", rows.size() > (page + 1) * PAGE_SIZE)
					.put("result", result));
		}, "net_newAround");

		// A call to a shop: counts it.
		b.on(r -> {
			JSONObject shop = store.find("shops", "telephone", String.valueOf(r.param("telephone")));
			if (shop == null) {
				return Backend.reply("301", "no such shop");
			}
			shop.put("dailNum", shop.optInt("dailNum") + 1);
			return Backend.ok(shop.getInt("dailNum"));
		}, "net_Bodacishu");

		// Service stations of the requester's community.
		b.on(r -> {
			Object community = store.get("community:" + r.token);
			JSONArray result = new JSONArray();
			JSONArray all = store.table("stations");
			for (int i = 0; i < all.length(); i++) {
				JSONObject st = all.getJSONObject(i);
				if (String.valueOf(community).equals(st.optString("communityId"))
						&& String.valueOf(r.param("type")).equals(st.optString("type"))) {
					result.put(new JSONObject().put("id", st.get("id")).put("name", st.get("name"))
							.put("likeCount", st.optInt("likeCount")).put("orderCount", st.optInt("orderCount"))
							.put("distance", "0")
							.put("owner", new JSONObject().put("nickName", st.optString("nickName"))
									.put("logo", st.optString("logo"))));
				}
			}
			return Backend.ok(result);
		}, "net_servicelist");
	}

	/** A row of the services list. */
	static JSONObject listItem(Backend b, JSONObject s, Object community) throws Exception {
		Backend.Store store = b.store;
		int id = s.getInt("id");
		JSONObject kind = store.find("serviceKinds", "id", s.optInt("classify"));
		JSONObject here = community == null ? null : store.find("communities", "id", community);
		JSONObject there = store.find("communities", "id", s.opt("communityId"));
		long distance = here == null || there == null ? 0 : Math.round(Launch.distance(here.getDouble("lat"),
				here.getDouble("lng"), there.getDouble("lat"), there.getDouble("lng")));
		return new JSONObject().put("id", id).put("name", s.getString("name"))
				.put("recommendCount", rows(store, "recommends", "serviceId", id).size())
				.put("reserveCount", rows(store, "orders", "businessId", id).size())
				.put("appraiseCount", rows(store, "appraisals", "serviceId", id).size())
				.put("distance", String.valueOf(distance))
				.put("classifyName", kind == null ? "" : kind.getString("name"))
				.put("onSite", s.optBoolean("onSite")).put("privateService", s.optBoolean("privateService"))
				.put("owner", new JSONObject().put("logo", person(store, s.getInt("ownerId")).get("logo"))
						.put("id", s.getInt("ownerId")));
	}

	static JSONObject saleState(Backend b, Backend.Request r, String state) throws Exception {
		JSONObject user = b.user(r);
		JSONObject s = service(b.store, r);
		if (s == null) {
			return Backend.reply("301", "no such service");
		}
		if ("DELETED".equals(s.optString("state"))) {
			return Backend.reply("403", "service deleted");
		}
		if (user == null || user.getInt("id") != s.getInt("ownerId")) {
			return Backend.reply("302", "not the owner");
		}
		if ("PUBLISHED".equals(state) && (s.optJSONArray("items") == null || s.getJSONArray("items").length() == 0)) {
			return Backend.reply("305", "no items");
		}
		s.put("state", state);
		return Backend.ok(null);
	}

	/** The service of the path's first group. */
	static JSONObject service(Backend.Store store, Backend.Request r) throws Exception {
		return store.find("services", "id", Integer.parseInt(r.group(1)));
	}

	/** {nickname, logo} of a user. */
	static JSONObject person(Backend.Store store, int userId) throws Exception {
		JSONObject u = store.find("users", "id", userId);
		return new JSONObject().put("nickname", u == null ? "" : u.optString("nickname"))
				.put("logo", u == null ? "" : u.optString("logo"));
	}

	static JSONObject community(Backend.Store store, Object id) throws Exception {
		JSONObject c = id == null ? null : store.find("communities", "id", id);
		return new JSONObject().put("name", c == null ? "" : c.getString("name"));
	}

	static JSONObject appraisal(Backend.Store store, JSONObject a) throws Exception {
		return new JSONObject().put("content", a.get("content"))
				.put("createTime", String.valueOf(a.get("createTime")))
				.put("user", person(store, a.getInt("userId")).put("id", a.getInt("userId")))
				.put("community", community(store, a.opt("communityId")));
	}

	static List<JSONObject> rows(Backend.Store store, String table, String field, Object value) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = store.table(table);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (String.valueOf(value).equals(String.valueOf(row.opt(field)))) {
				found.add(row);
			}
		}
		return found;
	}

	/** The signed-in user collects the service, or takes the collection back. */
	static Object collect(Backend b, Backend.Request r, boolean on) throws Exception {
		JSONObject user = b.user(r);
		JSONObject s = service(b.store, r);
		if (user == null) {
			return Backend.reply("401", "not logged in");
		}
		if (s == null) {
			return Backend.reply("301", "no such service");
		}
		int at = collect(b.store, s.getInt("id"), user.getInt("id"));
		if (on && at < 0) {
			b.store.insert("collections", new JSONObject().put("collectType", "Business").put("targetId", s.getInt("id"))
					.put("userId", user.getInt("id")).put("time", System.currentTimeMillis()));
		} else if (!on && at >= 0) {
			b.store.table("collections").remove(at);
		}
		return Backend.ok(null);
	}

	/** The user's collection of the service, in the collections that my collections list. */
	static int collect(Backend.Store store, int serviceId, int userId) throws Exception {
		JSONArray table = store.table("collections");
		for (int i = 0; i < table.length(); i++) {
			JSONObject row = table.getJSONObject(i);
			if ("Business".equals(row.optString("collectType")) && row.getInt("targetId") == serviceId
					&& row.getInt("userId") == userId) {
				return i;
			}
		}
		return -1;
	}

	static int recommend(Backend.Store store, int serviceId, int userId) throws Exception {
		return indexOf(store.table("recommends"), serviceId, userId);
	}

	private static int indexOf(JSONArray table, int serviceId, int userId) throws Exception {
		for (int i = 0; i < table.length(); i++) {
			JSONObject row = table.getJSONObject(i);
			if (row.optInt("serviceId", -1) == serviceId && row.getInt("userId") == userId) {
				return i;
			}
		}
		return -1;
	}

	static double[] position(String location) {
		try {
			String[] parts = location.split(",");
			return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
		} catch (Exception e) {
			return null;
		}
	}

	static int parseInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return otherwise;
		}
	}
}
