package com.dorrevex.internal.mrm.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 
 * Stores the cookie information in an internal private store using a
 * String Map. Cookies are loaded from the SharedPreferences storage on initialization
 * and saved to it whenever they change.
 * 
 */
public class PersistentCookieStore implements CookieStore {

	/**
	 * Default shared preference for cookie data storage
	 */
	private final SharedPreferences prefs;

	private final ConcurrentHashMap cookies;
    
	public PersistentCookieStore(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		prefs = context.getSharedPreferences("ArrownockCookieFile", 0);
		cookies = new ConcurrentHashMap();

		// Load any previously stored cookies
		final String nameString = prefs.getString("names", null);
		// With no "names" entry, nothing was stored yet and the map stays empty.
		if (nameString != null) {
			// The names are comma-joined in addCookie and clearExpired, and this split must match
			// that join.
			final String[] cookieNames = TextUtils.split(nameString, ",");

			for (final String name : cookieNames) {
				final String encodedCookie = prefs.getString("cookie_" + name, null);
				if (encodedCookie != null) {
					final Cookie cookie = decodeCookie(encodedCookie);
					// An entry that fails to decode is skipped, but it stays in the preferences.
					if (cookie != null) {
						cookies.put(name, cookie);
					}
				}
			}

			// Clear out expired cookies
			clearExpired(new Date());
		}

	}

	/**
	 * Serializes through SerializableCookie and then hex-encodes the bytes, because
	 * SharedPreferences stores strings. Returns null if serialization throws.
	 */
	private static String encodeCookie(SerializableCookie cookie) {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			final ObjectOutputStream outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(cookie);
		} catch (final Exception e) {
			return null;
		}

		return toHex(os.toByteArray());
	}

	private static String toHex(byte[] value) {
		// Each byte becomes two hex digits, so the buffer needs twice the byte count.
		final StringBuffer sb = new StringBuffer(value.length << 1);
		for (final byte b : value) {
			final int i = b & 0xFF;
			// Pads values below 0x10 so each byte takes exactly two characters; for example, 0x0A
			// becomes "0A".
			if (i < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(i));
		}
		// Upper case only; Character.digit in decodeCookie accepts either case.
		return sb.toString().toUpperCase();
	}

	/**
	 * Inverse of encodeCookie, turning each pair of hex digits back into a byte; for example, "4F"
	 * gives 0x4F. Returns null if the bytes can't be read as a SerializableCookie.
	 */
	private static Cookie decodeCookie(String cookieString) {
		final int len = cookieString.length();
		final byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(cookieString.charAt(i), 16) << 4) + Character
					.digit(cookieString.charAt(i + 1), 16));
		}
		final ByteArrayInputStream is = new ByteArrayInputStream(data);
		Cookie cookie = null;
		try {
			final ObjectInputStream ois = new ObjectInputStream(is);
			cookie = ((SerializableCookie) ois.readObject()).getCookie();
		} catch (final Exception e) {
		    e.printStackTrace();
		}

		return cookie;
	}

	@Override
	public void addCookie(Cookie cookie) {
		final String name = cookie.getName();

		// Save cookie into local store, or remove if expired
		if (!cookie.isExpired(new Date())) {
			cookies.put(name, cookie);
		} else {
			cookies.remove(name);
		}

		// Save cookie into persistent store
		final SharedPreferences.Editor prefsWriter = prefs.edit();
		// The name list is rebuilt from the map after the put or remove, so it always matches the
		// current keys.
		prefsWriter.putString("names", TextUtils.join(",", cookies.keySet()));
		prefsWriter.putString("cookie_" + name, encodeCookie(new SerializableCookie(cookie)));
		// commit() writes synchronously and returns only after the preferences are saved.
		prefsWriter.commit();
	}

	@Override
	public void clear() {
		// Clear cookies from persistent store
		final SharedPreferences.Editor prefsWriter = prefs.edit();
		// Preference keys are removed before the map is cleared, because this loop needs the
		// current names.
		for (final Object name : cookies.keySet()) {
			prefsWriter.remove("cookie_" + name);
		}
		prefsWriter.remove("names");
		prefsWriter.commit();

		cookies.clear();
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean clearedAny = false;
		final SharedPreferences.Editor prefsWriter = prefs.edit();

		// ConcurrentHashMap iterators allow removal inside this loop without a
		// ConcurrentModificationException.
		for (final Map.Entry entry : (Set<Map.Entry>) cookies.entrySet()) {
			final String name = (String) entry.getKey();
			final Cookie cookie = (Cookie) entry.getValue();

			if (cookie.isExpired(date)) {
				// Clear cookies from local store
				cookies.remove(name);

				// Clear cookies from persistent store
				prefsWriter.remove("cookie_" + name);

				// We've cleared at least one
				clearedAny = true;
			}
		}

		// Update names in persistent store
		if (clearedAny) {
			// The name list is rewritten only when at least one cookie was removed.
			prefsWriter.putString("names", TextUtils.join(",", cookies.keySet()));
		}
		prefsWriter.commit();
		return clearedAny;
	}

	/**
	 * Returns a snapshot list, so later changes to the store don't affect it.
	 */
	@Override
	public List getCookies() {
		// Return a copy of the current cookies
		return new ArrayList(cookies.values());
	}
}
