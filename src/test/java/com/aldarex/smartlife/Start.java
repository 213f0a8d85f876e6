package com.aldarex.smartlife;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -B test -Dtest=Start`. Starts the replacement backend, launches the app from its
 * manifest in Robolectric and prints each screen that the app opens by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("backend: " + AppHost.backend().strings.get("net_head"));
		Activity screen = AppHost.launch();
		for (int i = 0; screen != null && i < 10; i++) {
			AppHost.runUntil(() -> false, 500);
			System.out.println("screen: " + screen.getClass().getName() + " " + AppHost.texts(screen));
			screen = AppHost.follow(15000);
		}
	}
}
