// Stand-in for the push SDK's com.dorrevex.push.AnPush (the SDK jar is not served by any registry).
// It talks to the app's replacement backend, whose address is the app's string net_head, over
// plain HTTP: the push service under /push/ (stubs/server/backend/Push.java).
package com.dorrevex.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dorrevex.exception.ArrownockException;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Push client of the app: registers the device on channels under an id (anid) kept on the device,
 * and can be enabled or disabled. While enabled it polls the push service and hands each notice to
 * the app as the broadcast PushService.ACTION_MSG_ARRIVAL with the extra "payload", on the main
 * looper. Callbacks arrive on the main looper too.
 */
public class AnPush {

	private static final String PREFS = "com.dorrevex.push";
	private static final String SENDER_ID = "smartlife";
	private static final long POLL_MS = 200;
	private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "AnPush");
		t.setDaemon(true);
		return t;
	});
	private static AnPush instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final String server;
	private AnPushCallbackAdapter callback;
	private volatile boolean enabled;
	private volatile boolean busy;
	private boolean polling;

	private AnPush(Context context) {
		this.context = context;
		server = context.getString(context.getResources().getIdentifier("net_head", "string",
				context.getPackageName()));
	}

	/** One client per application. */
	public static synchronized AnPush getInstance(Context context) throws ArrownockException {
		if (context == null) {
			throw new ArrownockException("Invalid context", 2201);
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new AnPush(app);
		}
		return instance;
	}

	public void setCallback(AnPushCallbackAdapter callback) {
		this.callback = callback;
	}

	public String getSenderId() {
		return SENDER_ID;
	}

	public void register(final List<String> channels) {
		io.execute(() -> {
			try {
				final String anid = call("/push/register", "anid", getAnid(), "channels", join(channels))
						.getJSONObject("content").getString("anid");
				post(() -> callback.register(false, anid, null));
			} catch (final Exception e) {
				post(() -> callback.register(true, null, new ArrownockException("Failed to register", e, 2101)));
			}
		});
	}

	public void unregister(final List<String> channels) {
		enabled = false;
		io.execute(() -> {
			try {
				call("/push/unregister", "anid", getAnid(), "channels", join(channels));
				post(() -> callback.unregister(false, null));
			} catch (final Exception e) {
				post(() -> callback.unregister(true, new ArrownockException("Failed to unregister", e, 2102)));
			}
		});
	}

	public void enable() {
		enabled = true;
		setStatus(true);
		if (!polling) {
			polling = true;
			handler.postDelayed(this::tick, POLL_MS);
		}
	}

	public void disable() {
		enabled = false;
		setStatus(false);
	}

	public void onGcmRegistered(Context context, String registrationId) {
		prefs().edit().putString("registration", registrationId).commit();
	}

	public void onGcmUnregistered(Context context, String registrationId) {
		prefs().edit().remove("registration").commit();
	}

	private void setStatus(final boolean on) {
		io.execute(() -> {
			ArrownockException error = null;
			try {
				call("/push/enable", "anid", getAnid(), "enabled", String.valueOf(on));
			} catch (Exception e) {
				error = new ArrownockException("Failed to change the push status", e, 2103);
			}
			final ArrownockException failure = error;
			post(() -> callback.statusChanged(on && failure == null ? AnPushStatus.ENABLE : AnPushStatus.DISABLE,
					failure));
		});
	}

	/** Runs on the main looper: asks the push service for notices while enabled. */
	private void tick() {
		if (!enabled) {
			polling = false;
			return;
		}
		if (!busy) {
			busy = true;
			io.execute(this::poll);
		}
		handler.postDelayed(this::tick, POLL_MS);
	}

	private void poll() {
		try {
			JSONArray payloads = call("/push/poll", "anid", getAnid()).getJSONObject("content")
					.getJSONArray("payloads");
			for (int i = 0; i < payloads.length(); i++) {
				final String payload = payloads.getString(i);
				handler.post(() -> {
					Intent intent = new Intent(PushService.ACTION_MSG_ARRIVAL);
					intent.setPackage(context.getPackageName());
					intent.putExtra("payload", payload);
					context.sendBroadcast(intent);
				});
			}
		} catch (Exception e) {
			// tried again on the next tick
		} finally {
			busy = false;
		}
	}

	/** The device's push id, made once and kept. */
	private synchronized String getAnid() {
		SharedPreferences prefs = prefs();
		String anid = prefs.getString("anid", null);
		if (anid == null) {
			anid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("anid", anid).commit();
		}
		return anid;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private JSONObject call(String path, String... params) throws Exception {
		return com.dorrevex.im.AnIM.post(server + path, false, params);
	}

	private static String join(List<String> channels) {
		StringBuilder s = new StringBuilder();
		for (String channel : channels) {
			s.append(s.length() == 0 ? "" : ",").append(channel);
		}
		return s.toString();
	}

	private void post(final Runnable r) {
		handler.post(() -> {
			if (callback != null) {
				r.run();
			}
		});
	}
}
