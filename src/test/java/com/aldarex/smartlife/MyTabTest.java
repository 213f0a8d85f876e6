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
		CommunityRows.newProcess();
	}

	@Test
	public void meTabShowsProfileBadgesAndOpensEachLink() throws Exception {
		int community = CommunityRows.community("我的花园");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("我的页住户");
		CommunityRows.manager(community, me);
		me.put("merchant", new JSONObject().put("state", "APPROVED"));
		CommunityRows.row("notices", new JSONObject().put("userId", me.get("id")).put("content", "小李 回复了你")
				.put("refType", "Activity").put("refId", 1).put("fromName", "小李").put("unread", 1));
		CommunityRows.row("orders", new JSONObject().put("supplierId", me.get("id")).put("state", "CUSTOMER_SUBMIT"));
		CommunityRows.row("orders", new JSONObject().put("customerId", me.get("id")).put("state", "OWNER_ACCEPT"));

		String code = "我的邀请码：S" + me.get("id");
		Activity tab = CommunityRows.start(MyActivity.class);
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(tab, "我的页住户") && CommunityRows.shows(tab, code)
				&& tab.findViewById(R.id.my_business_point).getVisibility() == View.VISIBLE, 15000));
		assertTrue(CommunityRows.shows(tab, "我的花园"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.main_my_xiaoquManager).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.main_my_business).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tongzhi_point).getVisibility());
		assertEquals("1", CommunityTest.text(tab, R.id.my_business_point));
		assertEquals("1", CommunityTest.text(tab, R.id.my_order_point));

		Object[][] links = { { R.id.my_setting, SettingsActivity.class }, { R.id.main_rela_sixin, SessionActivity.class },
				{ R.id.main_rela_tongzhi, NoticeActivity.class }, { R.id.main_my_xiaoqu, MyXiaoQuActivity.class },
				{ R.id.main_my_linju, MyNeighbor.class }, { R.id.main_my_xiaoquManager, CommunityStatisticsActivity.class },
				{ R.id.main_my_business, BusinessManagementActivity.class }, { R.id.main_my_order, MyOrderActivity.class },
				{ R.id.my_bianji, UserSettingActivity.class }, { R.id.my_icon, UserSettingActivity.class },
				{ R.id.main_my_shoucang, MyCollectActivity.class },
				{ R.id.main_my_fabu, com.aldarex.smartlife.fragment.MyReleaseFragment.class } };
		for (Object[] link : links) {
			tab.findViewById((Integer) link[0]).performClick();
			Intent next = AppHost.nextStarted();
			assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
		}
		tab.findViewById(R.id.main_my_canyu).performClick();
		assertEquals("我参加的", AppHost.nextStarted().getStringExtra("type"));
	}

	@Test
	public void loggedOutMeTabSendsLinksToLogin() throws Exception {
		AppHost.installed(1);
		Activity tab = CommunityRows.start(MyActivity.class);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_unlogin).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.linear_islogin).getVisibility());
		tab.findViewById(R.id.main_rela_tongzhi).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		tab.findViewById(R.id.my_setting1).performClick();
		assertEquals(SettingsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void noticesListAndOpenWhatTheyReferTo() throws Exception {
		AppHost.installed(1);
		JSONObject me = AppHost.signIn("通知住户");
		JSONObject event = CommunityRows.row("notices", new JSONObject().put("userId", me.get("id"))
				.put("content", "小李 报名了你的活动").put("refType", "Activity").put("refId", 501).put("fromName", "小李")
				.put("unread", 1));
		JSONObject ann = CommunityRows.row("notices", new JSONObject().put("userId", me.get("id"))
				.put("content", "物业 发布了新公告").put("refType", "Announcement").put("refId", 77).put("fromName", "物业")
				.put("unread", 1));
		Activity notices = CommunityRows.start(NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.mynotice_listView);
		assertTrue(AppHost.runUntil(() -> list.getAdapter().getCount() == 2, 15000));
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("物业", ((TextView) newest.findViewById(R.id.notice_title)).getText().toString());
		assertEquals("物业 发布了新公告", ((TextView) newest.findViewById(R.id.notice_text)).getText().toString());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.notice_biaozhi).getVisibility());

		list.performItemClick(null, 1, 1);
		Intent next = AppHost.nextStarted();
		assertEquals(CommonActivityDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("501", next.getStringExtra("id"));
		assertEquals("false", next.getStringExtra("type"));
		assertTrue(AppHost.runUntil(() -> event.optInt("unread") == 0, 15000));

		list.performItemClick(null, 0, 0);
		next = AppHost.nextStarted();
		assertEquals(AnnouDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("77", next.getStringExtra("id"));
		assertTrue(AppHost.runUntil(() -> ann.optInt("unread") == 0, 15000));
	}

	@Test
	public void noNoticesShowsTheEmptyText() throws Exception {
		AppHost.installed(1);
		AppHost.signIn("无通知住户");
		Activity notices = CommunityRows.start(NoticeActivity.class);
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(notices, "暂时还没有您的通知"), 15000));
	}
}
