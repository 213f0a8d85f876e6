/*
 * Part of the replacement backend: orders. The customer's saved contact, a new order, the
 * customer's order list, and the order's detail and state changes for both sides (table "orders":
 * {flowNum, businessId, supplierId, customerId, state, amount, orderItems, contactName,
 * contactPhone, contactAddress, remark, cancelReason, createTime}). States: CUSTOMER_SUBMIT, then
 * OWNER_ACCEPT, OWNER_CANCEL or CUSTOMER_CANCEL; OWNER_ACCEPT, then CUSTOMER_CONFIRM. Each change
 * queues a push notice for the other side (table "pushes").
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders {

	static final Pattern PHONE = Pattern.compile("1[3578]\\d{9}");

	static void register(Backend b) throws Exception {
		Backend.Store store = b.store;

		// The saved contact of the user, or null.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("401", "not logged in");
			}
			JSONObject contact = store.find("contacts", "userId", user.get("id"));
			return Backend.ok(contact == null ? JSONObject.NULL : new JSONObject().put("id", contact.get("id"))
					.put("contactName", contact.get("contactName")).put("contactPhone", contact.get("contactPhone"))
					.put("contactAddress", contact.get("contactAddress")));
		}, "net_order_address");

		// A new order: checked, stored, the contact saved, the merchant notified.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return error("401", "请先登录");
			}
			JSONObject service = store.find("services", "id", Services.parseInt(r.param("businessId"), -1));
			if (service == null || !"PUBLISHED".equals(service.optString("state"))) {
				return error("301", "该服务已下架");
			}
			JSONArray items;
			double amount;
			try {
				items = new JSONArray(r.param("orderItems"));
				amount = Double.parseDouble(r.param("amount"));
			} catch (Exception e) {
				return error("304", "订单数据有误");
			}
			if (items.length() == 0) {
				return error("304", "请选择服务项目");
			}
			JSONObject contact = store.find("contacts", "userId", user.get("id"));
			String name = r.param("contactName"), phone = r.param("contactPhone"), address = r.param("contactAddress");
			if (r.param("addressId") != null) {
				if (contact == null || !String.valueOf(contact.get("id")).equals(r.param("addressId"))) {
					return error("304", "联系地址无效");
				}
				name = contact.getString("contactName");
				phone = contact.getString("contactPhone");
				address = contact.getString("contactAddress");
			}
			if (blank(name) || blank(address)) {
				return error("304", "请填写联系人和地址");
			}
			if (phone == null || !PHONE.matcher(phone).matches()) {
				return error("304", "请输入正确的手机号码");
			}
			if (contact == null) {
				contact = store.insert("contacts", new JSONObject().put("userId", user.get("id")));
			}
			contact.put("contactName", name).put("contactPhone", phone).put("contactAddress", address);
			JSONObject order = store.insert("orders", new JSONObject()
					.put("businessId", service.getInt("id")).put("supplierId", service.getInt("ownerId"))
					.put("customerId", user.getInt("id")).put("state", "CUSTOMER_SUBMIT")
					.put("amount", amount).put("orderItems", items)
					.put("contactName", name).put("contactPhone", phone).put("contactAddress", address)
					.put("remark", blank(r.param("remark")) ? JSONObject.NULL : r.param("remark"))
					.put("cancelReason", JSONObject.NULL).put("createTime", System.currentTimeMillis()));
			order.put("flowNum", String.format("%tY%<tm%<td%06d", new java.util.Date(), order.getInt("id")));
			push(store, service.getInt("ownerId"), "Order.CUSTOMER_SUBMIT", order.getString("flowNum"),
					"您有新的预约订单：" + service.getString("name"));
			return Backend.ok(order.getString("flowNum"));
		}, "net_order_new");

		// The customer's orders, newest first, a page ("page.page" from 0) at a time.
		b.on(r -> {
			JSONObject user = b.user(r);
			if (user == null) {
				return Backend.reply("401", "not logged in");
			}
			List<JSONObject> mine = Services.rows(store, "orders", "customerId", user.get("id"));
			List<Object> newestFirst = new ArrayList<>();
			for (int i = mine.size() - 1; i >= 0; i--) {
				newestFirst.add(view(store, mine.get(i)));
			}
			return Backend.ok(Merchant.page(newestFirst, r));
		}, "net_head_order", "~/all\\.json");

		// E6: the detail, for the customer or the merchant of the order.
		b.on(r -> {
			JSONObject user = b.user(r);
			JSONObject order = store.find("orders", "flowNum", r.group(1));
			if (order == null) {
				return Backend.reply("301", "no such order");
			}
			if (user == null || (user.getInt("id") != order.getInt("customerId")
					&& user.getInt("id") != order.getInt("supplierId"))) {
				return Backend.reply("302", "not your order");
			}
			JSONObject service = store.find("services", "id", order.get("businessId"));
			JSONObject supplier = store.find("users", "id", order.get("supplierId"));
			String supplierPhone = service != null && !service.optString("shopPhone").isEmpty()
					? service.getString("shopPhone") : supplier == null ? "" : supplier.optString("phone");
			JSONObject content = view(store, order)
					.put("contactName", order.get("contactName"))
					.put("targetId", order.getInt("businessId"))
					.put("cancelReason", order.opt("cancelReason"))
					.put("contactPhone", order.get("contactPhone"))
					.put("supplierPhone", supplierPhone)
					.put("contactAddress", order.get("contactAddress"))
					.put("remark", order.opt("remark"))
					.put("supplier", new JSONObject().put("id", order.getInt("supplierId")));
			return Backend.ok(content);
		}, "net_head_order", "~/(\\w+)/detail\\.json");

		// E7 to E10: the state changes.
		b.on(r -> change(b, r, true, "CUSTOMER_SUBMIT", "OWNER_ACCEPT", "Order.OWNER_ACCEPT", "商户已受理您的订单"),
				"net_head_order_owner", "~/(\\w+)/accept\\.json");
		b.on(r -> change(b, r, true, "CUSTOMER_SUBMIT", "OWNER_CANCEL", "Order", "商户已取消您的订单"),
				"net_head_order_owner", "~/(\\w+)/cancel\\.json");
		b.on(r -> change(b, r, false, "CUSTOMER_SUBMIT", "CUSTOMER_CANCEL", "Order", "客户已取消订单"),
				"net_head_order", "~/(\\w+)/cancel\\.json");
		b.on(r -> change(b, r, false, "OWNER_ACCEPT", "CUSTOMER_CONFIRM", "Order", "客户已确认完成订单"),
				"net_head_order", "~/(\\w+)/confirm\\.json");
	}

	/**
	 * Moves the order of the path's first group from one state to the next, for its merchant
	 * (byOwner) or its customer; a cancel stores the reason ("reaspon"). Notifies the other side.
	 */
	static JSONObject change(Backend b, Backend.Request r, boolean byOwner, String from, String to,
			String refType, String alert) throws Exception {
		JSONObject user = b.user(r);
		JSONObject order = b.store.find("orders", "flowNum", r.group(1));
		if (order == null) {
			return Backend.reply("301", "no such order");
		}
		int actor = order.getInt(byOwner ? "supplierId" : "customerId");
		if (user == null || user.getInt("id") != actor) {
			return Backend.reply("302", "not permitted");
		}
		if (!from.equals(order.getString("state"))) {
			return Backend.reply("303", "order is " + order.getString("state"));
		}
		order.put("state", to);
		if (to.endsWith("CANCEL")) {
			order.put("cancelReason", blank(r.param("reaspon")) ? JSONObject.NULL : r.param("reaspon"));
		}
		push(b.store, order.getInt(byOwner ? "customerId" : "supplierId"), refType, order.getString("flowNum"), alert);
		return Backend.ok(null);
	}

	/** An order as the lists read it. */
	public static JSONObject view(Backend.Store store, JSONObject order) throws Exception {
		JSONObject service = store.find("services", "id", order.get("businessId"));
		JSONObject customer = store.find("users", "id", order.get("customerId"));
		return new JSONObject().put("flowNum", order.get("flowNum"))
				.put("orderTitle", service == null ? "" : service.getString("name"))
				.put("amount", order.get("amount")).put("state", order.get("state"))
				.put("createTime", order.get("createTime"))
				.put("customer", new JSONObject().put("logo", customer == null ? "" : customer.optString("logo"))
						.put("nickname", customer == null ? "" : customer.optString("nickname"))
						.put("id", order.getInt("customerId")))
				.put("orderItems", order.get("orderItems"));
	}

	/** Queues a push notice for a user, in the payload form that the app's push receiver reads. */
	public static void push(Backend.Store store, int userId, String refType, String refId, String alert)
			throws Exception {
		Push.queue(store, userId, "订单消息", alert, refType, refId);
	}

	static JSONObject error(String code, String message) throws Exception {
		return Backend.reply(code, null).put("errorMessage", message);
	}

	static boolean blank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
