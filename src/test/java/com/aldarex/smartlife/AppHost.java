/*
 * Shared test harness: it holds one in-process Backend per JVM, runs the Robolectric main looper
 * against a wall-clock timeout, and builds activities from intents. It also writes the preferences
 * and files that installing, choosing a community and logging in would leave. Tests call
 * installed() before signIn(), because signIn reads the community id that installed() stored in
 * preferences, with 1 as the default. Store access is wrapped in synchronized(store) so related
 * rows and keys change together.
 */
package com.aldarex.smartlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.aldarex.smartlife.util.FileUtils;
import com.aldarex.smartlife.util.PreferenceHelper;

/** The host's part for tests and the start: the backend, the looper and the screens the app opens. */
public final class AppHost {

	/**
	 * Created lazily by backend() and kept for the rest of the JVM, so every test class shares one
	 * store.
	 */
	private static Backend backend;

	private AppHost() {
	}

	/** The replacement backend, started once per JVM. */
	public static synchronized Backend backend() throws Exception {
		if (backend == null) {
			// The backend is rooted at the working directory. start() returns the started
			// instance.
			backend = new Backend(new File(".")).start();
		}
		return backend;
	}

	/** Runs the main looper and the clock in 50 ms steps until the condition holds or time runs out. */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		// The deadline is wall-clock time. The looper's own clock moves separately through
		// idleFor.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Each step advances the Robolectric clock by 50 ms and runs the tasks that became
			// due, so delayed posts fire. A condition that is already true therefore returns after
			// one step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			// The deadline is checked only after the condition, so even a 0 ms timeout checks
			// once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// The real sleep gives other threads time to progress between steps.
			Thread.sleep(20);
		}
	}

	/** Creates the manifest's launcher activity the way the launcher would start it. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The intent must name an explicit component, and its class is loaded by that name.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity that the app started, or null. */
	public static Intent nextStarted() {
		// Polling consumes the intent, so a second call returns the next one, or null when none is
		// queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the looper until the app starts an activity, then creates that activity. */
	public static Activity follow(long timeoutMs) throws Exception {
		final Intent[] next = new Intent[1];
		// The lambda keeps the intent it polled, because polling a second time would lose it.
		if (!runUntil(() -> (next[0] = nextStarted()) != null, timeoutMs)) {
			return null;
		}
		return start(next[0]);
	}

	/** The texts that the activity shows, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The texts that a view and its children show, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees add
		// nothing.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Texts are trimmed, and blank ones are skipped.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/**
	 * Leaves the app as the launch path leaves it: the app cookie from the backend in the cookie
	 * file, the guide seen, and the community chosen (stored on the backend for the cookie too).
	 */
	public static String installed(int communityId) throws Exception {
		Backend b = backend();
		Application app = RuntimeEnvironment.getApplication();
		// A fresh install starts a fresh process: no credential headers left on the shared client.
		com.aldarex.smartlife.util.ApiClient.getInstance().removeHeader("UserCredentials");
		com.aldarex.smartlife.util.ApiClient.getInstance().removeHeader("AppCredentials");
		// A new cookie on each call gives each test its own device row and its own community key.
		String cookie = b.newToken();
		JSONObject community;
		synchronized (b.store) {
			b.store.insert("devices", new JSONObject().put("token", cookie));
			// The backend keeps the chosen community under community:<cookie>.
			b.store.set("community:" + cookie, communityId);
			community = b.store.find("communities", "id", communityId);
		}
		// The cookie file is where the app reads its app cookie from.
		FileUtils.getInstance().writeFile(cookie, "/smartlife/app", "cookie.db");
		pref("app_public", "guide", true);
		pref("app_public", "isFirst", false);
		pref("share_xiaoqu", "share_community", community.getString("name"));
		// The location is stored as lat,lng, for example 31.235,121.48.
		pref("share_xiaoqu", "share_communityLoc", community.get("lat") + "," + community.get("lng"));
		pref("share_xiaoqu", "share_commuity_id", String.valueOf(communityId));
		return cookie;
	}

	/**
	 * Leaves the app as a login leaves it, for a new user made on the backend: the token
	 * (UserCredentials), the login flag, the phone and the user id. Returns the user's row.
	 */
	public static JSONObject signIn(String nickname) throws Exception {
		Backend b = backend();
		JSONObject user;
		synchronized (b.store) {
			// The phone is 139 followed by the user count plus one, padded to eight digits, so
			// with four users it is 13900000005. It stays unique while rows are only added.
			user = b.store.insert("users", new JSONObject().put("nickname", nickname)
					.put("phone", "139" + String.format("%08d", b.store.table("users").length() + 1))
					.put("password", "secret1").put("token", b.newToken()).put("logo", ""));
			// The user's token is mapped to the community in preferences, or to 1 when none has
			// been stored.
			b.store.set("community:" + user.getString("token"),
					Integer.parseInt(PreferenceHelper.getInstance().getString(RuntimeEnvironment.getApplication(),
							"share_xiaoqu", "share_commuity_id", "1")));
		}
		pref("PersionalInfo", "share_USER_approve", user.getString("token"));
		pref("PersionalInfo", "share_usercookie", true);
		pref("PersionalInfo", "share_phone", user.getString("phone"));
		pref("PersionalInfo", "share_user_id", String.valueOf(user.get("id")));
		return user;
	}

	/** Stores a preference the way PreferenceHelper does (the pref names are the strings' values). */
	public static void pref(String file, String key, Object value) {
		Application app = RuntimeEnvironment.getApplication();
		// file and key are string resource names, and the stored names are those resources'
		// values. A name with no resource gives id 0, and getString then throws
		// Resources.NotFoundException.
		String f = app.getString(app.getResources().getIdentifier(file, "string", app.getPackageName()));
		String k = app.getString(app.getResources().getIdentifier(key, "string", app.getPackageName()));
		// Booleans are stored as booleans, and every other value as String.valueOf.
		if (value instanceof Boolean) {
			PreferenceHelper.getInstance().putBoolean(app, f, k, (Boolean) value);
		} else {
			PreferenceHelper.getInstance().putString(app, f, k, String.valueOf(value));
		}
	}

	/**
	 * Makes ActivityManager.getRunningTasks report the app's task as Android does: its top activity
	 * is the one last resumed.
	 */
	public static void trackTasks() {
		final Application app = RuntimeEnvironment.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// On each resume the task list is replaced by one task whose top activity is the one
			// just resumed.
			public void onActivityResumed(Activity activity) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				task.numActivities = 1;
				shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
						.setTasks(Collections.singletonList(task));
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
