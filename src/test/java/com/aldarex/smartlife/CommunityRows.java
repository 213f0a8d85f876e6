/*
 * Writes rows straight into the store that AppHost's backend serves, so the home and community
 * tests can set up communities, users, managers and other tables without going through the app's
 * screens. Every write holds the store's monitor. newProcess, start and shows then drive screens
 * against those rows.
 */
package com.aldarex.smartlife;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Backend rows for the home and community tests, made as the app's other jobs leave them. */
final class CommunityRows {

	private CommunityRows() {
	}

	/**
	 * Returns the backend's shared store, which is also the object every write here locks on.
	 */
	static Backend.Store store() throws Exception {
		return AppHost.backend().store;
	}

	/** A community of its own, so that counts start from nothing. */
	static int community(String name) throws Exception {
		// Calls lock on the store so that a test's write and a lookup never interleave on the same
		// store, just as CommunitySteps.row does when reading.
		synchronized (store()) {
			// The managers array starts empty so that manager() can append to it, and the id comes
			// from the row that insert returns.
			return store().insert("communities", new JSONObject().put("name", name).put("address", name + "路1号")
					.put("lat", 31.2).put("lng", 121.5).put("managers", new JSONArray())).getInt("id");
		}
	}

	/** A user of the community who is not the one signed in on this app. */
	static JSONObject user(int community, String nickname) throws Exception {
		synchronized (store()) {
			// Every user made here shares one phone and password, and only the fresh token from
			// the backend tells them apart.
			JSONObject user = store().insert("users", new JSONObject().put("nickname", nickname).put("logo", "")
					.put("phone", "13700000000").put("password", "secret1").put("token", AppHost.backend().newToken()));
			// Links the token to the community under a "community:" key.
			store().set("community:" + user.getString("token"), community);
			return user;
		}
	}

	static void manager(int community, JSONObject user) throws Exception {
		synchronized (store()) {
			// Appends to the managers array of the row that find returns, so calling this twice
			// lists the same id twice.
			store().find("communities", "id", community).getJSONArray("managers").put(user.get("id"));
		}
	}

	/** A row of a table of another part (announcements, activities, services, orders...). */
	static JSONObject row(String table, JSONObject row) throws Exception {
		synchronized (store()) {
			// Keeps a createTime the caller set, such as an order stamped eight days back, and
			// otherwise stamps the row now. It also changes the caller's object.
			return store().insert(table, row.put("createTime", row.optLong("createTime", System.currentTimeMillis())));
		}
	}

	/**
	 * The app's shared HTTP client as a new process has it: no credential headers left over from
	 * an earlier test's login (the client is a static singleton).
	 */
	static void newProcess() {
		// Both credential headers are removed because the client is a static singleton and keeps
		// them across tests.
		com.aldarex.smartlife.util.ApiClient.getInstance().removeHeader("UserCredentials");
		com.aldarex.smartlife.util.ApiClient.getInstance().removeHeader("AppCredentials");
	}

	static Activity start(Class<? extends Activity> screen) throws Exception {
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static boolean shows(Activity activity, String text) {
		return AppHost.texts(activity).contains(text);
	}
}
