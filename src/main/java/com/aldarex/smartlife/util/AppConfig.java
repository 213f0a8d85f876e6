/*
 * Static helpers for the device's Android id and whether a user is logged in. It also has a lazily
 * created instance with no state of its own.
 */
package com.aldarex.smartlife.util;

import android.content.Context;
import android.provider.Settings;

import com.aldarex.smartlife.R;

/**
 * App-wide facts: the device id and the login state.
 */
public class AppConfig {

	private static AppConfig instance;

	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/** The device's Android id, or null where there is none. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Logged in means the login flag is stored in PersionalInfo. */
	public static boolean isLoggedIn(Context context) {
		// Reads the share_usercookie flag from the PersionalInfo preferences. When nothing has
		// been stored, it counts as logged out.
		return PreferenceHelper.getInstance().getBoolean(context,
				context.getResources().getString(R.string.PersionalInfo),
				context.getResources().getString(R.string.share_usercookie), false);
	}
}
