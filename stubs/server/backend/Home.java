/*
 * Part of the replacement backend: the home page and the community (user and community info,
 * community detail, recommendations, banners and their pages), the manager application and the
 * manager's statistics, the me page (checkme, badge counts) and the user's notices.
 *
 * Rows it reads: users {id, nickname, logo, phone, token, inviteCode, inviter}; communities
 * {managers:[userId]}; announcements and activities {id, communityId, title, createTime or
 * updateTime, userId or organizer{nickname}}; services {id, name, communityId, ownerId, classify,
 * state, createTime}; the merchant record on the user row ("merchant"); recommends {serviceId or activityId}; orders {businessId, supplierId,
 * customerId, state, amount, createTime}. Its own: banners {bannerUrl, pageUrl, title}; notices
 * {userId, content, refType, refId, fromName, createTime, unread}; managerApplications {userId,
 * communityId, realName, address, mobile}.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers request handlers on a Backend that answer from JSON tables in its Store, scanning
 * whole tables through rows and count, which compare ids as strings. The community a request
 * belongs to comes from the "community:<token>" key that communityOf reads, so handlers that use
 * it give empty or zero results until that key is set. community builds the shared community
 * block, counting neighbours as users whose token maps to the same id, and popularity as
 * neighbours plus announcements plus activities. inviteCode writes "S" plus the id onto the user
 * row the first time it is asked, and marking a notice read edits the stored row in place.
 */
class Home {

	static final long WEEK = 7L * 24 * 3600 * 1000;

