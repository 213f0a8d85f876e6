/*
 * Part of the replacement backend: the merchant back office. Merchant applications and their
 * photos (the merchant record lives on the user row, "merchant"), uploaded images (served back
 * under /merchant_files/), services with their items and images (table "services"), the
 * merchant's view of the orders (table "orders"), customers and 30-day revenue. Order changes
 * queue a push notice for the customer (table "pushes"); a service put on sale, one for each
 * other user of its community.
 */
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers merchant handlers that keep the merchant record and pending application photos on the
 * user row, services with nested items in "services", and uploaded bytes under "file:<id>" in the
 * Store. Uploads go through saveFile, and imageUrl turns a file id into a head +
 * "/merchant_files/<id>.jpg" URL that the file handler serves back. Edits to a service or its
 * items first pass denied, which returns a 301, 302 or 403 reply before any change is made. Order
 * lists start from supplierOrders, sorted newest first, are shaped by order and then either
 * grouped by title or cut into pages of 10 by page, where hasNext is true when the rows exceed
 * (page+1)*10. Revenue sums the confirmed orders of the last 30 days as BigDecimal, and plain
 * prints the totals without trailing zeros.
 */
class Merchant {

	static final int PAGE_SIZE = 10;
	static final long DAY = 24L * 60 * 60 * 1000;

