/*
 * Part of the replacement backend: community events ("activities") and announcements. Stores
 * events and announcements with their photos, comments and replies, joins, collections and
 * recommendations, per community and user, and answers the lists, details and profile pages.
 * Tables: activities, announcements {id, title, content, communityId, organizerId, images,
 * createTime, updateTime}; comments {kind, targetId, userId, content, replyTo, createTime};
 * participations {activityId, userId, contactName, contactPhone, remark}; collections {userId,
 * collectType, targetId}; recommendations {activityId, userId, reason, communityId, createTime};
 * notices {userId, content, refType, refId, fromName, createTime, unread} for the author when
 * another user comments, replies or joins; uploaded photos are served back under /files/<id>.jpg.
 * A new event or announcement is posted as a card to its community's chat room and pushed to the
 * community's other users.
 */
package backend;

import backend.Backend.Request;
import backend.Backend.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Community {

	static final int PAGE = 10;
	private static Backend b;
	private static Store store;
	private static long clock;

	static void register(Backend backend) throws Exception {
		b = backend;
		store = backend.store;
		b.on(r -> store.get("file:" + r.group(1)), "~/files/(\\d+)\\.jpg");
		// lists of events
		b.on(r -> page(r, activitiesWhere("communityId", community(r))), "net_activitylist");
		b.on(r -> page(r, joined(userId(b.user(r)))), "net_head_activity", "net_activity_mycanyu");
		b.on(r -> page(r, joined(userId(b.user(r)))), "net_head_activity", "net_mycanyu");
		b.on(r -> page(r, activitiesWhere("organizerId", userId(b.user(r)))), "net_head_activity",
				"net_activity_myfabu");
		b.on(r -> page(r, activitiesWhere("organizerId", Integer.parseInt(r.group(1)))),
				"~/anyone/(\\d+)", "net_persion_fabu");
		b.on(r -> page(r, joined(Integer.parseInt(r.group(1)))), "~/anyone/(\\d+)", "net_persion_canyu");
		b.on(Community::profile, "~/anyone/(\\d+)", "net_persioninfo");
		// announcements
		b.on(r -> page(r, rows("announcements", "communityId", community(r))), "net_gonggao_list");
		b.on(r -> page(r, rows("announcements", "organizerId", userId(b.user(r)))), "net_head_ann",
				"~/my/publish\\.json");
		b.on(r -> publish(r, "announcements"), "net_newAnnu");
		b.on(r -> publish(r, "activities"), "net_head_activity", "net_add");
		// one event or announcement
		b.on(r -> detail(r, "activities"), "net_head_activity", "~/(\\d+)", "net_activityDetail2");
		b.on(r -> detail(r, "announcements"), "net_head_ann", "~/(\\d+)", "net_detail");
		b.on(r -> commentPage(r, "activities"), "net_head_activity", "~/(\\d+)", "net_commentlist");
		b.on(r -> commentPage(r, "announcements"), "net_head_ann", "~/(\\d+)", "net_commentlist");
		b.on(r -> comment(r, "activities"), "net_head_activity", "~/(\\d+)", "net_sendcomments");
		b.on(r -> comment(r, "activities"), "net_head_activity", "~/(\\d+)", "net_commitcomments");
		b.on(r -> comment(r, "announcements"), "net_head_ann", "~/(\\d+)", "net_sendcomments");
		b.on(r -> collect(r, "Activity", true), "net_head_activity", "~/(\\d+)", "net_activity_collect");
		b.on(r -> collect(r, "Activity", false), "net_head_activity", "~/(\\d+)", "net_activity_canclecollect");
		b.on(r -> collect(r, "Announcement", true), "net_head_ann", "~/(\\d+)", "net_activity_collect");
		b.on(r -> collect(r, "Announcement", false), "net_head_ann", "~/(\\d+)", "net_activity_canclecollect");
		b.on(r -> remove(r, "activities"), "net_head_activity", "~/(\\d+)", "net_remove");
		b.on(r -> remove(r, "announcements"), "net_head_ann", "~/(\\d+)", "net_remove");
		b.on(Community::join, "net_head_activity", "~/(\\d+)", "net_joinActivity");
		b.on(Community::cancelJoin, "net_head_activity", "~/(\\d+)", "net_canclejoinActivity");
		b.on(Community::participants, "net_head_activity", "~/(\\d+)", "net_cnayu_list");
		b.on(Community::participant, "net_head_activity", "~/(\\d+)/participate/detail\\.json");
		b.on(Community::recommend, "net_head_activity", "~/(\\d+)", "net_recommend");
		b.on(Community::cancelRecommend, "net_head_activity", "~/(\\d+)/recommend/cancel\\.json");
		b.on(Community::collections, "net_head_user", "net_myshoucang");
	}

	// ---- helpers

	static synchronized long now() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	static int userId(JSONObject user) {
		return user == null ? -1 : user.optInt("id", -1);
	}

	/** The community the request's token chose. */
	static int community(Request r) {
		Object c = r.token == null ? null : store.get("community:" + r.token);
		return c == null ? -1 : Integer.parseInt(String.valueOf(c));
	}

	static boolean manages(JSONObject user, int communityId) throws Exception {
		return user != null && Home.manages(store, user, communityId);
	}

	/** The ids of the communities the user manages, or NULL: what the app reads as managerCommunities. */
	static Object managerCommunities(JSONObject user) throws Exception {
		JSONArray ids = new JSONArray();
		JSONArray all = store.table("communities");
		for (int i = 0; i < all.length(); i++) {
			if (manages(user, all.getJSONObject(i).getInt("id"))) {
				ids.put(all.getJSONObject(i).get("id"));
			}
		}
		return ids.length() == 0 ? JSONObject.NULL : ids;
	}

	static List<JSONObject> rows(String table, String field, Object value) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = store.table(table);
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject row = all.getJSONObject(i);
			if (value == null || String.valueOf(value).equals(String.valueOf(row.opt(field)))) {
				out.add(row);
			}
		}
		return out;
	}

	static List<JSONObject> activitiesWhere(String field, int value) throws JSONException {
		return rows("activities", field, value);
	}

	static List<JSONObject> joined(int userId) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : rows("participations", "userId", userId)) {
			JSONObject a = store.find("activities", "id", p.get("activityId"));
			if (a != null) {
				out.add(a);
			}
		}
		return out;
	}

	static void delete(String table, JSONObject row) throws JSONException {
		JSONArray all = store.table(table);
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == row) {
				all.remove(i);
				return;
			}
		}
	}

	static JSONObject find(String table, Object... pairs) throws JSONException {
		JSONArray all = store.table(table);
		outer:
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			for (int k = 0; k < pairs.length; k += 2) {
				if (!String.valueOf(pairs[k + 1]).equals(String.valueOf(row.opt((String) pairs[k])))) {
					continue outer;
				}
			}
			return row;
		}
		return null;
	}

	static int count(String table, Object... pairs) throws JSONException {
		int n = 0;
		JSONArray all = store.table(table);
		outer:
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			for (int k = 0; k < pairs.length; k += 2) {
				if (!String.valueOf(pairs[k + 1]).equals(String.valueOf(row.opt((String) pairs[k])))) {
					continue outer;
				}
			}
			n++;
		}
		return n;
	}

	static JSONObject user(Object id) throws JSONException {
		JSONObject u = store.find("users", "id", id);
		return u == null ? new JSONObject().put("id", id).put("nickname", "").put("logo", "") : u;
	}

	static JSONObject small(JSONObject u) throws JSONException {
		return new JSONObject().put("id", u.get("id")).put("nickname", u.optString("nickname"))
				.put("nickName", u.optString("nickname")).put("logo", u.optString("logo"));
	}

	static Object communityName(Object id) throws JSONException {
		JSONObject c = store.find("communities", "id", id);
		return c == null ? JSONObject.NULL : new JSONObject().put("id", c.get("id")).put("name", c.get("name"));
	}

	static int userCommunity(JSONObject u) {
		Object c = store.get("community:" + u.optString("token"));
		return c == null ? -1 : Integer.parseInt(String.valueOf(c));
	}

	static JSONObject organizer(JSONObject row) throws Exception {
		JSONObject u = user(row.get("organizerId"));
		return small(u).put("managerCommunities", managerCommunities(u)).put("communityId", row.get("communityId"));
	}

	static String kind(String table) {
		return table.equals("activities") ? "activity" : "announcement";
	}

	/** The type the app names an event or announcement by (collections, notices, pushes). */
	static String type(String table) {
		return table.equals("activities") ? "Activity" : "Announcement";
	}

	static JSONObject comment(JSONObject c) throws JSONException {
		JSONObject u = user(c.get("userId"));
		Object reply = c.isNull("replyTo") ? JSONObject.NULL : small(user(c.get("replyTo")));
		return new JSONObject().put("id", c.get("id")).put("createTime", c.get("createTime"))
				.put("content", c.get("content")).put("user", small(u))
				.put("community", new JSONObject().put("name", c.optString("communityName")))
				.put("replyUser", reply);
	}

	static JSONArray comments(String table, Object id, int page) throws JSONException {
		List<JSONObject> all = rows("comments", "targetId", id);
		JSONArray out = new JSONArray();
		for (JSONObject c : all) {
			if (c.getString("kind").equals(kind(table)) && out.length() < (page + 1) * PAGE) {
				out.put(comment(c));
			}
		}
		JSONArray slice = new JSONArray();
		for (int i = page * PAGE; i < out.length(); i++) {
			slice.put(out.get(i));
		}
		return slice;
	}

	/** An item of a list: the fields every list screen reads, for events and announcements. */
	static JSONObject item(JSONObject row, String table) throws Exception {
		String kind = kind(table);
		JSONObject o = new JSONObject().put("id", row.get("id")).put("title", row.get("title"))
				.put("summary", row.getString("content").replace("\n", "<br>"))
				.put("images", row.getJSONArray("images")).put("organizer", organizer(row))
				.put("organization", JSONObject.NULL).put("community", communityName(row.get("communityId")))
				.put("updateTime", row.get("updateTime"))
				.put("recommendCount", count("recommends", "activityId", row.get("id")))
				.put("participantCount", String.valueOf(count("participations", "activityId", row.get("id"))))
				.put("commentCount", String.valueOf(count("comments", "kind", kind, "targetId", row.get("id"))));
		JSONArray latest = new JSONArray();
		for (JSONObject p : rows("participations", "activityId", row.get("id"))) {
			if (latest.length() < 2) {
				latest.put(new JSONObject().put("id", p.get("userId")).put("nickname",
						user(p.get("userId")).optString("nickname")));
			}
		}
		o.put("participantLatest", latest);
		JSONArray first = comments(table, row.get("id"), 0);
		o.put("commentLatest", first.length() == 0 ? JSONObject.NULL : first.get(0));
		return o;
	}

	static JSONObject page(Request r, List<JSONObject> list) throws Exception {
		int page = r.param("page.page") == null ? 0 : Integer.parseInt(r.param("page.page"));
		JSONArray result = new JSONArray();
		for (int i = page * PAGE; i < list.size() && i < (page + 1) * PAGE; i++) {
			result.put(item(list.get(i), list.get(i).getString("table")));
		}
		return Backend.ok(new JSONObject().put("totalSize", list.size())
				.put("hasNext", (page + 1) * PAGE < list.size()).put("result", result));
	}

	// ---- handlers

	static Object publish(Request r, String table) throws Exception {
		JSONObject me = b.user(r);
		int cid = community(r);
		if (me == null) {
			return Backend.reply("401", "请先登录");
		}
		if (table.equals("announcements") && !manages(me, cid)) {
			return Backend.reply("402", "您还不是该社区经理人");
		}
		String content = r.param("content") == null ? "" : r.param("content").trim();
		if (content.isEmpty()) {
			return Backend.reply("301", "内容不能为空");
		}
		JSONArray images = new JSONArray();
		for (int i = 0; r.files.containsKey("image" + i); i++) {
			JSONObject file = store.insert("files", new JSONObject().put("size", r.files.get("image" + i).length));
			store.set("file:" + file.get("id"), r.files.get("image" + i));
			images.put(b.strings.get("net_head") + "/files/" + file.get("id") + ".jpg");
		}
		long time = now();
		String title = content.split("\n")[0];
		JSONObject row = store.insert(table, new JSONObject().put("table", table).put("title", title.length() > 30 ? title.substring(0, 30) : title)
				.put("content", content).put("communityId", cid).put("organizerId", me.get("id"))
				.put("images", images).put("createTime", time).put("updateTime", time));
		boolean event = table.equals("activities");
		Chat.card(store, me, cid, event ? "1" : "2", row.get("id"), images.length() == 0 ? null : images.getString(0),
				row.getString("title"));
		Push.community(store, cid, me, event ? "社区活动" : "社区公告", me.optString("nickname") + "：" + row.getString("title"),
				type(table), row.get("id"));
		return Backend.ok(new JSONObject().put("clientId", Chat.clientId(me))
				.put("topicId", Chat.topicId(store, cid)).put("globalListener", Chat.LISTENER));
	}

	static Object detail(Request r, String table) throws Exception {
		JSONObject row = store.find(table, "id", r.group(1));
		if (row == null) {
			return Backend.reply("403", "已删除");
		}
		JSONObject me = b.user(r);
		int cid = community(r);
		Object id = row.get("id");
		String type = type(table);
		JSONObject c = new JSONObject().put("id", id).put("content", row.get("content"))
				.put("title", row.get("title")).put("createTime", row.get("createTime"))
				.put("participantCount", String.valueOf(count("participations", "activityId", id)))
				.put("organizer", organizer(row))
				.put("commentCount", count("comments", "kind", kind(table), "targetId", id))
				.put("hasParticipated", find("participations", "activityId", id, "userId", userId(me)) != null)
				.put("hasCollected", find("collections", "collectType", type, "targetId", id, "userId", userId(me)) != null)
				.put("hasRecommend", find("recommends", "activityId", id, "communityId", cid) != null)
				.put("recommendCount", count("recommends", "activityId", id));
		JSONArray recommends = new JSONArray();
		for (JSONObject rec : rows("recommends", "activityId", id)) {
			recommends.put(new JSONObject().put("content", rec.get("reason")).put("createTime", rec.get("createTime"))
					.put("user", small(user(rec.get("userId")))).put("community", communityName(rec.get("communityId"))));
		}
		c.put("recommends", recommends);
		JSONArray people = new JSONArray();
		for (JSONObject p : rows("participations", "activityId", id)) {
			JSONObject u = user(p.get("userId"));
			people.put(new JSONObject().put("userId", u.get("id")).put("nickname", u.optString("nickname"))
					.put("communityName", p.optString("communityName")).put("logo", u.optString("logo")));
		}
		c.put("participants", people).put("comments", comments(table, id, 0)).put("images", row.get("images"))
				.put("community", communityName(row.get("communityId")));
		return Backend.ok(c);
	}

	static Object commentPage(Request r, String table) throws Exception {
		int page = r.param("page.page") == null ? 0 : Integer.parseInt(r.param("page.page"));
		int total = count("comments", "kind", kind(table), "targetId", r.group(1));
		return Backend.ok(new JSONObject().put("result", comments(table, r.group(1), page))
				.put("hasNext", (page + 1) * PAGE < total));
	}

	static Object comment(Request r, String table) throws Exception {
		JSONObject me = b.user(r);
		if (me == null) {
			return Backend.reply("401", "请先登录");
		}
		JSONObject row = store.find(table, "id", r.group(1));
		if (row == null) {
			return Backend.reply("403", "已删除");
		}
		String content = r.param("content") == null ? "" : r.param("content").trim();
		if (content.isEmpty()) {
			return Backend.reply("301", "内容不能为空");
		}
		String replyTo = r.param("replyTo");
		JSONObject name = store.find("communities", "id", community(r));
		store.insert("comments", new JSONObject().put("kind", kind(table)).put("targetId", Integer.parseInt(r.group(1)))
				.put("userId", me.get("id")).put("content", content)
				.put("replyTo", replyTo == null || replyTo.isEmpty() ? JSONObject.NULL : Integer.parseInt(replyTo))
				.put("communityName", name == null ? "" : name.get("name")).put("createTime", now()));
		notice(table, row, me, replyTo == null || replyTo.isEmpty() ? "评论了" : "回复了");
		return Backend.ok(null);
	}

	/** A notice for the author of an event or announcement that another user acted on. */
	static void notice(String table, JSONObject row, JSONObject from, String did) throws Exception {
		Object author = row.opt("organizerId");
		if (author != null && !String.valueOf(author).equals(String.valueOf(from.get("id")))) {
			boolean event = table.equals("activities");
			store.insert("notices", new JSONObject().put("userId", author)
					.put("content", from.optString("nickname") + " " + did + (event ? "你的活动" : "你的公告"))
					.put("refType", type(table)).put("refId", row.get("id"))
					.put("fromName", from.optString("nickname")).put("createTime", now()).put("unread", 1));
		}
	}

	static Object collect(Request r, String type, boolean on) throws Exception {
		JSONObject me = b.user(r);
		if (me == null) {
			return Backend.reply("401", "请先登录");
		}
		JSONObject row = find("collections", "collectType", type, "targetId", r.group(1), "userId", me.get("id"));
		if (on && row == null) {
			store.insert("collections", new JSONObject().put("userId", me.get("id")).put("collectType", type)
					.put("targetId", Integer.parseInt(r.group(1))).put("time", now()));
		} else if (on || row == null) {
			return Backend.reply("301", on ? "已经收藏过了" : "还没有收藏");
		} else {
			delete("collections", row);
		}
		return Backend.ok(null);
	}

	static Object remove(Request r, String table) throws Exception {
		JSONObject me = b.user(r);
		JSONObject row = store.find(table, "id", r.group(1));
		if (row == null) {
			return Backend.reply("403", "已删除");
		}
		if (me == null || !(me.get("id").equals(row.get("organizerId")) || manages(me, row.getInt("communityId")))) {
			return Backend.reply("402", "没有删除的权限");
		}
		delete(table, row);
		return Backend.ok(true);
	}

	static Object join(Request r) throws Exception {
		JSONObject me = b.user(r);
		if (me == null) {
			return Backend.reply("401", "请先登录");
		}
		Object id = Integer.parseInt(r.group(1));
		JSONObject event = store.find("activities", "id", id);
		if (event == null) {
			return Backend.reply("403", "已删除");
		}
		if (find("participations", "activityId", id, "userId", me.get("id")) != null) {
			return Backend.reply("301", "您已经参加了");
		}
		if (r.param("contactName") == null || r.param("contactPhone") == null) {
			return Backend.reply("301", "请填写联系人和电话");
		}
		JSONObject name = store.find("communities", "id", community(r));
		store.insert("participations", new JSONObject().put("activityId", id).put("userId", me.get("id"))
				.put("contactName", r.param("contactName")).put("contactPhone", r.param("contactPhone"))
				.put("remark", r.param("remark") == null ? JSONObject.NULL : r.param("remark"))
				.put("communityName", name == null ? "" : name.get("name")));
		notice("activities", event, me, "报名了");
		return Backend.ok(null);
	}

	static Object cancelJoin(Request r) throws Exception {
		JSONObject row = find("participations", "activityId", r.group(1), "userId", userId(b.user(r)));
		if (row == null) {
			return Backend.reply("301", "您还没有参加");
		}
		delete("participations", row);
		return Backend.ok(null);
	}

	static Object participants(Request r) throws Exception {
		int page = r.param("page.page") == null ? 0 : Integer.parseInt(r.param("page.page"));
		List<JSONObject> all = rows("participations", "activityId", r.group(1));
		JSONArray result = new JSONArray();
		for (int i = page * 20; i < all.size() && i < (page + 1) * 20; i++) {
			JSONObject u = user(all.get(i).get("userId"));
			result.put(new JSONObject().put("userId", u.get("id")).put("nickName", u.optString("nickname"))
					.put("communityName", all.get(i).optString("communityName")).put("logo", u.optString("logo")));
		}
		return Backend.ok(new JSONObject().put("pageSize", 20).put("hasNext", (page + 1) * 20 < all.size())
				.put("result", result));
	}

	static Object participant(Request r) throws Exception {
		JSONObject a = store.find("activities", "id", r.group(1));
		if (a == null || !a.get("organizerId").equals(userId(b.user(r)))) {
			return Backend.reply("402", "只有组织者可以查看");
		}
		JSONObject p = find("participations", "activityId", r.group(1), "userId", r.param("participantId"));
		if (p == null) {
			return Backend.reply("301", "没有这个参与者");
		}
		JSONObject u = user(p.get("userId"));
		return Backend.ok(new JSONObject().put("contactName", p.get("contactName"))
				.put("contactPhone", p.get("contactPhone")).put("communityName", p.optString("communityName"))
				.put("nickName", u.optString("nickname")).put("remark", p.get("remark")).put("logo", u.optString("logo")));
	}

	static Object recommend(Request r) throws Exception {
		JSONObject me = b.user(r);
		int cid = community(r);
		if (!manages(me, cid) || store.find("activities", "id", r.group(1)) == null) {
			return Backend.reply("402", "没有推荐的权限");
		}
		if (find("recommends", "activityId", r.group(1), "communityId", cid) != null) {
			return Backend.reply("301", "已经推荐过了");
		}
		store.insert("recommends", new JSONObject().put("activityId", Integer.parseInt(r.group(1)))
				.put("userId", me.get("id")).put("reason", r.param("content") == null ? "" : r.param("content"))
				.put("communityId", cid).put("createTime", now()));
		return Backend.ok(null);
	}

	static Object cancelRecommend(Request r) throws Exception {
		int cid = community(r);
		JSONObject row = find("recommends", "activityId", r.group(1), "communityId", cid);
		if (!manages(b.user(r), cid) || row == null) {
			return Backend.reply("402", "没有取消推荐的权限");
		}
		delete("recommends", row);
		return Backend.ok(null);
	}

	static Object collections(Request r) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject c : rows("collections", "userId", userId(b.user(r)))) {
			String type = c.getString("collectType");
			JSONObject row = store.find(type.equals("Business") ? "services"
					: type.equals("Activity") ? "activities" : "announcements", "id", c.get("targetId"));
			if (row == null) {
				continue;
			}
			JSONArray images = row.optJSONArray("images");
			JSONObject publisher = user(type.equals("Business") ? row.opt("ownerId") : row.get("organizerId"));
			result.put(new JSONObject().put("collectId", c.get("targetId")).put("collectType", type)
					.put("title", row.optString("title", row.optString("name")))
					.put("imageFile", images == null || images.length() == 0 ? JSONObject.NULL : images.get(0))
					.put("publisher", small(publisher).put("managerCommunities", managerCommunities(publisher)))
					.put("publishTime", row.optLong("createTime", c.optLong("time"))));
		}
		return Backend.ok(new JSONObject().put("totalSize", result.length()).put("result", result));
	}

	static Object profile(Request r) throws Exception {
		JSONObject u = store.find("users", "id", r.group(1));
		if (u == null) {
			return Backend.reply("301", "没有这个用户");
		}
		return Backend.ok(new JSONObject().put("community", communityName(userCommunity(u)) == JSONObject.NULL
				? new JSONObject().put("name", "") : communityName(userCommunity(u)))
				.put("user", small(u)).put("inviteCode", Home.inviteCode(u))
				.put("imClientId", Chat.clientId(u)));
	}
}
