// Stand-in for the push SDK's com.dorrevex.push.AnPush (the SDK jar is not served by any registry).
// For now it registers locally (a stable id kept in SharedPreferences); no network.
package com.dorrevex.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dorrevex.exception.ArrownockException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Push client of the app: registers the device on channels under an id (anid), and can be
 * enabled or disabled. Callbacks arrive on the main looper.
 */
public class AnPush {

	private static final String PREFS = "com.dorrevex.push";
	private static final String SENDER_ID = "smartlife";
	private static AnPush instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private AnPushCallbackAdapter callback;
	private final List<String> channels = new ArrayList<String>();
	private boolean enabled;

	private AnPush(Context context) {
		this.context = context;
	}

	public static synchronized AnPush getInstance(Context context) throws ArrownockException {
		if (context == null) {
			throw new ArrownockException("Invalid context", 2201);
		}
		if (instance == null) {
			instance = new AnPush(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public void setCallback(AnPushCallbackAdapter callback) {
		this.callback = callback;
	}

	public String getSenderId() {
		return SENDER_ID;
	}

	public void register(List<String> channels) {
		this.channels.addAll(channels);
		final String anid = getAnid();
		post(new Runnable() {
			public void run() {
				callback.register(false, anid, null);
			}
		});
	}

	public void unregister(List<String> channels) {
		this.channels.removeAll(channels);
		post(new Runnable() {
			public void run() {
				callback.unregister(false, null);
			}
		});
	}

	public void enable() {
		enabled = true;
		post(new Runnable() {
			public void run() {
				callback.statusChanged(AnPushStatus.ENABLE, null);
			}
		});
	}

	public void disable() {
		enabled = false;
		post(new Runnable() {
			public void run() {
				callback.statusChanged(AnPushStatus.DISABLE, null);
			}
		});
	}

	public void onGcmRegistered(Context context, String registrationId) {
		prefs().edit().putString("registration", registrationId).commit();
	}

	public void onGcmUnregistered(Context context, String registrationId) {
		prefs().edit().remove("registration").commit();
	}

	/** The device's push id, made once and kept. */
	private String getAnid() {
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

	private void post(final Runnable r) {
		handler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					r.run();
				}
			}
		});
	}
}
