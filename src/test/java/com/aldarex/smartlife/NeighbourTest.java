/*
 * Tests the neighbour list screen against an in-process backend. setUp creates a community unique
 * to each test and signs a user into it. neighbours() binds extra users to that community, and
 * neighbourScreen() opens the list and waits for either the list or its empty view. Rows are read
 * straight from the adapter, so position 0 is the header row; the tests check paging, the manager
 * badge, the profile launch, the empty state and both invite channels.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.ui.InviteActivity;
import com.aldarex.smartlife.ui.MyNeighbor;

/** My neighbours, paged, with manager badges; a row opens the profile; invite. */
@RunWith(RobolectricTestRunner.class)
public class NeighbourTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private JSONObject community;
	private JSONObject me;

	/** A community of its own, so that no other test's users live there; the user signed in to it. */
	@Before
	public void setUp() throws Exception {
		freshClient();
		Backend b = AppHost.backend();
		synchronized (b.store) {
			// The nanoTime suffix keeps the community name distinct between runs. The insert runs
			// under the store's own monitor, so it cannot interleave with other code that locks
			// the same store.
			community = b.store.insert("communities", new JSONObject().put("name", "邻里苑" + System.nanoTime())
					.put("address", "测试路1号").put("lat", 31.2).put("lng", 121.4).put("managers", new JSONArray()));
		}
		AppHost.installed(community.getInt("id"));
		me = AppHost.signIn("我自己N");
	}

	private List<JSONObject> neighbours(int n) throws Exception {
		List<JSONObject> made = new ArrayList<JSONObject>();
		for (int i = 0; i < n; i++) {
			JSONObject u = user("邻居N" + i, newPhone(), "secret1");
			// Maps the new user's token to this test's community id in the backend store, which
			// places each neighbour in the community without going through the app.
			AppHost.backend().store.set("community:" + u.getString("token"), community.get("id"));
			made.add(u);
		}
		return made;
	}

	private Activity neighbourScreen() throws Exception {
		Activity a = AppHost.start(new Intent(app, MyNeighbor.class));
		// Waits up to 10000 ms for either the list or the no-data layout, because one test expects
		// the list and another expects the empty view.
		assertTrue(AppHost.runUntil(() -> shown(a, "myneighbor_listview") || shown(a, "nodata_rela"), 10000));
		return a;
	}

	private static View item(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String name(ListView list, int position) {
		return ((TextView) item(list, position).findViewById(R.id.mylinju_name)).getText().toString();
	}

	@Test
	public void pagedListWithManagerBadgeAndProfile() throws Exception {
		List<JSONObject> others = neighbours(11);
		// Marks the third neighbour as a manager. With the header at 0, that neighbour sits at
		// position 3, so position 3 must show the badge and position 4 must not.
		community.getJSONArray("managers").put(others.get(2).get("id"));
		Activity a = neighbourScreen();
		ListView list = (ListView) view(a, "myneighbor_listview");
		ListAdapter adapter = list.getAdapter();
		// A header row, the first page of 10, and the load-more footer.
		assertEquals(12, adapter.getCount());
		assertEquals("邻居N0", name(list, 1));
		assertEquals("邻居N9", name(list, 10));
		assertEquals(View.VISIBLE, item(list, 3).findViewById(R.id.communityManager).getVisibility());
		assertEquals(View.GONE, item(list, 4).findViewById(R.id.communityManager).getVisibility());

		// The last adapter position is the load-more footer. Clicking it fetches the second page,
		// which holds only the eleventh neighbour, so the count grows from 12 to 13: the header,
		// 11 neighbours and the footer.
		item(list, adapter.getCount() - 1).performClick();
		assertTrue(AppHost.runUntil(() -> list.getAdapter().getCount() == 13, 10000));
		assertEquals("邻居N10", name(list, 11));
		assertTrue(AccountSteps.log().toString().contains("page.page=1"));

		// Position 1 is the first neighbour, so the started profile must carry that neighbour's id
		// as a string and the type "other".
		list.performItemClick(item(list, 1), 1, 1);
		Intent profile = AppHost.nextStarted();
		assertEquals(UserPersionActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(others.get(0).get("id")), profile.getStringExtra("id"));
		assertEquals("other", profile.getStringExtra("type"));
	}

	@Test
	public void aLoneUserIsToldThereAreNoNeighbours() throws Exception {
		Activity a = neighbourScreen();
		assertTrue(shown(a, "nodata_rela"));
		assertTrue(AppHost.texts(a).contains("您还没有邻居在本小区"));
	}

	@Test
	public void invitesByQqAndWeibo() throws Exception {
		// The Me tab stored the user's invite code when it loaded the profile.
		AppHost.pref("PersionalInfo", "share_invi_code", "S" + me.get("id"));
		Activity list = neighbourScreen();
		click(list, "mynighb_invite");
		Activity a = AppHost.follow(2000);
		assertTrue(a instanceof InviteActivity);
		assertEquals("S" + me.get("id"), ((TextView) view(a, "invite_code")).getText().toString());

		click(a, "invite_qq");
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// The row count taken before the click is the index of the post the Weibo invite adds, so
		// getJSONObject(posts) reads exactly that new post.
		int posts = AppHost.backend().store.table("weiboPosts").length();
		click(a, "invite_weibo");
		// The QQ invite toasts at once, but the Weibo invite toasts only after its request
		// completes, so this check has to wait.
		assertTrue(AppHost.runUntil(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		JSONObject post = AppHost.backend().store.table("weiboPosts").getJSONObject(posts);
		assertTrue(post.getString("status").endsWith("S" + me.get("id")));
		assertEquals(pref("app_public", "weibo_token"), post.getString("access_token"));
	}
}
