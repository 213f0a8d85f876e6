/*
 * Exercises the home tab and its banner page against the test backend: community header, manager
 * line, banners, recommended lists, the latest announcement, and the screens each tap opens. Each
 * test seeds rows through CommunityRows and preferences through AppHost, starts the home, then
 * polls until the expected text shows, since loading runs off the test thread. Reloads are driven
 * three ways: a pull past the top of the scroll view, the app's broadcasts, and a community switch
 * stored in preferences. The version check runs through the splash and leaves flags in app_public
 * preferences that the home reads; the last two tests cover the banner's token-bearing web page
 * and a visitor who is not signed in.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.aldarex.smartlife.ui.BusinessServiceDetail;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.ui.CommunityManager;
import com.aldarex.smartlife.ui.LoginActivity;
import com.aldarex.smartlife.ui.MainCommunityActivity;
import com.aldarex.smartlife.ui.PromotionsActivity;

/** Jobs 1 and 2: the home tab and the banner page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void newProcess() {
		// Runs before every test so each one starts from CommunityRows.newProcess rather than from
		// what the previous test left behind.
		CommunityRows.newProcess();
	}

	@Test
	public void homeShowsCommunityBannersRecommendationsAndAnnouncement() throws Exception {
		int community = CommunityRows.community("首页花园");
		AppHost.installed(community);
		AppHost.signIn("首页住户");
		JSONObject wang = CommunityRows.user(community, "经理人老王");
		CommunityRows.manager(community, wang);
		CommunityRows.row("announcements", new JSONObject().put("communityId", community).put("title", "周六停水通知")
				.put("userId", wang.get("id")));
		JSONObject party = CommunityRows.row("activities", new JSONObject().put("communityId", community)
				.put("title", "中秋游园会").put("userId", wang.get("id")));
		CommunityRows.row("recommends", new JSONObject().put("activityId", party.get("id")).put("userId", wang.get("id")));
		JSONObject shop = CommunityRows.row("services", new JSONObject().put("communityId", community)
				.put("ownerId", wang.get("id")).put("name", "老王修鞋").put("classify", 1).put("state", "PUBLISHED"));
		CommunityRows.row("recommends", new JSONObject().put("serviceId", shop.get("id")).put("userId", wang.get("id")));

		Activity home = CommunityRows.start(MainCommunityActivity.class);
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(home, "中秋游园会") && CommunityRows.shows(home, "老王修鞋")
				&& CommunityRows.shows(home, "周六停水通知"), 15000));
		// Two neighbours: the signed-in resident and the manager, the only users of this
		// community.
		assertTrue(AppHost.texts(home).containsAll(java.util.Arrays.asList("首页花园", "本小区已有2位邻居入驻",
				"社区经理人：经理人老王", "经理人老王")));
		// One indicator dot per banner, so two dots means two banners.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		ViewPager pager = (ViewPager) home.findViewById(R.id.guidePages);
		// Nothing touches the pager, so reaching item 1 within 8 s shows the banners advance by
		// themselves.
		assertTrue("banners rotate", AppHost.runUntil(() -> pager.getCurrentItem() == 1, 8000));

		((ListView) home.findViewById(R.id.community_activity_listview)).performItemClick(null, 0, 0);
		Intent next = AppHost.nextStarted();
		assertEquals(CommonActivityDetails.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(party.get("id")), next.getStringExtra("id"));
		assertEquals("false", next.getStringExtra("type"));
		((ListView) home.findViewById(R.id.community_service_listview)).performItemClick(null, 0, 0);
		next = AppHost.nextStarted();
		assertEquals(BusinessServiceDetail.class.getName(), next.getComponent().getClassName());
		// Services pass their id as an int extra, while activities pass theirs as the string "id".
		assertEquals(shop.getInt("id"), next.getIntExtra("id", -1));
		home.findViewById(R.id.community_name).performClick();
		assertEquals(CommunityManager.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void switchingToACommunityWithoutManagerClearsTheManager() throws Exception {
		int community = CommunityRows.community("经理花园");
		AppHost.installed(community);
		CommunityRows.manager(community, CommunityRows.user(community, "经理人老李"));
		ActivityController<MainCommunityActivity> home = Robolectric.buildActivity(MainCommunityActivity.class).setup();
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(home.get(), "社区经理人：经理人老李"), 15000));

		// The community choice stores the new community and asks the home to reload.
		AppHost.pref("share_xiaoqu", "share_commuity_id", String.valueOf(CommunityRows.community("招募花园")));
		home.get().sendBroadcast(new Intent("refresindex"));
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(home.get(), "社区经理人招募中"), 15000));
		// Cycles the activity through pause to resume so a restart cannot bring the old manager
		// back from an earlier load.
		home.pause().stop().restart().start().resume();
		assertTrue(CommunityRows.shows(home.get(), "社区经理人招募中"));
	}

	@Test
	public void pullAndBroadcastsReloadTheHome() throws Exception {
		int community = CommunityRows.community("刷新花园");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("刷新住户");
		Activity home = CommunityRows.start(MainCommunityActivity.class);
		View alert = home.findViewById(R.id.community_activity_alert);
		// Waiting for the alert to be gone marks the first load as finished before the new
		// activity is added.
		assertTrue(AppHost.runUntil(() -> alert.getVisibility() == View.GONE, 15000));

		recommended(community, me, "楼道大扫除");
		ViewGroup scroll = (ViewGroup) home.findViewById(R.id.scrollView);
		long t = SystemClock.uptimeMillis();
		// A drag starts at y = 300, moves down in 40-pixel steps from 320 to 600 (eight moves),
		// and lifts at 600: a 300-pixel pull from the top.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int y = 320; y <= 600; y += 40) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
		assertTrue("a pull past the top reloads", AppHost.runUntil(() -> CommunityRows.shows(home, "楼道大扫除"), 15000));

		CommunityRows.row("announcements", new JSONObject().put("communityId", community).put("title", "电梯检修")
				.put("userId", me.get("id")));
		// "refresh" reloads the announcement, "refresindex" the recommended lists, and
		// "topicPointRefresh" shows the home's main point.
		home.sendBroadcast(new Intent("refresh"));
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(home, "电梯检修"), 15000));
		recommended(community, me, "亲子读书会");
		home.sendBroadcast(new Intent("refresindex"));
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(home, "亲子读书会"), 15000));
		home.sendBroadcast(new Intent("topicPointRefresh"));
		// The condition holds at once; the call just lets the broadcast be handled before the
		// point is checked.
		AppHost.runUntil(() -> true, 100);
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_point).getVisibility());
	}

	/** The next activity the app starts, after running the looper for it. */
	static Intent started() throws Exception {
		// A one-element array lets the lambda keep the intent it polled; if nothing starts within
		// 5 s the result is null.
		Intent[] next = new Intent[1];
		AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, 5000);
		return next[0];
	}

	private static void recommended(int community, JSONObject by, String title) throws Exception {
		JSONObject a = CommunityRows.row("activities", new JSONObject().put("communityId", community).put("title", title)
				.put("userId", by.get("id")));
		CommunityRows.row("recommends", new JSONObject().put("activityId", a.get("id")).put("userId", by.get("id")));
	}

	@Test
	public void forceUpdateDialogOpensTheDownloadAndLeaves() throws Exception {
		AppHost.installed(1);
		String download = AppHost.backend().strings.get("net_head") + "/download/smartlife.apk";
		backend.Backend server = AppHost.backend();
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("app_public", 0);
		try {
			// A release of the installed version (1.0) forces nothing.
			synchronized (server.store) {
				server.store.set("release", new JSONObject().put("forceUpdate", true).put("hasUpdate", true)
						.put("download", download).put("version", "1.0"));
			}
			AppHost.launch();
			assertTrue(AppHost.runUntil(() -> prefs.contains("force_update"), 15000));
			// Both flags default to true here, so the check passes only if the splash stored false
			// for both; a missing smallVersion would fail it.
			assertFalse(prefs.getBoolean("force_update", true) || prefs.getBoolean("smallVersion", true));
			// the splash's version check stores what the backend flags for a newer one
			synchronized (server.store) {
				server.store.set("release", new JSONObject().put("forceUpdate", true).put("hasUpdate", true)
						.put("download", download).put("version", "9.0"));
			}
			// The same release marked 9.0 is newer than the installed 1.0, so this launch stores
			// force_update as true.
			AppHost.launch();
			assertTrue(AppHost.runUntil(() -> prefs.getBoolean("force_update", false), 15000));
		} finally {
			synchronized (server.store) {
				server.store.set("release", null);
			}
		}
		Activity home = CommunityRows.start(MainCommunityActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("当前版本已无法使用，请点击立即更新", shadowOf(dialog).getMessage().toString());
		// The update dialog cannot be dismissed; the only way on is its button.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button opens a chooser around a VIEW of the download link and finishes the home, so
		// the old version cannot be used.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(download, view.getDataString());
		assertTrue(home.isFinishing());
	}

	@Test
	public void bannerOpensItsPageWithTheTokenInAWebView() throws Exception {
		AppHost.installed(CommunityRows.community("横幅花园"));
		JSONObject me = AppHost.signIn("横幅住户");
		Activity home = CommunityRows.start(MainCommunityActivity.class);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		// Two dots mean the banners have loaded before the pager is tapped.
		assertTrue(AppHost.runUntil(() -> dots.getChildCount() == 2, 15000));
		ViewPager pager = (ViewPager) home.findViewById(R.id.guidePages);
		pager.performClick();
		Intent page = AppHost.nextStarted();
		assertEquals(PromotionsActivity.class.getName(), page.getComponent().getClassName());
		// Banner page numbers start at 1, so the page is the current pager item plus one, with the
		// user's token as the query.
		String url = AppHost.backend().strings.get("net_head") + "/promotion/page/" + (pager.getCurrentItem() + 1)
				+ ".html?token=" + me.getString("token");
		assertEquals(url, page.getStringExtra("url"));

		Activity promotions = AppHost.start(page);
		WebView web = (WebView) promotions.findViewById(R.id.promotions_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Fetching the same URL returns a page greeting this user, showing the token identifies
		// them.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("欢迎你，横幅住户"));
		}
	}

	@Test
	public void loggedOutHomeShowsTheCommunityAndSendsChatAndBannersToLogin() throws Exception {
		int community = CommunityRows.community("访客花园");
		AppHost.installed(community);
		CommunityRows.manager(community, CommunityRows.user(community, "访客经理"));
		Activity home = CommunityRows.start(MainCommunityActivity.class);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(home, "社区经理人：访客经理") && dots.getChildCount() == 2, 15000));
		// Only the manager lives in this community, since no one signed in, so the count is 1.
		assertTrue(CommunityRows.shows(home, "本小区已有1位邻居入驻"));
		// Without a login, both the chat button and the banners send the visitor to the login
		// screen instead.
		home.findViewById(R.id.community_tochat).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		home.findViewById(R.id.guidePages).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}
}
