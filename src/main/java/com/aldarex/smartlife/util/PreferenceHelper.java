package com.aldarex.smartlife.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName: PreferenceHelper
 * @Description: 存储小型数据
 * 
 */
public class PreferenceHelper {
	/**
	 * The helper keeps no state of its own; every call works on the preferences file named by the
	 * caller, so one shared instance serves all callers.
	 */
	public static PreferenceHelper instance;

	public static PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	/**
	 * 清除文件中保存的信息
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            文件名
	 */
	public void clearPreferences(Context context, String name) {
		// Each write opens the named file in private mode and commits synchronously, so the change
		// is on disk when the method returns.
		SharedPreferences.Editor sharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		// Clear drops every key in that file, including keys written by other classes.
		sharedPreferences.clear();
		sharedPreferences.commit();
	}

	/**
	 * 清除文件中键所对应的信息
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            文件名
	 * @param key
	 */
	public void removePreference(Context context, String name,
			String key) {
		SharedPreferences.Editor sharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		// Removing a key that is absent leaves the file as it was.
		sharedPreferences.remove(key);
		sharedPreferences.commit();
	}

	/**
	 * 存储 int 类型数据
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            文件名
	 * @param key
	 *            存储数据所对应的键
	 * @param value
	 *            存储的整型数据
	 */
	public void putInt(Context context, String name, String key,
			int value) {
		SharedPreferences.Editor sharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		sharedPreferences.putInt(key, value);
		sharedPreferences.commit();
	}

	/**
	 * 存储 String 类型数据
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @param value
	 *            存储的String型数据
	 */
	public void putString(Context context, String name,
			String key, String value) {
		SharedPreferences.Editor sharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		sharedPreferences.putString(key, value);
		sharedPreferences.commit();
	}

	/**
	 * 存储 boolean 类型数据
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @param value
	 *            存储的boolean型数据
	 */
	public void putBoolean(Context context, String name,
			String key, boolean value) {
		SharedPreferences.Editor sharedPreferences = context
				.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		sharedPreferences.putBoolean(key, value);
		sharedPreferences.commit();
	}

	/**
	 * 获取文件中键所对应的整型数据
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            文件名
	 * @param key
	 *            键
	 * @param defValue
	 *            当文件中对应键为空时的默认值
	 * @return 默认值或者File中保存的value值
	 */
	public Integer getInt(Context context, String name,
			String key, int defValue) {
		// defValue is returned only when the key is absent. A key stored with another type makes
		// SharedPreferences throw ClassCastException.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE)
				.getInt(key, defValue);

	}

	/**
	 * 获取文件中键所对应的String型数据
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            文件名
	 * @param key
	 *            键
	 * @param defValue
	 *            当文件中对应键为空时的默认值
	 * @return 默认值或者File中保存的value值
	 */
	public String getString(Context context, String name,
			String key, String defValue) {
		// With a null defValue, a missing key yields null, so callers must check for it.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	/**
	 * 获取文件中键所对应的boolean型数据
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            文件名
	 * @param key
	 *            键
	 * @param defValue
	 *            当文件中对应键为空时的默认值
	 * @return 默认值或者File中保存的value值
	 */
	public boolean getBoolean(Context context, String name,
			String key, boolean defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE)
				.getBoolean(key, defValue);
	}
}
