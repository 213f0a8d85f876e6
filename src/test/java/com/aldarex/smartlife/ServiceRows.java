/*
 * Builds backend fixtures for the service tests and reads results back. The writers (community,
 * user, service, order) insert rows into AppHost.backend().store while holding the store's
 * monitor, and return what insert returns so tests can read generated ids and later state. The
 * readers (rows, row) match field values by their string forms. rowTexts and toasted flatten
 * visible view texts into strings that tests match with contains, await runs the looper until a
 * condition holds, and deliver hands an activity result back by hand; post talks to the backend
 * over HTTP as the app does.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend;

/**
 * Backend rows for the services tests, as the app's other parts leave them: a community of the
 * test's own, a merchant (a user who never signed in on this device) and the services he published.
 */
final class ServiceRows {

	/**
	 * Private so the class is used only through its static helpers.
	 */
	private ServiceRows() {
	}

	/** A new community of its own, near the seeded ones (so distances are small). */
	static int community(String name) throws Exception {
		// The location is fixed for every community, and the managers array starts empty so a test
		// can append a manager id to it; the generated id is returned.
		Backend b = AppHost.backend();
		synchronized (b.store) {
			return b.store.insert("communities", new JSONObject().put("name", name).put("address", name + "路1号")
					.put("lat", 31.2310).put("lng", 121.4740).put("managers", new org.json.JSONArray())).getInt("id");
		}
	}

	/** A user on the backend who is not signed in on this device. */
	static JSONObject user(String nickname, String phone) throws Exception {
		// The token comes from the backend's newToken, so it can be sent as credentials, for
		// instance through post(); the password is the same for every user.
		Backend b = AppHost.backend();
		synchronized (b.store) {
			return b.store.insert("users", new JSONObject().put("nickname", nickname).put("phone", phone)
					.put("password", "secret1").put("token", b.newToken()).put("logo", ""));
		}
	}

	/**
	 * A null contrastPrice is stored as JSONObject.NULL, so the key is present with a JSON null,
	 * whereas org.json's put with a Java null would drop the key.
	 */
	static JSONObject item(int id, String name, String price, String unit, String contrastPrice) throws Exception {
		return new JSONObject().put("id", id).put("name", name).put("price", price).put("unit", unit)
				.put("image", "").put("contrastPrice", contrastPrice == null ? JSONObject.NULL : contrastPrice);
	}

	/** A service as the merchant's screens leave it. */
	static JSONObject service(JSONObject owner, int communityId, int classify, String name, String state,
			JSONObject... items) throws Exception {
		// Items go into the array in the given order, and no items gives an empty array. Phone and
		// address are fixed, and the single image URL is built from the backend's net_head string.
		Backend b = AppHost.backend();
		JSONArray list = new JSONArray();
		for (JSONObject item : items) {
			list.put(item);
		}
		synchronized (b.store) {
			return b.store.insert("services", new JSONObject().put("ownerId", owner.getInt("id"))
					.put("communityId", communityId).put("classify", classify).put("name", name).put("state", state)
					.put("shopPhone", "13700001234").put("shopAddress", name + "店 世纪大道1号")
					.put("description", name + "：上门服务，价格透明").put("onSite", true).put("privateService", false)
					.put("items", list).put("images", new JSONArray().put(b.strings.get("net_head") + "/img/1.png"))
					.put("createTime", System.currentTimeMillis()));
		}
	}

	/** The rows of a table whose field equals the value. */
	static JSONArray rows(String table, String field, Object value) throws Exception {
		// Both sides go through String.valueOf, so an int 7 matches a stored "7" or 7, and a
		// missing field (opt gives null) becomes "null". Matches keep the table's order.
		Backend b = AppHost.backend();
		JSONArray found = new JSONArray();
		synchronized (b.store) {
			JSONArray all = b.store.table(table);
			for (int i = 0; i < all.length(); i++) {
				if (String.valueOf(value).equals(String.valueOf(all.getJSONObject(i).opt(field)))) {
					found.put(all.getJSONObject(i));
				}
			}
		}
		return found;
	}

