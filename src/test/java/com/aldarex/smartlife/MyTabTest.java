/*
 * Robolectric tests of the Me tab and the notices screen. Before each test
 * CommunityRows.newProcess runs. Rows come from CommunityRows and CommunitySteps, screens start
 * through CommunityRows.start, and AppHost.runUntil waits for data that loads in the background.
 * The signed-in test checks the profile texts, the badges and the screen each link opens. The
 * signed-out test checks that a link leads to login while settings still opens. The notices tests
 * check row order, the unread mark, where each notice leads, that opening one clears its unread
 * count, and the empty text.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.aldarex.smartlife.chat.SessionActivity;
import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.ui.BusinessManagementActivity;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.ui.CommunityStatisticsActivity;
import com.aldarex.smartlife.ui.LoginActivity;
import com.aldarex.smartlife.ui.MyActivity;
import com.aldarex.smartlife.ui.MyCollectActivity;
import com.aldarex.smartlife.ui.MyNeighbor;
import com.aldarex.smartlife.ui.MyOrderActivity;
import com.aldarex.smartlife.ui.MyXiaoQuActivity;
import com.aldarex.smartlife.ui.NoticeActivity;
import com.aldarex.smartlife.ui.SettingsActivity;
import com.aldarex.smartlife.ui.UserSettingActivity;

/** Jobs 10 and 13: the me tab and the notices. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	@Before
	public void newProcess() {
		// Runs before every test, ahead of any installed or signIn call.
		CommunityRows.newProcess();
	}

	@Test
	public void meTabShowsProfileBadgesAndOpensEachLink() throws Exception {
		int community = CommunityRows.community("我的花园");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("我的页住户");
		// Being the community's manager is what makes the manager entry visible below.
		CommunityRows.manager(community, me);
		// An APPROVED merchant object makes the business entry visible.
		me.put("merchant", new JSONObject().put("state", "APPROVED"));
		// A neighbour's comment on my event leaves me an unread notice.
		CommunitySteps.post(me, "/activity/add.json", "content", "我的页活动");
		// A comment by another user on my event leaves an unread notice, which shows the notice
		// dot.
		CommunitySteps.post(CommunityRows.user(community, "小李"), "/activity/"
				+ CommunitySteps.row("activities", "title", "我的页活动").get("id") + "/sendcomments.json", "content", "来了");
		CommunityRows.row("orders", new JSONObject().put("supplierId", me.get("id")).put("state", "CUSTOMER_SUBMIT"));
		CommunityRows.row("orders", new JSONObject().put("customerId", me.get("id")).put("state", "OWNER_ACCEPT"));

		// The invitation code is "S" followed by my user id; for example, id 7 gives S7.
		String code = "我的邀请码：S" + me.get("id");
		Activity tab = CommunityRows.start(MyActivity.class);
		// Waits up to 15000 until the name, the code and the business badge all show, which means
		// the profile and counts have loaded.
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(tab, "我的页住户") && CommunityRows.shows(tab, code)
				&& tab.findViewById(R.id.my_business_point).getVisibility() == View.VISIBLE, 15000));
		assertTrue(CommunityRows.shows(tab, "我的花园"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.main_my_xiaoquManager).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.main_my_business).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tongzhi_point).getVisibility());
		assertEquals("1", CommunityTest.text(tab, R.id.my_business_point));
		assertEquals("1", CommunityTest.text(tab, R.id.my_order_point));

		// Pairs each view id with the screen its click must start; the edit link and the avatar
		// both open UserSettingActivity.
		Object[][] links = { { R.id.my_setting, SettingsActivity.class }, { R.id.main_rela_sixin, SessionActivity.class },
				{ R.id.main_rela_tongzhi, NoticeActivity.class }, { R.id.main_my_xiaoqu, MyXiaoQuActivity.class },
				{ R.id.main_my_linju, MyNeighbor.class }, { R.id.main_my_xiaoquManager, CommunityStatisticsActivity.class },
				{ R.id.main_my_business, BusinessManagementActivity.class }, { R.id.main_my_order, MyOrderActivity.class },
				{ R.id.my_bianji, UserSettingActivity.class }, { R.id.my_icon, UserSettingActivity.class },
				{ R.id.main_my_shoucang, MyCollectActivity.class },
				{ R.id.main_my_fabu, com.aldarex.smartlife.fragment.MyReleaseFragment.class } };
		for (Object[] link : links) {
			// Each started intent is read right after its click with no looper run, so each link
			// must start its screen inside the click.
			tab.findViewById((Integer) link[0]).performClick();
			Intent next = AppHost.nextStarted();
			assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
		}
		tab.findViewById(R.id.main_my_canyu).performClick();
		// This link is checked by its type extra instead of its class.
		assertEquals("我参加的", AppHost.nextStarted().getStringExtra("type"));
	}

	@Test
	public void loggedOutMeTabSendsLinksToLogin() throws Exception {
		AppHost.installed(1);
		Activity tab = CommunityRows.start(MyActivity.class);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_unlogin).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.linear_islogin).getVisibility());
		// When signed out, the notices link goes to login.
		tab.findViewById(R.id.main_rela_tongzhi).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// The signed-out settings link still opens settings directly.
		tab.findViewById(R.id.my_setting1).performClick();
		assertEquals(SettingsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void noticesListAndOpenWhatTheyReferTo() throws Exception {
		AppHost.installed(1);
		// A neighbour joins my event, then comments on my announcement; my own comment leaves no notice.
		JSONObject me = CommunitySteps.manager("通知住户", 1);
		CommunitySteps.post(me, "/activity/add.json", "content", "通知活动");
		CommunitySteps.post(me, "/newAnnu.json", "content", "通知公告");
		Object eventId = CommunitySteps.row("activities", "title", "通知活动").get("id");
		Object annId = CommunitySteps.row("announcements", "title", "通知公告").get("id");
		JSONObject li = CommunityRows.user(1, "小李");
		CommunitySteps.post(li, "/activity/" + eventId + "/joinActivity.json", "contactName", "小李", "contactPhone", "13700000001");
		CommunitySteps.post(li, "/ann/" + annId + "/sendcomments.json", "content", "收到");
		// My own comment on my announcement must not add a notice, so the list holds exactly two.
		CommunitySteps.post(me, "/ann/" + annId + "/sendcomments.json", "content", "谢谢");
		// The notice rows are found by their content so their unread fields can be read after they
		// are opened.
		JSONObject event = CommunitySteps.row("notices", "content", "小李 报名了你的活动");
		JSONObject ann = CommunitySteps.row("notices", "content", "小李 评论了你的公告");
		Activity notices = CommunityRows.start(NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.mynotice_listView);
		assertTrue(AppHost.runUntil(() -> list.getAdapter().getCount() == 2, 15000));
		// Position 0 is the newest notice, the announcement comment, which was made after the
		// join.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("小李", ((TextView) newest.findViewById(R.id.notice_title)).getText().toString());
		assertEquals("小李 评论了你的公告", ((TextView) newest.findViewById(R.id.notice_text)).getText().toString());
		// notice_biaozhi is the mark that shows this notice is still unread.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.notice_biaozhi).getVisibility());

		// Position 1 is the older notice, about joining the event; it opens the event detail with
		// type "true".
		list.performItemClick(null, 1, 1);
		Intent next = AppHost.nextStarted();
		assertEquals(CommonActivityDetails.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(eventId), next.getStringExtra("id"));
		assertEquals("true", next.getStringExtra("type"));
		// Opening the notice sets its unread count to 0 on the backend, and the test polls because
		// that happens in the background.
		assertTrue(AppHost.runUntil(() -> event.optInt("unread") == 0, 15000));

		list.performItemClick(null, 0, 0);
		next = AppHost.nextStarted();
		assertEquals(AnnouDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(annId), next.getStringExtra("id"));
		assertTrue(AppHost.runUntil(() -> ann.optInt("unread") == 0, 15000));
	}

	@Test
	public void noNoticesShowsTheEmptyText() throws Exception {
		AppHost.installed(1);
		AppHost.signIn("无通知住户");
		Activity notices = CommunityRows.start(NoticeActivity.class);
		// With no notices for the user, the screen shows its empty-list text.
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(notices, "暂时还没有您的通知"), 15000));
	}
}
