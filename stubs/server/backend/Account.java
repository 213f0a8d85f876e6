/*
 * Part of the replacement backend: accounts. Verify codes by SMS (a plain stand-in that writes the
 * code to the store and the backend's log), sign-up, login, password reset, push binding, nickname,
 * avatar upload (and serving it back), and the neighbours of a user's community.
 */
package backend;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Account {

	static final int NEIGHBOUR_PAGE = 10;

	static void register(Backend b) throws Exception {
		Backend.Store store = b.store;
		Random random = new Random();

		// E9: a code for a new number (newMobile "true") or for a registered one (reset password).
		b.on(r -> {
			String mobile = r.param("mobileNo");
			if (mobile == null || !mobile.matches("1\\d{10}") || r.token == null) {
				return Backend.reply("205", "bad number");
			}
			boolean registered = store.find("users", "phone", mobile) != null;
			if (registered == "true".equals(r.param("newMobile"))) {
				return Backend.reply("205", registered ? "number already registered" : "number not registered");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			store.set("sms:" + r.token, new JSONObject().put("mobile", mobile).put("code", code));
			b.note("SMS to " + mobile + ": verify code " + code);
			return Backend.ok("");
		}, "net_sendverify");

		// E10: the code sent to this device (keyed by its credential; no number is sent).
		b.on(r -> {
			JSONObject pending = (JSONObject) store.get("sms:" + r.token);
			if (pending == null || !pending.getString("code").equals(r.param("verifyCode"))) {
				return Backend.reply("200", "wrong code");
			}
			store.set("sms:" + r.token, null);
			store.set("verified:" + r.token, pending.getString("mobile"));
			return Backend.ok("");
		}, "net_verify");

		// E11: a user for the verified number; the token is the content.
		b.on(r -> {
			String mobile = (String) store.get("verified:" + r.token);
			String nickname = r.param("nickname"), password = r.param("password");
			if (mobile == null || store.find("users", "phone", mobile) != null
					|| nickname == null || nickname.trim().isEmpty() || password == null || password.length() < 6) {
				return Backend.reply("202", "not verified");
			}
			JSONObject inviter = r.param("inviteCode") == null ? null
					: store.find("users", "inviteCode", r.param("inviteCode").trim());
			JSONObject user = store.insert("users", new JSONObject().put("phone", mobile)
					.put("password", password).put("nickname", nickname).put("logo", "")
					.put("token", b.newToken()));
			user.put("inviteCode", "S" + user.get("id"));
			if (inviter != null) {
				user.put("inviter", inviter.get("id"));
			}
			store.set("verified:" + r.token, null);
			Object community = store.get("community:" + r.token);
			if (community != null) {
				store.set("community:" + user.getString("token"), community);
			}
			return Backend.ok(user.getString("token"));
		}, "net_signup");

		// E7: phone and password; the user's token is the content.
		b.on(r -> {
			JSONObject user = store.find("users", "phone", r.param("mobileNo"));
			if (user == null || !user.optString("password").equals(r.param("password"))) {
				return Backend.reply("101", "手机帐号或密码错误");
			}
			String token = user.getString("token");
			if (store.get("community:" + token) == null && r.token != null && store.get("community:" + r.token) != null) {
				store.set("community:" + token, store.get("community:" + r.token));
			}
			return Backend.ok(token);
		}, "net_login");

		// A new password for a number verified on this device.
		b.on(r -> {
			String mobile = r.param("mobileNo");
			JSONObject user = store.find("users", "phone", mobile);
			if (user == null || mobile == null || !mobile.equals(store.get("verified:" + r.token))
					|| r.param("password") == null || r.param("password").length() < 6) {
				return Backend.reply("203", "not verified");
			}
			store.set("verified:" + r.token, null);
			user.put("password", r.param("password"));
			return Backend.ok("");
		}, "net_resetPassword");

		// E8: the push id (anid) of the signed-in user.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null || r.param("anid") == null) {
				return Backend.reply("301", "not signed in");
			}
			user.put("anid", r.param("anid"));
			return Backend.ok("");
		}, "net_notice_regist");

		// E12
		b.on(r -> {
			JSONObject user = b.user(r);
			String nickname = r.param("nickname");
			if (user == null || nickname == null || nickname.trim().isEmpty()) {
				return Backend.reply("301", "not signed in");
			}
			user.put("nickname", nickname);
			return Backend.ok("");
		}, "net_setNickName");

		// E13: the avatar file "attachment"; the URL it is served at is the top-level "logo".
		b.on(r -> {
			JSONObject user = b.user(r);
			byte[] image = r.files.get("attachment");
			if (user == null || image == null || image.length == 0) {
				return Backend.reply("301", "no image");
			}
			int n = store.table("logos").length();
			store.insert("logos", new JSONObject().put("userId", user.get("id")).put("n", n));
			store.set("logo:" + n, image);
			String url = b.strings.get("net_head") + "/logo/" + user.get("id") + "-" + n + ".jpg";
			user.put("logo", url);
			return Backend.ok("").put("logo", url);
		}, "net_logoUpload");
		b.on(r -> store.get("logo:" + r.group(2)), "~/logo/(\\d+)-(\\d+)\\.jpg");

		// E14: the other users of the requester's community, a page ("page.page" from 0) at a time.
		b.on(r -> {
			JSONObject me = b.user(r);
			Object community = r.token == null ? null : store.get("community:" + r.token);
			JSONArray users = store.table("users");
			JSONArray all = new JSONArray();
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (community != null && u != me && String.valueOf(community).equals(String.valueOf(store.get("community:" + u.optString("token"))))) {
					all.put(u);
				}
			}
			int page = r.param("page.page") == null ? 0 : Integer.parseInt(r.param("page.page"));
			JSONArray result = new JSONArray();
			for (int i = page * NEIGHBOUR_PAGE; i < Math.min(all.length(), (page + 1) * NEIGHBOUR_PAGE); i++) {
				JSONObject u = all.getJSONObject(i);
				result.put(new JSONObject().put("id", u.get("id")).put("nickname", u.get("nickname"))
						.put("logo", u.optString("logo")).put("communityId", community)
						.put("managerCommunities", managed(store, u)));
			}
			return Backend.ok(new JSONObject().put("totalSize", all.length()).put("pageSize", NEIGHBOUR_PAGE)
					.put("hasNext", (page + 1) * NEIGHBOUR_PAGE < all.length()).put("result", result));
		}, "net_linju");

		// Stand-in for the Weibo status API at weibo_statuses: a text status (update) or one with a
		// picture's URL (upload_url_text).
		b.on(r -> {
			// Any access_token is accepted and the answer holds only id and text, whereas Weibo's
			// statuses API rejects an invalid token and returns the full status object, with
			// created_at, user and more.
			JSONObject post = store.insert("weiboPosts", new JSONObject().put("status", r.param("status"))
					.put("url", r.param("url")).put("access_token", r.param("access_token")));
			return new JSONObject().put("id", post.get("id")).put("text", r.param("status"));
		}, "weibo_statuses", "~/(update|upload_url_text)\\.json");
	}

	/** The ids of the communities a user manages (communities' "managers" hold user ids), or NULL. */
	static Object managed(Backend.Store store, JSONObject user) throws Exception {
		JSONArray ids = new JSONArray();
		JSONArray communities = store.table("communities");
		for (int i = 0; i < communities.length(); i++) {
			JSONArray managers = communities.getJSONObject(i).optJSONArray("managers");
			for (int j = 0; managers != null && j < managers.length(); j++) {
				Object m = managers.get(j);
				Object id = m instanceof JSONObject ? ((JSONObject) m).opt("id") : m;
				if (String.valueOf(user.get("id")).equals(String.valueOf(id))) {
					ids.put(communities.getJSONObject(i).get("id"));
				}
			}
		}
		return ids.length() == 0 ? JSONObject.NULL : ids;
	}
}