	/** The texts of the list's adapter rows, each row's texts joined by "|". */
	static String rowTexts(Activity activity, AdapterView<?> list) {
		// Each row is built fresh with getView and no recycled view, so rows not laid out on
		// screen are read too. Every text gets a trailing '|' and every row a newline, e.g.
		// "A|B|\n"; a null adapter gives "".
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list instanceof ViewGroup ? (ViewGroup) list : null);
			collect(row, text);
			text.append('\n');
		}
		return text.toString();
	}

	/**
	 * Depth-first; an invisible or gone view is skipped together with its whole subtree, and empty
	 * texts add nothing.
	 */
	private static void collect(View view, StringBuilder text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Runs the looper until the condition holds; fails otherwise. */
	static void await(String what, java.util.function.BooleanSupplier condition) throws Exception {
		// Gives up after 10000 ms; the error then lists at most the last four backend log entries,
		// e.g. entries 6 to 9 of a log of ten.
		if (!AppHost.runUntil(condition, 10000)) {
			java.util.List<String> log = AppHost.backend().log();
			throw new AssertionError("timed out: " + what + "; last requests: "
					+ log.subList(Math.max(0, log.size() - 4), log.size()));
		}
	}

	/** Whether a toast (plain or with a custom view) showed the text. */
	static boolean toasted(String text) {
		// Plain toasts are found by their text through ShadowToast; toasts with a custom view are
		// flattened with collect and searched by substring.
		if (org.robolectric.shadows.ShadowToast.showedToast(text)) {
			return true;
		}
		for (android.widget.Toast toast : org.robolectric.Shadows.shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
			StringBuilder shown = new StringBuilder();
			collect(toast.getView(), shown);
			if (shown.toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hands the result that a screen started for a result set on finishing back to its caller, as
	 * the system does.
	 */
	static void deliver(Activity caller, Intent started, Activity finished) {
		// Fails unless the screen has finished; the result code and intent recorded on it are
		// passed to the caller through receiveResult, keyed by the intent that started the screen.
		org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(finished);
		assertTrue("not finished", finished.isFinishing());
		org.robolectric.Shadows.shadowOf(caller).receiveResult(started, shadow.getResultCode(),
				shadow.getResultIntent());
	}

	/** The row of the backend table with the given field value (the last one), or null. */
	static JSONObject row(String table, String field, Object value) throws Exception {
		// Takes the last match, which, since rows keeps table order, is the latest-inserted row;
		// null when none match.
		JSONArray found = rows(table, field, value);
		return found.length() == 0 ? null : found.getJSONObject(found.length() - 1);
	}

	/** An order of the customer for the service, as the reservation screens and the merchant leave it. */
	static JSONObject order(JSONObject service, JSONObject customer, String state, double amount) throws Exception {
		// The order has a single item priced at the whole amount; contact fields come from the
		// customer.
		Backend b = AppHost.backend();
		synchronized (b.store) {
			JSONObject order = b.store.insert("orders", new JSONObject().put("businessId", service.getInt("id"))
					.put("supplierId", service.getInt("ownerId")).put("customerId", customer.getInt("id"))
					.put("state", state).put("amount", amount)
					.put("orderItems", new JSONArray().put(new JSONObject().put("id", 1).put("name", "上门服务")
							.put("unit", "元/次").put("count", 1).put("price", amount)))
					.put("contactName", customer.getString("nickname")).put("contactPhone", customer.getString("phone"))
					.put("contactAddress", "世纪大道1号2室").put("remark", JSONObject.NULL)
					.put("cancelReason", JSONObject.NULL).put("createTime", System.currentTimeMillis()));
			// flowNum needs the generated id, so it is set after the insert, e.g. id 12 gives
			// "T12"; it is put on the object insert returned.
			return order.put("flowNum", "T" + order.getInt("id"));
		}
	}

	/** A form POST to the backend as the app sends it, with the user's token; the JSON reply. */
	static JSONObject post(String url, String token, String form) throws Exception {
		// The user's token goes in the UserCredentials header and the form is sent as UTF-8; the
		// reply body is read whole and parsed as JSON, and a non-success status makes
		// getInputStream throw IOException.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("UserCredentials", token);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}
}
