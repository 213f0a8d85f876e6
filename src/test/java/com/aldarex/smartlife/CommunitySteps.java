package com.aldarex.smartlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Steps shared by the announcement and event tests: users, posts as the app makes them, list rows. */
final class CommunitySteps {

	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	private CommunitySteps() {
	}

	/** A signed-in user whom the backend marks as manager of the community, with the flag the app stores. */
	static JSONObject manager(String nickname, int communityId) throws Exception {
		JSONObject user = AppHost.signIn(nickname);
		synchronized (AppHost.backend().store) {
			AppHost.backend().store.find("communities", "id", communityId).getJSONArray("managers").put(user.get("id"));
		}
		AppHost.pref("PersionalInfo", "share_communityManager", true);
		AppHost.pref("PersionalInfo", "share_nickname", nickname);
		return user;
	}

	/** A plain signed-in user, as a login leaves the app. */
	static JSONObject member(String nickname) throws Exception {
		JSONObject user = AppHost.signIn(nickname);
		AppHost.pref("PersionalInfo", "share_communityManager", false);
		AppHost.pref("PersionalInfo", "share_nickname", nickname);
		return user;
	}

	/** A form post to the backend under a user's token, as the app's client sends it. */
	static JSONObject post(JSONObject user, String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend().strings.get("net_head") + path)
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("UserCredentials", user.getString("token"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The newest row of a backend table whose field holds the value, or null. */
	static JSONObject row(String table, String field, Object value) {
		Backend b;
		try {
			b = AppHost.backend();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		synchronized (b.store) {
			JSONArray all = b.store.table(table);
			for (int i = all.length() - 1; i >= 0; i--) {
				if (String.valueOf(value).equals(String.valueOf(all.optJSONObject(i).opt(field)))) {
					return all.optJSONObject(i);
				}
			}
		}
		return null;
	}

	/** The texts of each row that the list's adapter makes, in order. */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			List<String> texts = new ArrayList<String>();
			collect(row, texts);
			out.add(String.join(" ", texts));
		}
		return out;
	}

	/** A view of a list row as the adapter makes it, ready to click. */
	static View rowView(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().replace('\u00a0', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	static boolean anyRow(AdapterView<?> list, String text) {
		for (String row : rows(list)) {
			if (row.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The list on the screen (any tab's) that shows a row with the text, or null. */
	static AdapterView<?> listWith(Activity screen, String text) {
		return listWith(screen, text, "\u0000");
	}

	/** The list on the screen that shows a row with the text and none with the other text, or null. */
	static AdapterView<?> listWith(Activity screen, String text, String not) {
		List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
		lists(screen.getWindow().getDecorView(), lists);
		for (AdapterView<?> list : lists) {
			if (anyRow(list, text) && !anyRow(list, not)) {
				return list;
			}
		}
		return null;
	}

	private static void lists(View view, List<AdapterView<?>> out) {
		if (view instanceof AdapterView) {
			out.add((AdapterView<?>) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Taps the list row that shows the text. */
	static void tapRow(AdapterView<?> list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Clicks a view in the popup window that the screen showed last. */
	static void clickInPopup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	/** Presses Back while the popup window that the screen showed last is up; the popup closes. */
	static void backOnPopup() {
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View root = popup.getContentView().getRootView();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		if (popup.isShowing()) {
			throw new AssertionError("Back left the popup open");
		}
	}

	/** Runs the looper until the screen has started an activity of the class, and returns its intent. */
	static Intent started(Activity from, Class<?> type) throws Exception {
		final Intent[] found = new Intent[1];
		AppHost.runUntil(() -> {
			Intent next = shadowOf(from).peekNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(type.getName())) {
				found[0] = shadowOf(from).getNextStartedActivity();
				return true;
			}
			if (next != null) {
				shadowOf(from).getNextStartedActivity();
			}
			return false;
		}, 5000);
		return found[0];
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
