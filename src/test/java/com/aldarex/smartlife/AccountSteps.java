/*
 * Static helpers for account tests in four areas: resetting the shared ApiClient headers, making
 * fresh phone numbers, seeding and reading rows in the backend's store, reading its log for SMS
 * codes and counts, and reading preferences or driving views by resource name. Store access is
 * synchronized on the store object so it does not interleave with the backend handling requests.
 * Lookups by name resolve ids at run time through the application's resources.
 */
package com.aldarex.smartlife;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.PreferenceHelper;

/** Small steps shared by the account tests (register, login, profile, neighbours). */
final class AccountSteps {

	/**
	 * The counter is seeded from the clock modulo a million, so separate runs start at different
	 * numbers. Within one run the atomic increment gives each call a new value.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private AccountSteps() {
	}

	/** The shared HTTP client as a new process has it: no credential headers yet. */
	static void freshClient() {
		// Both credential headers are removed from the shared client, so a test starts without one
		// left over from an earlier test.
		ApiClient.getInstance().removeHeader("UserCredentials");
		ApiClient.getInstance().removeHeader("AppCredentials");
	}

	/** A phone number that no test has used (13/15/17/18 and 8 digits). */
	static String newPhone() {
		// The counter is padded to eight digits after "188". A counter of 123456 gives
		// "18800123456", which is eleven digits in all.
		return "188" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
	}

	/** A registered user, as a past sign-up leaves it on the backend. */
	static JSONObject user(String nickname, String phone, String password) throws Exception {
		Backend b = AppHost.backend();
		synchronized (b.store) {
			JSONObject user = b.store.insert("users", new JSONObject().put("nickname", nickname)
					.put("phone", phone).put("password", password).put("token", b.newToken()).put("logo", ""));
			// The invite code is "S" followed by the new row's id, so id 7 gives "S7". It is added
			// to the returned object after the insert.
			return user.put("inviteCode", "S" + user.get("id"));
		}
	}

	static JSONObject row(String table, String field, Object value) throws Exception {
		Backend b = AppHost.backend();
		synchronized (b.store) {
			// Looks up one row whose field equals the value. This is done under the store lock,
			// like the inserts.
			return b.store.find(table, field, value);
		}
	}

	/** The verify code the SMS stand-in wrote to the backend's log for a number (the last one). */
	static String smsCode(String phone) {
		List<String> log = log();
		// The log is scanned from the end, so after repeated requests the newest code for that
		// number wins. The code is the last six characters of the matching line.
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).startsWith("SMS to " + phone + ":")) {
				return log.get(i).substring(log.get(i).length() - 6);
			}
		}
		return null;
	}

	static int logCount(String piece) {
		int n = 0;
		for (String line : log()) {
			// Counts log lines containing the piece anywhere, so one line with two matches still
			// counts once.
			if (line.contains(piece)) {
				n++;
			}
		}
		return n;
	}

	static List<String> log() {
		try {
			return AppHost.backend().log();
		} catch (Exception e) {
			// The checked exception from the backend is rethrown unchecked, so callers in tests
			// need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** A preference as PreferenceHelper reads it (file and key are string resource names). */
	static String pref(String file, String key) {
		Application app = RuntimeEnvironment.getApplication();
		// Both names are first turned into their string resource values, and those values are what
		// PreferenceHelper receives as file and key. A missing preference gives null.
		return PreferenceHelper.getInstance().getString(app, string(file), string(key), null);
	}

	static String string(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// An unknown resource name resolves to identifier 0, and getString then throws
		// Resources.NotFoundException.
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	static View view(Activity a, String id) {
		Application app = RuntimeEnvironment.getApplication();
		return a.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
	}

	static void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	static void click(Activity a, String id) {
		// performClick runs the view's click listener at once, on the calling thread.
		view(a, id).performClick();
	}

	static boolean shown(Activity a, String id) {
		// isShown is true only when the view and all its ancestors are visible and it is attached
		// to a window.
		return view(a, id).isShown();
	}
}
