/*
 * Lazily created shared helper that starts activities by class with explicit intents, optionally
 * attaching a Bundle as extras. The variants taking enterAnim and outAnim start the activity and
 * then store both values in PageState through setPage, overwriting its pageNum and pageSize. They
 * apply no transition themselves.
 */
package com.aldarex.smartlife.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityNavigator {

	public static ActivityNavigator instance;

	public static ActivityNavigator getInstance() {
		if (instance == null) {
			instance = new ActivityNavigator();
		}
		return instance;
	}


	public void startActivity(Activity activity, Class clazz) {
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		activity.startActivity(intent);
	}


	public void startActivityWithAnim(Activity activity, Class clazz, int enterAnim, int outAnim) {
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		activity.startActivity(intent);

		// setPage takes (num, size), so enterAnim lands in pageNum and outAnim in pageSize.
		PageState.setPage(enterAnim, outAnim);
	}


	/**
	 * 带参数的activity跳转功能
	 * 
	 * @param activity
	 * @param clazz
	 * @param bundle
	 */
	public void startActivityWithBundle(Activity activity, Class clazz,
			Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public void startActivityWithBundleAnim(Activity activity, Class clazz,
			Bundle bundle, int enterAnim, int outAnim) {
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		intent.putExtras(bundle);
		activity.startActivity(intent);

		PageState.setPage(enterAnim, outAnim);
	}

	/**
	 * Takes a plain Context and adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an
	 * activity is started from outside an Activity, such as from a service or the application
	 * context.
	 */
	public void startNewTaskActivity(Context context, Class clazz, int enterAnim, int outAnim) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		PageState.setPage(enterAnim, outAnim);
	}
	public void startNewTaskActivityWithBundle(Context context, Class clazz, Bundle bundle,  int enterAnim, int outAnim) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);

		PageState.setPage(enterAnim, outAnim);
	}
}
