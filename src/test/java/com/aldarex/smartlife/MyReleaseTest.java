/*
 * Walks the events tabs screen, the Me tab's joined, published and collected lists, and the detail
 * screens their rows open. It first seeds events, joins, announcements and collections through
 * CommunitySteps posts. Each check polls with AppHost.runUntil for up to five seconds until a list
 * with the wanted text exists, then taps its row and reads the intent the screen started; open
 * bundles those three steps. Ids in the started intents are compared with the ids of the stored
 * rows read back with row.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.CommunitySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.fragment.MyReleaseFragment;
import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.ui.BusinessServiceDetail;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.ui.MyActivity;
import com.aldarex.smartlife.ui.MyCollectActivity;
import com.aldarex.smartlife.ui.MyReleaseActivity;

@RunWith(RobolectricTestRunner.class)
public class MyReleaseTest {

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Waits for a list on the screen to show the text, taps that row, and returns the intent it starts. */
	static Intent open(Activity screen, String text, Class<?> type) throws Exception {
		// A one-element array lets the lambda keep the list it found, since a captured local must
		// stay effectively final.
		AdapterView<?>[] list = new AdapterView<?>[1];
		// Fails with the searched text as its message if no such list appears within 5000 ms.
		assertTrue(text, AppHost.runUntil(() -> (list[0] = listWith(screen, text)) != null, 5000));
		tapRow(list[0], text);
		// The intent the tapped row made the screen start, for a screen of the given type.
		return started(screen, type);
	}

	/** A published list that grows to a full page offers the next page again after a refresh. */
	@Test
	public void publishedListOffersMoreAfterGrowing() throws Exception {
		AppHost.installed(1);
		JSONObject me = member("发布者庚");
		post(me, "/activity/add.json", "content", "第0场 庚");
		// The events tabs screen lives in the fragment package but is started here as an activity.
		Activity tabs = AppHost.start(intent(com.aldarex.smartlife.fragment.Activity.class));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// Page 2 is the published tab, the same one eventTabs opens its detail from.
		pager.setCurrentItem(2);
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		// The tab's view may not exist right after the page switch, so the null check is polled
		// too.
		assertTrue(AppHost.runUntil(() -> tab.getView() != null && anyRow((XListView) tab.getView()
				.findViewById(R.id.common_activity_list), "第0场 庚"), 5000));
		XListView published = (XListView) tab.getView().findViewById(R.id.common_activity_list);
		// With the first event, this makes eleven published events.
		for (int i = 1; i <= 10; i++) {
			post(me, "/activity/add.json", "content", "第" + i + "场 庚");
		}
		// Calls the list's refresh listener directly instead of simulating a pull.
		published.refreshListener.onRefresh();
		assertTrue(AppHost.runUntil(() -> anyRow(published, "第10场 庚"), 5000));
		// The last row, built fresh from the adapter, must carry a click listener once the list
		// has filled a page.
		assertTrue(published.getAdapter().getView(published.getAdapter().getCount() - 1, null, published).hasOnClickListeners());
	}

	/** The event tabs screen shows nearby, joined and published events. */
	@Test
	public void eventTabs() throws Exception {
		AppHost.installed(1);
		JSONObject other = member("发布者戊");
		post(other, "/activity/add.json", "content", "晨跑 戊");
		JSONObject me = member("我戊");
		post(me, "/activity/add.json", "content", "读书会 戊");
		// Reads the stored event's id so the join can name it in its path.
		Object run = row("activities", "title", "晨跑 戊").get("id");
		post(me, "/activity/" + run + "/joinActivity.json", "contactName", "戊", "contactPhone", "1390000");
		Activity tabs = AppHost.start(intent(com.aldarex.smartlife.fragment.Activity.class));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		assertTrue(AppHost.runUntil(() -> listWith(tabs, "读书会 戊") != null, 5000));
		pager.setCurrentItem(1);
		// Page 1 is the joined tab.
		assertTrue(AppHost.runUntil(() -> listWith(tabs, "晨跑 戊", "读书会 戊") != null, 5000));
		pager.setCurrentItem(2);
		AdapterView<?>[] published = new AdapterView<?>[1];
		assertTrue(AppHost.runUntil(() -> (published[0] = listWith(tabs, "读书会 戊", "晨跑 戊")) != null, 5000));
		tapRow(published[0], "读书会 戊");
		Intent detail = started(tabs, CommonActivityDetails.class);
		// The event id reaches the detail screen as a string extra.
		assertEquals(String.valueOf(row("activities", "title", "读书会 戊").get("id")), detail.getStringExtra("id"));
		// Back on the nearby page, whose view was made again, its refresh receiver is registered once.
		pager.setCurrentItem(0);
		// The condition never holds, so this just lets the looper run for one second.
		AppHost.runUntil(() -> false, 1000);
		// Exactly one RefreshReceiver2 means making the nearby page's view again did not register
		// a second receiver.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
				.stream().filter(r -> r.broadcastReceiver.getClass().getSimpleName().equals("RefreshReceiver2")).count());
	}

	/** From the Me tab, my joined and published events, and a manager's announcements tab. */
	@Test
	public void myReleasesFromMeTab() throws Exception {
		AppHost.installed(2);
		JSONObject other = member("发布者己");
		post(other, "/activity/add.json", "content", "太极 己");
		// A manager of community 2, which the Me tab's publish button checks below.
		JSONObject me = manager("经理己", 2);
		post(me, "/activity/add.json", "content", "花市 己");
		post(me, "/newAnnu.json", "content", "物业费 己");
		Object taiji = row("activities", "title", "太极 己").get("id");
		post(me, "/activity/" + taiji + "/joinActivity.json", "contactName", "己", "contactPhone", "1390000");

		Activity mine = AppHost.start(intent(MyActivity.class));
		mine.findViewById(R.id.main_my_canyu).performClick();
		// The join button opens the release list with type 我参加的.
		Intent joined = started(mine, MyReleaseActivity.class);
		assertEquals("我参加的", joined.getStringExtra("type"));
		Intent event = open(AppHost.start(joined), "太极 己", CommonActivityDetails.class);
		assertEquals(String.valueOf(taiji), event.getStringExtra("id"));

		mine.findViewById(R.id.main_my_fabu).performClick();
		// For a manager, the publish button opens the tabbed MyReleaseFragment screen instead.
		Intent releasesIntent = started(mine, MyReleaseFragment.class);
		Activity releases = AppHost.start(releasesIntent);
		assertTrue(AppHost.runUntil(() -> listWith(releases, "花市 己") != null, 5000));
		((ViewPager) releases.findViewById(R.id.pager)).setCurrentItem(1);
		Intent ann = open(releases, "物业费 己", AnnouDetailActivity.class);
		assertEquals(String.valueOf(row("announcements", "title", "物业费 己").get("id")), ann.getStringExtra("id"));
		// Turning the phone re-creates the screen, and both tabs list their items again.
		ActivityController<MyReleaseFragment> turned = Robolectric.buildActivity(MyReleaseFragment.class, releasesIntent).setup();
		turned.recreate();
		((ViewPager) turned.get().findViewById(R.id.pager)).setCurrentItem(1);
		assertTrue(AppHost.runUntil(() -> listWith(turned.get(), "物业费 己") != null, 5000));
		// The first tab's event must also be back after the re-creation.
		assertNotNull(listWith(turned.get(), "花市 己"));

		// Clearing the manager flag turns the same publish button into a plain release list.
		AppHost.pref("PersionalInfo", "share_communityManager", false);
		mine.findViewById(R.id.main_my_fabu).performClick();
		Intent published = started(mine, MyReleaseActivity.class);
		// That plain list has type 我发布的 and still opens my event.
		assertEquals("我发布的", published.getStringExtra("type"));
		open(AppHost.start(published), "花市 己", CommonActivityDetails.class);
	}

	/** My collections list events, announcements and services, and each opens its screen. */
	@Test
	public void myCollectionsOpenTheirScreens() throws Exception {
		AppHost.installed(3);
		JSONObject manager = manager("经理庚", 3);
		post(manager, "/newAnnu.json", "content", "消防演练 庚");
		post(manager, "/activity/add.json", "content", "跳蚤市场 庚");
		JSONObject me = member("收藏者庚");
		Object ann = row("announcements", "title", "消防演练 庚").get("id");
		Object event = row("activities", "title", "跳蚤市场 庚").get("id");
		post(me, "/ann/" + ann + "/collect.json");
		post(me, "/activity/" + event + "/collect.json");
		// The service is created by ServiceRows, not through a post.
		Object service = ServiceRows.service(manager, 3, 1, "家电维修 庚", "PUBLISHED").get("id");
		post(me, "/business/" + service + "/collect.json");
		Activity mine = AppHost.start(intent(MyActivity.class));
		mine.findViewById(R.id.main_my_shoucang).performClick();
		Activity collects = AppHost.start(started(mine, MyCollectActivity.class));
		assertEquals(String.valueOf(event), open(collects, "跳蚤市场 庚", CommonActivityDetails.class).getStringExtra("id"));
		assertEquals(String.valueOf(ann), open(collects, "消防演练 庚", AnnouDetailActivity.class).getStringExtra("id"));
		// Services get their id as an int extra, while events and announcements get it as a
		// string.
		assertEquals(service, open(collects, "家电维修 庚", BusinessServiceDetail.class).getIntExtra("id", 0));
	}
}
