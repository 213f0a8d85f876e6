/*
 * Drives a first launch from end to end against the backend. The test launches the splash and then
 * follows each started intent by hand, starting the guide and the community screen itself. Along
 * the way it checks broadcasts, saved preferences, the saved cookie file and the backend's device
 * table. Waits go through AppHost.runUntil, which polls a condition for up to the given
 * milliseconds and returns whether it held.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.aldarex.smartlife.app.AppGuideActivity;
import com.aldarex.smartlife.app.LoadingActivity;
import com.aldarex.smartlife.ui.LocatingCommunityActivity;
import com.aldarex.smartlife.util.FileUtils;
import com.aldarex.smartlife.util.PreferenceHelper;

/** The first launch, from the launcher through the splash and the guide to the community choice. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchFetchesCookieShowsGuideThenCommunityChoice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.backend();
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof LoadingActivity);
		// The first run asks the launcher for a shortcut back to the splash, once.
		Intent shortcut = null;
		// Keeps the last matching broadcast; other broadcasts recorded since the test began are
		// ignored.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcut = sent;
			}
		}
		assertNotNull(shortcut);
		assertEquals(LoadingActivity.class.getName(), ((Intent) shortcut
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		// The lookup's default is true, so false here proves that the splash wrote the flag.
		assertFalse(PreferenceHelper.getInstance().getBoolean(app, "app_public", "isFirst", true));

		// The cookie comes from the backend, is saved, and the 2 s fade leads to the guide.
		Intent toGuide = next(10000);
		assertEquals(AppGuideActivity.class.getName(), toGuide.getComponent().getClassName());
		// The default is true, so this passes only if the intent carries the extra set to false.
		assertFalse(toGuide.getBooleanExtra("appguide", true));
		assertTrue(splash.isFinishing());
		String cookie = FileUtils.getInstance().readFile("/smartlife/app", "cookie.db");
		// Holds the store's monitor during the lookup, so it does not interleave with other code
		// that synchronizes on that object.
		synchronized (AppHost.backend().store) {
			assertNotNull(AppHost.backend().store.find("devices", "token", cookie));
		}
		assertEquals(cookie, PreferenceHelper.getInstance().getString(app, "PersionalInfo",
				"share_appcookie", null));

		// Swipe to the last page and tap its start text.
		Activity guide = AppHost.start(toGuide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// The condition never holds, so this just runs queued work for 100 ms and lets the page
		// change settle before the tap.
		AppHost.runUntil(() -> false, 100);
		guide.findViewById(R.id.guide_start).performClick();
		assertTrue(PreferenceHelper.getInstance().getBoolean(app, "app_public", "guide", false));
		assertTrue(guide.isFinishing());
		Intent toLocating = AppHost.nextStarted();
		assertEquals(LocatingCommunityActivity.class.getName(), toLocating.getComponent().getClassName());
		assertTrue(toLocating.getBooleanExtra("from", false));

		// The community choice lists the communities near the stand-in's position, with distances.
		Activity locating = AppHost.start(toLocating);
		ListView list = (ListView) locating.findViewById(R.id.locating_listview);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 10000));
		// A further 200 ms after the adapter appears lets the rows fill before their texts are
		// read.
		AppHost.runUntil(() -> false, 200);
		List<String> texts = AppHost.texts(locating);
		assertTrue(texts.toString(), texts.contains("附近小区"));
		int near = texts.indexOf("阳光花园");
		// near > 0 requires some text, such as the header, before the name; the text after it must
		// be digits followed by the metre sign, e.g. "350米".
		assertTrue(texts.toString(), near > 0 && texts.get(near + 1).matches("\\d+米"));
		assertFalse(texts.toString(), texts.contains("望京花园"));
	}

	/**
	 * Polls for the next started intent for up to ms milliseconds and fails if none arrives; the
	 * one-element array lets the lambda hand the intent out, since a lambda cannot assign a local.
	 */
	private static Intent next(long ms) throws InterruptedException {
		Intent[] next = new Intent[1];
		assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, ms));
		return next[0];
	}
}