	static void register(Backend b) throws Exception {
		Backend.Store store = b.store;
		String head = b.strings.get("net_head");

		// E1: the user, the user's community and its latest announcement.
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject content = community(store, communityOf(store, r.token));
			if (user != null) {
				content.put("user", new JSONObject().put("id", user.get("id"))
						.put("nickname", user.optString("nickname")).put("logo", user.optString("logo"))
						.put("mobile", user.optString("phone"))
						.put("isManager", manages(store, user, communityOf(store, r.token)))
						.put("hasShop", user.has("merchant") || count(store, "services", "ownerId", user.get("id")) > 0));
				content.put("inviteCode", inviteCode(user));
			}
			return Backend.ok(content);
		}, "net_index_userinfo");
		// E2: the same for a community by id, for a logged-out app.
		b.on(r -> Backend.ok(community(store, Integer.parseInt(r.group(1)))),
				"net_communityUrl", "~/(\\d+)", "net_detail");
		// E3: the community's recommended activities and services.
		b.on(r -> {
			int id = Integer.parseInt(r.group(1));
			JSONArray activities = new JSONArray();
			for (JSONObject a : rows(store, "activities", id)) {
				if (count(store, "recommends", "activityId", a.get("id")) > 0) {
					activities.put(new JSONObject().put("id", a.get("id")).put("title", a.optString("title"))
							.put("updateTime", a.optLong("updateTime", a.optLong("createTime")))
							.put("organizer", new JSONObject().put("nickname", nickname(store, a))));
				}
			}
			JSONArray business = new JSONArray();
			for (JSONObject s : rows(store, "services", id)) {
				int recommends = count(store, "recommends", "serviceId", s.get("id"));
				if (recommends > 0 && "PUBLISHED".equals(s.optString("state"))) {
					JSONObject owner = store.find("users", "id", s.opt("ownerId"));
					JSONObject kind = store.find("serviceKinds", "id", s.optInt("classify"));
					business.put(new JSONObject().put("id", s.getInt("id")).put("name", s.optString("name"))
							.put("recommendCount", recommends)
							.put("classifyName", kind == null ? "" : kind.optString("name"))
							.put("reserveCount", count(store, "orders", "businessId", s.get("id")))
							.put("appraiseCount", count(store, "appraisals", "serviceId", s.get("id")))
							.put("distance", "0").put("onSite", s.optBoolean("onSite"))
							.put("privateService", s.optBoolean("privateService"))
							.put("owner", new JSONObject().put("id", s.optInt("ownerId"))
									.put("logo", owner == null ? "" : owner.optString("logo"))));
				}
			}
			return Backend.ok(new JSONObject().put("activity", activities).put("business", business));
		}, "net_community", "~/(\\d+)/recommend\\.json");

		// E4: banners; their images and pages are served here too.
		b.on(r -> {
			JSONArray banners = new JSONArray();
			JSONArray all = store.table("banners");
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				banners.put(new JSONObject().put("bannerUrl", head + row.getString("bannerUrl"))
						.put("pageUrl", head + row.getString("pageUrl")));
			}
			return Backend.ok(banners);
		}, "~/promotion/banner\\.json");
		b.on(r -> {
			BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		}, "~/promotion/image/\\d+\\.png");
		b.on(r -> {
			JSONObject banner = store.find("banners", "pageUrl", r.path);
			JSONObject user = r.param("token") == null ? null : store.find("users", "token", r.param("token"));
			String title = banner == null ? "活动" : banner.optString("title");
			return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
					+ (user == null ? "请先登录" : "欢迎你，" + user.optString("nickname")) + "</p></body></html>";
		}, "~/promotion/page/\\d+\\.html");

		// E5: what the manager's invitations brought.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("300", "not logged in");
			}
			long now = System.currentTimeMillis();
			int community = communityOf(store, r.token);
			JSONObject content = new JSONObject();
			int users = 0;
			JSONArray shops = new JSONArray();
			JSONArray all = store.table("users");
			for (int i = 0; i < all.length(); i++) {
				JSONObject u = all.getJSONObject(i);
				if (String.valueOf(user.get("id")).equals(u.optString("inviter"))) {
					users++;
					for (JSONObject s : rows(store, "services", -1)) {
						if (String.valueOf(u.get("id")).equals(s.optString("ownerId"))) {
							shops.put(s);
						}
					}
				}
			}
			content.put("invitedUserCount", users);
			content.put("announcementCount", rows(store, "announcements", community).size());
			content.put("activityCount", rows(store, "activities", community).size());
			String[] weeks = { "", "_thisWeek", "_lastWeek" };
			for (int w = 0; w < 3; w++) {
				long from = w == 0 ? Long.MIN_VALUE : now - w * WEEK, to = w == 2 ? now - WEEK : Long.MAX_VALUE;
				int shopCount = 0, orderCount = 0;
				double amount = 0;
				for (int i = 0; i < shops.length(); i++) {
					JSONObject s = shops.getJSONObject(i);
					long created = s.optLong("createTime", now);
					if (created >= from && created < to) {
						shopCount++;
					}
					for (JSONObject o : rows(store, "orders", -1)) {
						long at = o.optLong("createTime", now);
						if (String.valueOf(s.get("id")).equals(o.optString("businessId")) && at >= from && at < to) {
							orderCount++;
							amount += o.optDouble("amount", 0);
						}
					}
				}
				content.put("invitedShopCount" + weeks[w], shopCount);
				content.put("invitedOrderCount" + weeks[w], orderCount);
				content.put("invitedOrderAmount" + weeks[w], String.format("%.2f", amount));
			}
			return Backend.ok(content);
		}, "~/user/manager/statistic\\.json");

		// E6: applying to be the manager of the user's community.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("300", "not logged in");
			}
			int community = communityOf(store, r.token);
			if (managers(store, community).length() > 0) {
				return Backend.reply("112", "has a manager");
			}
			for (JSONObject a : rows(store, "managerApplications", community)) {
				if (String.valueOf(user.get("id")).equals(a.optString("userId"))) {
					return Backend.ok("false");
				}
			}
			store.insert("managerApplications", new JSONObject().put("userId", user.get("id"))
					.put("communityId", community).put("realName", r.param("realName"))
					.put("address", r.param("address")).put("mobile", r.param("mobile")));
			return Backend.ok("true");
		}, "net_appmanager");

		// The me page: checkme and the badge counts.
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject community = store.find("communities", "id", communityOf(store, r.token));
			return Backend.ok(new JSONObject()
					.put("community", new JSONObject().put("name", community == null ? "" : community.getString("name")))
					.put("user", new JSONObject().put("nickname", user == null ? "" : user.optString("nickname"))
							.put("logo", user == null ? "" : user.optString("logo"))));
		}, "net_checkme");
		b.on(r -> {
			JSONObject user = b.user(r);
			Object id = user == null ? null : user.get("id");
			int unread = 0, submitted = 0, accepted = 0, cancelled = 0;
			for (JSONObject n : rows(store, "notices", -1)) {
				if (String.valueOf(id).equals(n.optString("userId")) && n.optInt("unread") == 1) {
					unread++;
				}
			}
			for (JSONObject o : rows(store, "orders", -1)) {
				boolean mine = String.valueOf(id).equals(o.optString("customerId"));
				if (String.valueOf(id).equals(o.optString("supplierId")) && "CUSTOMER_SUBMIT".equals(o.optString("state"))) {
					submitted++;
				} else if (mine && "OWNER_ACCEPT".equals(o.optString("state"))) {
					accepted++;
				} else if (mine && "OWNER_CANCEL".equals(o.optString("state"))) {
					cancelled++;
				}
			}
			return Backend.ok(new JSONObject().put("complaint", 0).put("noticeMessage", unread)
					.put("orderCustomerSubmit", submitted).put("orderOwnerAccept", accepted)
					.put("orderOwnerCancel", cancelled));
		}, "net_notice_number");

		// E15, E16: the user's notices, newest first; marking one read.
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONArray result = new JSONArray();
			for (JSONObject n : rows(store, "notices", -1)) {
				if (user != null && String.valueOf(user.get("id")).equals(n.optString("userId"))) {
					result.put(new JSONObject().put("id", n.get("id")).put("content", n.getString("content"))
							.put("refType", n.getString("refType")).put("refId", n.get("refId"))
							.put("fromName", n.getString("fromName")).put("createTime", n.getLong("createTime"))
							.put("unread", n.optInt("unread")));
				}
			}
			JSONArray newest = new JSONArray();
			for (int i = result.length() - 1; i >= 0; i--) {
				newest.put(result.get(i));
			}
			return Backend.ok(new JSONObject().put("totalSize", newest.length()).put("result", newest));
		}, "net_notice");
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject notice = store.find("notices", "id", r.group(1));
			if (user == null || notice == null || !String.valueOf(user.get("id")).equals(notice.optString("userId"))) {
				return Backend.reply("404", "no such notice");
			}
			notice.put("unread", 0);
			return Backend.ok(null);
		}, "~/notice/(\\d+)/read\\.json");
	}

	/** The community a token chose (see Launch), or 0. */
	static int communityOf(Backend.Store store, String token) {
		Object id = token == null ? null : store.get("community:" + token);
		return id == null ? 0 : Integer.parseInt(String.valueOf(id));
	}

	/** The community part of E1/E2. managers is a non-empty array or "" (the app's rule). */
	static JSONObject community(Backend.Store store, int id) throws Exception {
		JSONObject c = store.find("communities", "id", id);
		JSONObject content = new JSONObject();
		if (c == null) {
			return content;
		}
		JSONArray managers = managers(store, id);
		content.put("managers", managers.length() > 0 ? managers : "");
		content.put("community", new JSONObject().put("id", c.get("id")).put("name", c.getString("name"))
				.put("lat", c.get("lat")).put("lng", c.get("lng")).put("hasManager", managers.length() > 0));
		JSONObject latest = null;
		for (JSONObject a : rows(store, "announcements", id)) {
			if (latest == null || a.optLong("createTime") >= latest.optLong("createTime")) {
				latest = a;
			}
		}
		content.put("announcement", latest == null ? JSONObject.NULL : new JSONObject().put("id", latest.get("id"))
				.put("title", latest.optString("title")).put("createTime", latest.optLong("createTime"))
				.put("organizer", new JSONObject().put("nickname", nickname(store, latest))));
		int neighbours = 0;
		JSONArray users = store.table("users");
		for (int i = 0; i < users.length(); i++) {
			if (communityOf(store, users.getJSONObject(i).optString("token", null)) == id) {
				neighbours++;
			}
		}
		int announcements = rows(store, "announcements", id).size();
		int activities = rows(store, "activities", id).size();
		content.put("neighborCount", neighbours);
		content.put("popularity", neighbours + announcements + activities);
		content.put("announcementCount", announcements);
		content.put("activityCount", activities);
		return content;
	}

	/** The community's managers: the user ids in its row's "managers". */
	static JSONArray managers(Backend.Store store, int community) throws Exception {
		JSONArray managers = new JSONArray();
		JSONObject c = store.find("communities", "id", community);
		JSONArray ids = c == null ? null : c.optJSONArray("managers");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject u = store.find("users", "id", ids.get(i));
			if (u != null) {
				managers.put(new JSONObject().put("id", u.get("id")).put("nickname", u.optString("nickname"))
						.put("logo", u.optString("logo")));
			}
		}
		return managers;
	}

	static boolean manages(Backend.Store store, JSONObject user, int community) throws Exception {
		JSONArray managers = managers(store, community);
		for (int i = 0; i < managers.length(); i++) {
			if (String.valueOf(user.get("id")).equals(managers.getJSONObject(i).optString("id"))) {
				return true;
			}
		}
		return false;
	}

	static String inviteCode(JSONObject user) throws Exception {
		if (!user.has("inviteCode")) {
			user.put("inviteCode", "S" + user.get("id"));
		}
		return user.getString("inviteCode");
	}

	/** Rows of a table in a community (all rows for -1). */
	static java.util.List<JSONObject> rows(Backend.Store store, String table, int community) throws Exception {
		java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
		JSONArray all = store.table(table);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (community == -1 || row.optInt("communityId") == community) {
				rows.add(row);
			}
		}
		return rows;
	}

	static int count(Backend.Store store, String table, String field, Object value) throws Exception {
		int n = 0;
		for (JSONObject row : rows(store, table, -1)) {
			if (String.valueOf(value).equals(row.optString(field))) {
				n++;
			}
		}
		return n;
	}

	/** The author of an announcement or activity: its organizer, or the user it names. */
	static String nickname(Backend.Store store, JSONObject row) throws Exception {
		JSONObject organizer = row.optJSONObject("organizer");
		if (organizer != null) {
			return organizer.optString("nickname");
		}
		JSONObject user = store.find("users", "id", row.opt("userId"));
		return user == null ? "" : user.optString("nickname");
	}
}
