/*
 * Shadows that let TabHost and TabSpec run their real framework code, plus one that answers the
 * SDK-sandbox check startActivityNow makes.
 */
package com.aldarex.smartlife;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up: Robolectric's own TabHost shadow keeps the tabs in a list and never builds their
 * content, so a tab's child activity is never started. This one (and its TabSpec twin) declare no
 * methods, so TabHost runs its real code: the content strategy starts each tab's activity through
 * the TabActivity's LocalActivityManager, as on Android.
 */
@SuppressWarnings("deprecation")
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * With no methods declared, TabSpec's indicator and content setters run their real code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * ActivityThread.startActivityNow (the LocalActivityManager's way in) asks whether the intent
	 * is an SDK-sandbox one with the system context, which Robolectric's ActivityThread lacks; the
	 * app starts no sandbox activities.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false: no intent counts as an SDK-sandbox one, so the check never needs the
			// system context.
			return false;
		}
	}
}