	static void register(Backend b) throws Exception {
		Backend.Store store = b.store;
		String head = b.strings.get("net_head");

		// Uploads: an ID or licence photo of an application, or a service or item image.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null || !r.files.containsKey("attachment")) {
				return Backend.reply("302", null);
			}
			String fileId = saveFile(store, r, user);
			JSONArray photos = user.optJSONArray("approvePhotos");
			if (photos == null) {
				user.put("approvePhotos", photos = new JSONArray());
			}
			photos.put(fileId);
			return Backend.ok(null);
		}, "net_business_approve_img");
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null || !r.files.containsKey("attachment")) {
				return Backend.reply("302", null);
			}
			return Backend.ok(null).put("fileId", saveFile(store, r, user));
		}, "net_business_uploadImage");
		b.on(r -> store.get("file:" + r.group(1)), "~/merchant_files/(\\d+)\\.jpg");

		// The application: one per user; approved at once, as the app says so on 100.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("302", null);
			}
			if (user.has("merchant")) {
				return Backend.reply("306", null);
			}
			JSONObject merchant = new JSONObject().put("state", "APPROVED");
			for (String key : new String[] { "realName", "phone", "address", "identityNo", "ownership" }) {
				merchant.put(key, String.valueOf(r.param(key)));
			}
			merchant.put("lat", Double.parseDouble(r.param("lat")));
			merchant.put("lng", Double.parseDouble(r.param("lng")));
			merchant.put("photos", user.has("approvePhotos") ? user.get("approvePhotos") : new JSONArray());
			merchant.put("createTime", System.currentTimeMillis());
			user.remove("approvePhotos");
			user.put("merchant", merchant);
			return Backend.ok(null);
		}, "net_head_business", "net_regist_business");

		// The hub's counts.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("302", null);
			}
			List<JSONObject> orders = supplierOrders(store, user);
			int pending = 0;
			List<Object> customers = new ArrayList<Object>();
			for (JSONObject order : orders) {
				if ("CUSTOMER_SUBMIT".equals(order.optString("state"))) {
					pending++;
				}
				if (!customers.contains(String.valueOf(order.get("customerId")))) {
					customers.add(String.valueOf(order.get("customerId")));
				}
			}
			return Backend.ok(new JSONObject().put("newOrder", pending).put("customer", customers.size())
					.put("business", myServices(store, user).size()));
		}, "net_head_business", "net_business_my");

		b.on(r -> {
			JSONArray types = new JSONArray();
			JSONArray all = store.table("serviceClassifies");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				types.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name"))
						.put("subClassifies", c.getJSONArray("subClassifies")));
			}
			return Backend.ok(types);
		}, "net_head_business", "net_business_getallType");

		// A new service, not yet on sale.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null || !user.has("merchant")) {
				return Backend.reply("304", null);
			}
			if (!"APPROVED".equals(user.getJSONObject("merchant").optString("state"))) {
				return Backend.reply("303", null);
			}
			JSONObject classify = store.find("serviceClassifies", "id", r.param("classify"));
			JSONObject sub = null;
			for (int i = 0; classify != null && i < classify.getJSONArray("subClassifies").length(); i++) {
				JSONObject s = classify.getJSONArray("subClassifies").getJSONObject(i);
				if (String.valueOf(s.get("id")).equals(r.param("subClassify"))) {
					sub = s;
				}
			}
			if (sub == null || blank(r.param("name"))) {
				return Backend.reply("301", null);
			}
			JSONObject service = new JSONObject().put("ownerId", user.get("id"))
					.put("communityId", community(store, user)).put("name", r.param("name"))
					.put("classify", classify.get("id")).put("classifyName", classify.get("name"))
					.put("subClassify", sub.get("id")).put("subClassifyName", sub.get("name"))
					.put("state", "UNPUBLISHED").put("items", new JSONArray())
					.put("recommendCount", 0).put("appraiseCount", 0).put("createTime", System.currentTimeMillis());
			setServiceFields(service, r, head);
			store.insert("services", service);
			return Backend.ok(service.get("id"));
		}, "net_head_business", "net_buinsee_newService");

		// The merchant's own services (also the order filter's list).
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("302", null);
			}
			JSONArray list = new JSONArray();
			for (JSONObject s : myServices(store, user)) {
				int orders = 0;
				JSONArray all = store.table("orders");
				for (int i = 0; i < all.length(); i++) {
					if (String.valueOf(s.get("id")).equals(String.valueOf(all.getJSONObject(i).opt("businessId")))) {
						orders++;
					}
				}
				list.put(new JSONObject().put("id", s.get("id")).put("name", s.get("name"))
						.put("recommendCount", s.optInt("recommendCount")).put("orderCount", orders)
						.put("appraiseCount", s.optInt("appraiseCount"))
						.put("itemCount", s.getJSONArray("items").length()).put("state", s.get("state"))
						.put("onSite", s.getBoolean("onSite")).put("privateService", s.getBoolean("privateService"))
						.put("owner", new JSONObject().put("id", user.get("id")).put("logo", user.optString("logo"))));
			}
			return Backend.ok(list);
		}, "net_head_business", "net_business_list_my");

		b.on(r -> {
			Object denied = denied(store, b.user(r), r.group(1));
			if (denied != null) {
				return denied;
			}
			setServiceFields(store.find("services", "id", r.group(1)), r, head);
			return Backend.ok(null);
		}, "net_head_business", "~/(\\d+)", "net_edit");

		// Items.
		b.on(r -> {
			JSONObject s = store.find("services", "id", r.group(1));
			return s == null ? Backend.reply("301", null) : Backend.ok(items(s));
		}, "net_head_business", "~/(\\d+)", "net_item");
		b.on(r -> {
			Object denied = denied(store, b.user(r), r.group(1));
			if (denied != null) {
				return denied;
			}
			JSONArray items = store.find("services", "id", r.group(1)).getJSONArray("items");
			int id = 1;
			for (int i = 0; i < items.length(); i++) {
				id = Math.max(id, items.getJSONObject(i).getInt("id") + 1);
			}
			JSONObject item = new JSONObject().put("id", id);
			setItemFields(item, r, head);
			items.put(item);
			return Backend.ok(id);
		}, "net_head_business", "~/(\\d+)", "net_addDirectory");
		b.on(r -> {
			Object denied = denied(store, b.user(r), r.group(1));
			if (denied != null) {
				return denied;
			}
			JSONObject item = item(store, r.group(1), r.group(2));
			if (item == null) {
				return Backend.reply("301", null);
			}
			setItemFields(item, r, head);
			return Backend.ok(null);
		}, "net_head_business", "~/(\\d+)/(\\d+)", "net_business_editItem");
		b.on(r -> {
			Object denied = denied(store, b.user(r), r.group(1));
			if (denied != null) {
				return denied;
			}
			JSONArray items = store.find("services", "id", r.group(1)).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				if (String.valueOf(items.getJSONObject(i).get("id")).equals(r.group(2))) {
					items.remove(i);
					return Backend.ok(null);
				}
			}
			return Backend.reply("301", null);
		}, "net_head_business", "~/(\\d+)/(\\d+)", "net_remove");

		// On and off sale.
		b.on(r -> {
			Object denied = denied(store, b.user(r), r.group(1));
			if (denied != null) {
				return denied;
			}
			JSONObject s = store.find("services", "id", r.group(1));
			if ("BLOCKED".equals(s.optString("state"))) {
				return Backend.reply("303", null);
			}
			if (s.getJSONArray("items").length() == 0) {
				return Backend.reply("305", null);
			}
			s.put("state", "PUBLISHED");
			Push.community(store, s.get("communityId"), b.user(r), "服务消息", "新服务上架：" + s.getString("name"),
					"Service", s.get("id"));
			return Backend.ok(null);
		}, "net_head_business", "~/(\\d+)", "net_onsale");
		b.on(r -> {
			Object denied = denied(store, b.user(r), r.group(1));
			if (denied != null) {
				return denied;
			}
			store.find("services", "id", r.group(1)).put("state", "UNPUBLISHED");
			return Backend.ok(null);
		}, "net_head_business", "~/(\\d+)", "net_disSale");

		// The merchant's orders: pending and unfinished grouped by service, history paged.
		b.on(r -> grouped(store, b.user(r), "CUSTOMER_SUBMIT"), "net_business_daichuli");
		b.on(r -> grouped(store, b.user(r), "OWNER_ACCEPT"), "net_business_unfinished");
		b.on(r -> history(store, b.user(r), r, "CUSTOMER_CONFIRM"), "net_business_finished");
		b.on(r -> history(store, b.user(r), r, "OWNER_CANCEL", "CUSTOMER_CANCEL"), "net_business_order_cacel");
		b.on(r -> {
			JSONObject user = b.user(r);
			String keywords = r.param("keywords") == null ? "" : r.param("keywords").trim();
			if (user == null || keywords.isEmpty()) {
				return Backend.reply("301", "");
			}
			JSONArray found = new JSONArray();
			for (JSONObject order : supplierOrders(store, user)) {
				if (order.getString("flowNum").contains(keywords)
						|| keywords.equals(order.optString("contactPhone"))) {
					found.put(order(store, order));
				}
			}
			return Backend.ok(found);
		}, "net_search_order_by_number");

		// Customers, one customer's orders, revenue.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("302", null);
			}
			Map<String, JSONObject> customers = new LinkedHashMap<String, JSONObject>();
			for (JSONObject order : supplierOrders(store, user)) {
				String id = String.valueOf(order.get("customerId"));
				JSONObject row = customers.get(id);
				if (row == null) {
					JSONObject customer = store.find("users", "id", id);
					JSONObject community = customer == null ? null
							: store.find("communities", "id", String.valueOf(store.get("community:" + customer.optString("token"))));
					row = new JSONObject().put("ownerId", user.get("id")).put("customerId", Integer.parseInt(id))
							.put("orderTimes", 0).put("amount", BigDecimal.ZERO)
							.put("customerName", customer == null ? "" : customer.optString("nickname"))
							.put("communityName", community == null ? "" : community.getString("name"))
							.put("logo", customer == null ? "" : customer.optString("logo"));
					customers.put(id, row);
				}
				row.put("orderTimes", row.getInt("orderTimes") + 1);
				row.put("amount", ((BigDecimal) row.get("amount")).add(new BigDecimal(String.valueOf(order.get("amount")))));
			}
			return Backend.ok(page(new ArrayList<Object>(customers.values()), r));
		}, "net_head_business", "net_my_customers");
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("302", null);
			}
			List<Object> rows = new ArrayList<Object>();
			for (JSONObject order : supplierOrders(store, user)) {
				if (String.valueOf(order.get("customerId")).equals(r.group(1))) {
					rows.add(order(store, order));
				}
			}
			return Backend.ok(page(rows, r));
		}, "net_head_order_owner", "~/(\\d+)/all\\.json");
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("302", null);
			}
			Map<String, JSONObject> byService = new LinkedHashMap<String, JSONObject>();
			BigDecimal total = BigDecimal.ZERO;
			int count = 0;
			for (JSONObject order : supplierOrders(store, user)) {
				if (!"CUSTOMER_CONFIRM".equals(order.optString("state"))
						|| order.getLong("createTime") < System.currentTimeMillis() - 30 * DAY) {
					continue;
				}
				BigDecimal amount = new BigDecimal(String.valueOf(order.get("amount")));
				String id = String.valueOf(order.get("businessId"));
				JSONObject row = byService.get(id);
				if (row == null) {
					JSONObject s = store.find("services", "id", id);
					row = new JSONObject().put("businessId", Integer.parseInt(id))
							.put("businessName", s == null ? "" : s.getString("name"))
							.put("orderCount", 0).put("orderAmount", BigDecimal.ZERO);
					byService.put(id, row);
				}
				row.put("orderCount", row.getInt("orderCount") + 1);
				row.put("orderAmount", ((BigDecimal) row.get("orderAmount")).add(amount));
				total = total.add(amount);
				count++;
			}
			JSONArray income = new JSONArray();
			for (JSONObject row : byService.values()) {
				income.put(row.put("orderAmount", plain((BigDecimal) row.get("orderAmount"))));
			}
			return Backend.ok(new JSONObject().put("orderAmount", plain(total)).put("orderCount", count)
					.put("income", income));
		}, "net_30_income");
	}

	static String saveFile(Backend.Store store, Backend.Request r, JSONObject user) throws JSONException {
		JSONObject file = store.insert("files", new JSONObject().put("ownerId", user.get("id")));
		store.set("file:" + file.get("id"), r.files.get("attachment"));
		return String.valueOf(file.get("id"));
	}

	/** An image as the app later shows it: a URL; a fileId or a served file's name becomes one. */
	static String imageUrl(String head, String image) {
		if (image == null || image.isEmpty() || image.startsWith("http")) {
			return image;
		}
		return head + "/merchant_files/" + image.replace(".jpg", "") + ".jpg";
	}

	static void setServiceFields(JSONObject service, Backend.Request r, String head) throws JSONException {
		JSONArray images = new JSONArray();
		for (String image : r.values("images")) {
			images.put(imageUrl(head, image));
		}
		boolean onSite = "true".equals(r.param("onSite"));
		service.put("images", images).put("description", String.valueOf(r.param("description")))
				.put("privateService", "true".equals(r.param("privateService"))).put("onSite", onSite)
				.put("onSiteLimit", onSite && r.param("onSiteLimit") != null ? Integer.parseInt(r.param("onSiteLimit")) : 0);
	}

	static void setItemFields(JSONObject item, Backend.Request r, String head) throws JSONException {
		item.put("name", String.valueOf(r.param("name"))).put("price", String.valueOf(r.param("price")))
				.put("unit", String.valueOf(r.param("unit")))
				.put("contrastPrice", blank(r.param("contrastPrice")) ? JSONObject.NULL : r.param("contrastPrice"));
		if (r.param("imageFile") != null) {
			item.put("image", imageUrl(head, r.param("imageFile")));
		} else if (!item.has("image")) {
			item.put("image", JSONObject.NULL);
		}
	}

	static JSONArray items(JSONObject service) throws JSONException {
		return service.getJSONArray("items");
	}

	static JSONObject item(Backend.Store store, String serviceId, String itemId) throws JSONException {
		JSONArray items = store.find("services", "id", serviceId).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (String.valueOf(items.getJSONObject(i).get("id")).equals(itemId)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** 301 for no such service, 302 for another's, 403 for a deleted one; else null. */
	static Object denied(Backend.Store store, JSONObject user, String serviceId) throws JSONException {
		JSONObject s = store.find("services", "id", serviceId);
		if (s == null) {
			return Backend.reply("301", null);
		}
		if (user == null || !String.valueOf(user.get("id")).equals(String.valueOf(s.get("ownerId")))) {
			return Backend.reply("302", null);
		}
		if ("DELETED".equals(s.optString("state"))) {
			return Backend.reply("403", null);
		}
		return null;
	}

	static Object community(Backend.Store store, JSONObject user) {
		Object id = store.get("community:" + user.optString("token"));
		return id == null ? JSONObject.NULL : id;
	}

	static List<JSONObject> myServices(Backend.Store store, JSONObject user) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = store.table("services");
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (String.valueOf(user.get("id")).equals(String.valueOf(s.opt("ownerId")))
					&& !"DELETED".equals(s.optString("state"))) {
				list.add(s);
			}
		}
		return list;
	}

	/** The orders this user supplies, newest first. */
	static List<JSONObject> supplierOrders(Backend.Store store, JSONObject user) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = store.table("orders");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (String.valueOf(user.get("id")).equals(String.valueOf(o.opt("supplierId")))) {
				list.add(o);
			}
		}
		list.sort((a, c) -> Long.compare(c.optLong("createTime"), a.optLong("createTime")));
		return list;
	}

	/** An order as the lists read it. */
	static JSONObject order(Backend.Store store, JSONObject order) throws JSONException {
		JSONObject customer = store.find("users", "id", order.get("customerId"));
		JSONObject service = store.find("services", "id", order.opt("businessId"));
		Object items = order.opt("orderItems");
		return new JSONObject().put("flowNum", order.get("flowNum"))
				.put("orderTitle", order.has("orderTitle") ? order.get("orderTitle")
						: service == null ? "" : service.getString("name"))
				.put("amount", order.get("amount")).put("createTime", order.getLong("createTime"))
				.put("state", order.get("state"))
				.put("customer", new JSONObject().put("id", order.get("customerId"))
						.put("nickname", customer == null ? "" : customer.optString("nickname"))
						.put("logo", customer == null ? "" : customer.optString("logo")))
				.put("orderItems", items instanceof String ? new JSONArray((String) items) : items);
	}

	static JSONObject grouped(Backend.Store store, JSONObject user, String state) throws JSONException {
		if (user == null) {
			return Backend.reply("302", null);
		}
		JSONObject groups = new JSONObject();
		for (JSONObject order : supplierOrders(store, user)) {
			if (state.equals(order.optString("state"))) {
				JSONObject o = order(store, order);
				String title = o.getString("orderTitle");
				if (!groups.has(title)) {
					groups.put(title, new JSONArray());
				}
				groups.getJSONArray(title).put(o);
			}
		}
		return Backend.ok(groups);
	}

	static JSONObject history(Backend.Store store, JSONObject user, Backend.Request r, String... states)
			throws JSONException {
		if (user == null) {
			return Backend.reply("302", null);
		}
		String service = r.param("businessId") == null ? "-1" : r.param("businessId");
		List<Object> rows = new ArrayList<Object>();
		for (JSONObject order : supplierOrders(store, user)) {
			if (java.util.Arrays.asList(states).contains(order.optString("state"))
					&& ("-1".equals(service) || service.equals(String.valueOf(order.opt("businessId"))))) {
				rows.add(order(store, order));
			}
		}
		return Backend.ok(page(rows, r));
	}

	/** P: {pageSize, hasNext, result} for page "page.page" (from 0). */
	static JSONObject page(List<Object> rows, Backend.Request r) throws JSONException {
		int page = r.param("page.page") == null ? 0 : Integer.parseInt(r.param("page.page"));
		JSONArray result = new JSONArray();
		for (int i = page * PAGE_SIZE; i < rows.size() && i < (page + 1) * PAGE_SIZE; i++) {
			result.put(rows.get(i));
		}
		return new JSONObject().put("pageSize", PAGE_SIZE).put("hasNext", rows.size() > (page + 1) * PAGE_SIZE)
				.put("result", result);
	}

	static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	static String plain(BigDecimal amount) {
		return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
	}
}
