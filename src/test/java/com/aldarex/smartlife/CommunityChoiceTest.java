/*
 * Covers choosing a community on the locating screen: from the nearby list, by name search, again
 * from the community page, and retrying after the backend refuses. Each test sets up only the
 * device cookie and the guide flags, so no community is chosen yet. It then opens the locating
 * screen with a from extra naming the screen that started it. After a choice it reads the
 * share_xiaoqu preferences, the backend's community:<cookie> key, the broadcasts sent and the
 * HistoryManager rows. The list holds a history part and then a nearby part that starts at a 附近小区
 * row, and position() and item() walk that adapter.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.aldarex.smartlife.model.AddressItem;
import com.aldarex.smartlife.ui.CommunityManager;
import com.aldarex.smartlife.ui.LocatingCommunityActivity;
import com.aldarex.smartlife.ui.MainTabActivity;
import com.aldarex.smartlife.util.FileUtils;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.polites.android.database.HistoryManager;
import com.polites.android.database.HistoryRecord;

/** Choosing the community, from the nearby list or by name, and choosing it again later. */
@RunWith(RobolectricTestRunner.class)
public class CommunityChoiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void chooseBySearchThenAgainFromCommunityPage() throws Exception {
		String cookie = cookieAndGuideSeen();
		Activity locating = AppHost.start(locatingIntent(true));
		ListView nearby = (ListView) locating.findViewById(R.id.locating_listview);
		assertTrue(AppHost.runUntil(() -> nearby.getAdapter() != null, 10000));
		// A nearby row's last text is its distance, such as 120米.
		assertTrue(rowText(nearby, position(nearby, "阳光花园", false)).matches("\\d+米"));

