/*
 * Lightweight base activity: it gets the ActivityNavigator singleton at construction, drops the
 * title bar, and keeps itself on the ActivityStack from onCreate to onDestroy.
 */
package com.aldarex.smartlife.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.aldarex.smartlife.util.ActivityNavigator;

/**
 * Base of the plain screens that need no HTTP client or credentials: only the navigator, a
 * window without a title, and a place on the activity stack.
 */
public class BaseActivity extends Activity {

	public ActivityNavigator settings;

	public BaseActivity() {
		super();
		this.settings = ActivityNavigator.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView, so subclasses must call
		// super.onCreate before setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
