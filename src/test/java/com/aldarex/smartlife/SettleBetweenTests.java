package com.aldarex.smartlife;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host set-up: the app's clients send from their own threads and hand each reply to the main
 * looper, and the app keeps one static reply listener. Before each test this waits until no
 * request or image load of the test before is still running, so that its reply is posted before
 * the looper is reset for the new test and never reaches the new test's screens.
 */
public class SettleBetweenTests implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (busy() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static boolean busy() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")
						|| frame.getClassName().startsWith("com.nostra13.universalimageloader.core.LoadAndDisplayImageTask")
						|| frame.getClassName().startsWith("com.dorrevex.")) {
					return true;
				}
			}
		}
		return false;
	}
}
