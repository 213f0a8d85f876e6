/*
 * Checks the main tabs once the first launch is done. A launch goes from the splash straight to
 * the tab activity without fetching a cookie. The tab bar swaps the hosted activity and the label
 * colours, broadcasts move the message dot and the selected tab, and Back needs a second press
 * within 2 s to leave. The backend's request log, sampled before the launch, tells which requests
 * the launch made.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.aldarex.smartlife.ui.AroundActivity;
import com.aldarex.smartlife.ui.MainCommunityActivity;
import com.aldarex.smartlife.ui.MainTabActivity;
import com.aldarex.smartlife.ui.MyActivity;

/** A later launch goes straight to the main tabs, which switch; two Back presses leave. */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void laterLaunchOpensMainTabsThatSwitchAndTwoBackPressesLeave() throws Exception {
		AppHost.installed(2);
		// Entries before this index come from earlier set-up, so requested() looks only at what
		// this launch asked for.
		int before = AppHost.backend().log().size();
		Activity splash = AppHost.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, 10000));
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The home tab's activity runs inside the tabs and loads the chosen community's page.
		TabActivity tabs = (TabActivity) AppHost.start(next[0]);
		Activity home = tabs.getCurrentActivity();
		assertTrue(home instanceof MainCommunityActivity);
		assertTrue(AppHost.runUntil(() -> requested(before, "/community/2/"), 10000));
		// A later launch does not ask for the cookie again.
		assertFalse(requested(before, AppHost.backend().path("net_appCookieUrl")));
		assertTrue(AppHost.texts(tabs).contains("翠湖苑"));

		tabs.findViewById(R.id.tab2).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof AroundActivity);
		// The chosen tab's label turns the red colour and the others take the black one.
		assertEquals(app.getResources().getColor(R.color.top_red), label(tabs, R.id.main_tv2));
		assertEquals(app.getResources().getColor(R.color.textblack), label(tabs, R.id.main_tv1));
		tabs.findViewById(R.id.tab3).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof MyActivity);
		assertEquals(app.getResources().getColor(R.color.top_red), label(tabs, R.id.main_tv3));
		tabs.findViewById(R.id.tab0).performClick();
		// The same home instance comes back, so the tab host keeps its activities instead of
		// creating new ones.
		assertSame(home, tabs.getCurrentActivity());
		assertEquals(app.getResources().getColor(R.color.top_red), label(tabs, R.id.main_tv1));

		// Back presses more than 2 s apart only warn; two within 2 s close every screen.
		back(tabs);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// A real 2.1 s sleep puts the next press outside the 2 s window, so the app's timer reads
		// a clock that real time advances.
		Thread.sleep(2100);
		ShadowToast.reset();
		back(tabs);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		// This press comes within 2 s of the previous one, so it leaves.
		back(tabs);
		assertTrue(home.isFinishing());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void messageNoticesShowTheDotAndToindexReturnsHome() throws Exception {
		AppHost.installed(1);
		TabActivity tabs = (TabActivity) AppHost.start(new Intent(app, MainTabActivity.class));
		View dot = tabs.findViewById(R.id.main_point);
		assertEquals(View.GONE, dot.getVisibility());
		// Moving to another tab first makes the switch back on "toindex" visible.
		tabs.findViewById(R.id.tab3).performClick();
		app.sendBroadcast(new Intent("youhaveasixin"));
		AppHost.runUntil(() -> false, 100);
		assertEquals(View.VISIBLE, dot.getVisibility());
		app.sendBroadcast(new Intent("cancleyourmessage"));
		AppHost.runUntil(() -> false, 100);
		assertEquals(View.GONE, dot.getVisibility());
		app.sendBroadcast(new Intent("youhaveameassage"));
		// Both broadcasts go out before the looper runs; afterwards the dot stays shown and the
		// home tab is selected.
		app.sendBroadcast(new Intent("toindex"));
		AppHost.runUntil(() -> false, 100);
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertTrue(tabs.getCurrentActivity() instanceof MainCommunityActivity);
		assertEquals(app.getResources().getColor(R.color.top_red), label(tabs, R.id.main_tv1));
	}

	/**
	 * Scans the log from index from to its end for any line containing part. Any exception becomes
	 * an AssertionError, so the helper can be used inside a condition lambda.
	 */
	private static boolean requested(int from, String part) {
		try {
			List<String> log = AppHost.backend().log();
			for (String line : log.subList(from, log.size())) {
				if (line.contains(part)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int label(Activity tabs, int id) {
		return ((TextView) tabs.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * Sends a down event and then an up event, as a real key press does, so the screen sees both
	 * whichever one it acts on.
	 */
	private static void back(Activity tabs) {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
