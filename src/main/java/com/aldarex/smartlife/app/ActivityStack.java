/*
 * Process-wide registry of open activities. The base activities add themselves in onCreate and
 * remove themselves in onDestroy, and the finish methods walk this list to close screens.
 */
package com.aldarex.smartlife.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in start order, so that the app can close some or all of them.
 */
public class ActivityStack {

	private static ActivityStack instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open activity of the given class. */
	public void finishActivity(Class<?> clazz) {
		// Iterates over a copy, so removals from the live list cannot disturb the loop. Matching
		// uses the exact class, so subclasses are not finished.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(clazz)) {
				activity.finish();
			}
		}
	}

	/** Finishes the activities above the newest one of the given class. */
	public void popTo(Class<?> clazz) {
		// Walks from newest to oldest, finishing each one. For example, with A, B and C open,
		// popTo(A) finishes C and B and stops at A. If no activity of the class is open, every one
		// is finished.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity.getClass().equals(clazz)) {
				return;
			}
			activity.finish();
		}
	}

	/** Finishes every open activity; the process is left to the system. */
	public void exitApp(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public void exit(Context context) {
		exitApp(context);
	}
}