		// Typing a name searches the backend; tapping the suggestion sets the community.
		EditText search = (EditText) locating.findViewById(R.id.loacting_autotext);
		// The field is clicked before typing, as a user would tap it first.
		search.performClick();
		search.setText("翠湖");
		ListView suggestions = (ListView) locating.findViewById(R.id.auto_listview);
		// Suggestions fill in only after the backend search answers, so the test polls for them.
		assertTrue(AppHost.runUntil(() -> suggestions.getAdapter().getCount() > 0, 10000));
		assertEquals("翠湖苑", rowText(suggestions, 0));
		suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
		// With from=true the choice starts MainTabActivity and finishes the locating screen.
		Intent main = next(10000);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(locating.isFinishing());
		assertEquals("地址设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, communityOf(cookie));
		assertEquals("翠湖苑", pref("share_xiaoqu", "share_community"));
		assertEquals("2", pref("share_xiaoqu", "share_commuity_id"));
		assertEquals("31.235,121.48", pref("share_xiaoqu", "share_communityLoc"));
		assertTrue(broadcast("refresindex"));
		List<HistoryRecord> history = history(2);
		assertEquals(1, history.size());
		// A choice made from a search records no distance in its history row.
		assertNull(history.get(0).getDistance());

		// Later, from the community page: the history row comes first; choosing the same community
		// from the nearby rows updates its history row instead of adding one.
		Activity page = AppHost.start(new Intent(app, CommunityManager.class));
		// The community page's dialog has to close before its button is used.
		assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		page.findViewById(R.id.manager_choosecommunity).performClick();
		Intent again = next(1000);
		// The default here is true, so false proves that the extra is present and set to false.
		assertFalse(again.getBooleanExtra("from", true));
		Activity rechoose = AppHost.start(again);
		ListView list = (ListView) rechoose.findViewById(R.id.locating_listview);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 10000));
		// Row 0 is the 历史小区 header and row 1 is the history row from the first choice.
		assertEquals("历史小区", item(list, 0).getName());
		assertEquals("翠湖苑", item(list, 1).getName());
		// The same name is looked up again in the nearby part, which carries a distance.
		int row = position(list, "翠湖苑", false);
		String distance = item(list, row).getDistance();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(AppHost.runUntil(rechoose::isFinishing, 10000));
		// With from=false the screen only finishes, and nothing new is started.
		assertNull(AppHost.nextStarted());
		history = history(2);
		assertEquals(1, history.size());
		// The single history row is updated with the nearby row's distance instead of a second row
		// being added.
		assertEquals(distance, history.get(0).getDistance());
		assertEquals(2, communityOf(cookie));
	}

	@Test
	public void refusedChoiceShowsFailureAndCanBeTriedAgain() throws Exception {
		// The nanoTime suffix keeps this community apart from rows made by earlier runs in the
		// shared store.
		String name = "测试小区" + System.nanoTime();
		JSONObject mine;
		Backend b = AppHost.backend();
		synchronized (b.store) {
			mine = b.store.insert("communities", new JSONObject().put("name", name)
					.put("address", "测试路1号").put("lat", 31.2300).put("lng", 121.4730));
		}
		String id = String.valueOf(mine.get("id"));
		String cookie = cookieAndGuideSeen();
		AppHost.pref("share_xiaoqu", "share_community", "阳光花园");
		AppHost.pref("share_xiaoqu", "share_commuity_id", "1");
		// An earlier choice of this community left its history row.
		HistoryManager manager = new HistoryManager(app);
		// The seeded history row has a fixed time, so the later update can be seen as a change to
		// it.
		manager.insertAll(java.util.Collections.singletonList(
				new HistoryRecord(name, "测试路1号", "90", id, "2020-01-01 00:00:00")));
		manager.close();

		Activity locating = AppHost.start(locatingIntent(false));
		ListView list = (ListView) locating.findViewById(R.id.locating_listview);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 10000));
		// Row 1, just after the history header, is the seeded community.
		assertEquals(name, item(list, 1).getName());

		// The backend no longer knows the community: the choice fails and nothing is stored.
		synchronized (b.store) {
			// The row is removed by identity, so the same object can be inserted again with its id
			// unchanged.
			remove(b.store.table("communities"), mine);
		}
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(AppHost.runUntil(() -> "地址设置失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(locating.isFinishing());
		assertEquals("阳光花园", pref("share_xiaoqu", "share_community"));
		// A refused choice leaves no community key for the cookie on the backend.
		assertEquals(null, b.store.get("community:" + cookie));

		// Tapped again once the backend knows it: the choice goes through on the same history row.
		synchronized (b.store) {
			b.store.insert("communities", mine);
		}
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(AppHost.runUntil(locating::isFinishing, 10000));
		assertEquals(name, pref("share_xiaoqu", "share_community"));
		assertEquals(id, pref("share_xiaoqu", "share_commuity_id"));
		assertEquals(Integer.parseInt(id), communityOf(cookie));
		assertEquals(1, history(Integer.parseInt(id)).size());
		// Success rewrites the same history row's time instead of adding a second row.
		assertFalse("2020-01-01 00:00:00".equals(history(Integer.parseInt(id)).get(0).setTime));
	}

	/** The app as the splash and the guide leave it: the backend's cookie saved, the guide seen. */
	private static String cookieAndGuideSeen() throws Exception {
		Backend b = AppHost.backend();
		String cookie = b.newToken();
		synchronized (b.store) {
			b.store.insert("devices", new JSONObject().put("token", cookie));
		}
		FileUtils.getInstance().writeFile(cookie, "/smartlife/app", "cookie.db");
		AppHost.pref("app_public", "guide", true);
		AppHost.pref("app_public", "isFirst", false);
		return cookie;
	}

	/** The intent the guide (from=true) or the community page (from=false) starts. */
	private Intent locatingIntent(boolean from) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("from", from);
		return new Intent(app, LocatingCommunityActivity.class).putExtras(bundle);
	}

	private static AddressItem item(ListView list, int position) {
		return (AddressItem) list.getAdapter().getItem(position);
	}

	/** The row of the name in the history part (history=true) or in the nearby part. */
	private static int position(ListView list, String name, boolean history) {
		// inNearby turns true at the 附近小区 row and stays true. A name is matched only in the
		// requested part, and an AssertionError is thrown when it is absent.
		boolean inNearby = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String rowName = item(list, i).getName();
			inNearby |= "附近小区".equals(rowName);
			if (rowName.equals(name) && inNearby != history) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** The last text of the row's view: the name for a suggestion, the distance for a community. */
	private static String rowText(ListView list, int position) {
		return lastText(list.getAdapter().getView(position, null, list));
	}

	private static String lastText(android.view.View view) {
		// Depth first: the last non-null TextView text in the tree wins, and a group that is not a
		// TextView contributes only its children's texts.
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String child = lastText(group.getChildAt(i));
				text = child != null ? child : text;
			}
		}
		return text;
	}

	private int communityOf(String token) throws Exception {
		Backend b = AppHost.backend();
		synchronized (b.store) {
			// Unboxing a missing key throws NullPointerException, which is why the refusal check
			// reads the key directly.
			return (Integer) b.store.get("community:" + token);
		}
	}

	private String pref(String file, String key) {
		return PreferenceHelper.getInstance().getString(app, file, key, null);
	}

	private boolean broadcast(String action) {
		// Matches any broadcast with that action sent so far in this test's application.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private List<HistoryRecord> history(int communityId) {
		HistoryManager manager = new HistoryManager(app);
		// The manager is closed even when the query throws.
		try {
			return manager.queryHistoryByXiaoquId(communityId);
		} finally {
			manager.close();
		}
	}

	private static void remove(JSONArray table, JSONObject row) {
		for (int i = 0; i < table.length(); i++) {
			// Identity comparison, so an equal but different row is left in place.
			if (table.opt(i) == row) {
				table.remove(i);
				return;
			}
		}
	}

	private static Intent next(long ms) throws InterruptedException {
		Intent[] next = new Intent[1];
		// Fails the test if no activity is started within ms, otherwise returns the intent that
		// was polled.
		assertTrue(AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, ms));
		return next[0];
	}
}
