/*
 * Shadows Activity and ActivityGroup so that a tab's child activity finds its parent through the
 * framework's mParent field and finishes through it.
 */
package com.aldarex.smartlife;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up for the tabs' child activities. Robolectric's finish() only marks an activity
 * finished, and its getParent() answers only what a test set; on Android a tab's child activity
 * knows its parent (set when the LocalActivityManager attached it) and finishes through it
 * (Activity.finishFromChild), which finishes the parent too. Everything else is ShadowActivity's.
 */
@Implements(Activity.class)
public class RealActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Override
	@Implementation
	protected Activity getParent() {
		Activity parent = super.getParent();
		// A parent a test set comes first; otherwise mParent, which LocalActivityManager set on
		// attaching the child, is read by reflection.
		return parent != null ? parent : ReflectionHelpers.<Activity>getField(activity, "mParent");
	}

	@Override
	@Implementation
	protected void finish() {
		super.finish();
		if (activity.isChild()) {
			// Once the shadow has marked the child finished, the parent's finishFromChild runs,
			// which finishes the parent as well.
			getParent().finishFromChild(activity);
		}
	}

	/**
	 * Robolectric's ActivityGroup shadow answers getCurrentActivity() from a field of its own; this
	 * one declares no methods, so the group's LocalActivityManager answers, as on Android.
	 */
	@SuppressWarnings("deprecation")
	@Implements(ActivityGroup.class)
	public static class Group extends RealActivity {
	}
}
