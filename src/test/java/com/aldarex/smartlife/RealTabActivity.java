package com.aldarex.smartlife;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Host set-up: Robolectric's own TabActivity shadow hands out a detached TabHost; this one
 * declares no methods, so TabActivity runs its real code against the content view, as on Android.
 */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivity.Group {
}
