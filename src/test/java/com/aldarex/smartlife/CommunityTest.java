/*
 * Robolectric tests for the community page (CommunityManager), the manager application form and
 * the manager statistics screen. Before each test CommunityRows.newProcess runs; community, user,
 * manager and row then put the data into the backend, and start opens a screen. Screens fill in
 * from asynchronous replies, so each test waits with AppHost.runUntil on a text that only the
 * loaded reply sets. Several waits exist only so that one screen's reply is taken before the next
 * screen starts, as the code's own comments explain.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.ui.CommunityManager;
import com.aldarex.smartlife.ui.CommunityStatisticsActivity;
import com.aldarex.smartlife.ui.LocatingCommunityActivity;
import com.aldarex.smartlife.ui.LoginActivity;
import com.aldarex.smartlife.ui.ManagerApplyActivity;

/** Jobs 3, 4 and 5: the community page, applying to be its manager, the manager's statistics. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	@Before
	public void newProcess() {
		CommunityRows.newProcess();
	}

	@Test
	public void communityPageShowsCountsAndManagerAndSwitchesCommunity() throws Exception {
		// Each test makes its own community by name, so counts on the page cover only this test's
		// rows.
		int community = CommunityRows.community("经理花园");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("经理花园住户");
		JSONObject li = CommunityRows.user(community, "经理人小李");
		// The community now has a manager, so the page must show the manager block and hide the
		// other one.
		CommunityRows.manager(community, li);
		// One announcement and two activities, which the counts below must show as 1 and 2.
		CommunityRows.row("announcements", new JSONObject().put("communityId", community).put("title", "通知")
				.put("userId", li.get("id")));
		for (String title : new String[] { "跳蚤市场", "广场舞" }) {
			CommunityRows.row("activities", new JSONObject().put("communityId", community).put("title", title)
					.put("userId", me.get("id")));
		}
		Activity page = CommunityRows.start(CommunityManager.class);
		// The manager's name appears only after the page's reply, so this is the wait before any
		// count is read.
		assertTrue(AppHost.runUntil(() -> CommunityRows.shows(page, "经理人小李"), 15000));
		assertEquals("经理花园", text(page, R.id.manager_community));
		assertEquals("2", text(page, R.id.manager_comNum));
		assertEquals("5", text(page, R.id.manager_zhishu));
		assertEquals("1", text(page, R.id.manager_gonggaoNum));
		assertEquals("2", text(page, R.id.manager_huodongNum));
		// With a manager set, manager_manager shows and manmager_is is hidden; the application
		// test expects the opposite without one.
		assertEquals(View.VISIBLE, page.findViewById(R.id.manager_manager).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.manmager_is).getVisibility());

		// Tapping the manager opens that user's profile, with the manager's id and the other-user
		// mode.
		page.findViewById(R.id.manager_rlayout).performClick();
		Intent profile = AppHost.nextStarted();
		assertEquals(UserPersionActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(li.get("id")), profile.getStringExtra("id"));
		assertEquals("other", profile.getStringExtra("type"));

		// The introduction popup dims the window to 0.7 while it shows; its close button must
		// bring it back to 1.
		page.findViewById(R.id.manager_liaojie).performClick();
		PopupWindow intro = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(intro.isShowing());
		assertEquals(0.7f, page.getWindow().getAttributes().alpha, 0.001);
		intro.getContentView().findViewById(R.id.manager_close).performClick();
		assertFalse(intro.isShowing());
		assertEquals(1f, page.getWindow().getAttributes().alpha, 0.001);
		// Back closes it as well, and the page is no longer dimmed.
		page.findViewById(R.id.manager_liaojie).performClick();
		// Back dismisses the popup without its close button, so full opacity here depends on the
		// popup's dismiss listener.
		CommunitySteps.backOnPopup();
		assertEquals(1f, page.getWindow().getAttributes().alpha, 0.001);

		// Choosing another community opens the locating screen with from set to false and finishes
		// this page.
		page.findViewById(R.id.manager_choosecommunity).performClick();
		Intent choose = AppHost.nextStarted();
		assertEquals(LocatingCommunityActivity.class.getName(), choose.getComponent().getClassName());
		assertFalse(choose.getBooleanExtra("from", true));
		assertTrue(page.isFinishing());
	}

	@Test
	public void managerApplicationIsStoredAndShownAsApplied() throws Exception {
		int community = CommunityRows.community("申请花园");
		AppHost.installed(community);
		Activity loggedOut = CommunityRows.start(CommunityManager.class);
		// "0" announcements is what the loaded reply sets here, so it marks the reply as arrived.
		assertTrue(AppHost.runUntil(() -> "0".equals(text(loggedOut, R.id.manager_gonggaoNum)), 15000));
		// With no manager yet, manmager_is is visible.
		assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.manmager_is).getVisibility());
		// Applying while logged out goes to the login screen instead of the form.
		loggedOut.findViewById(R.id.manager_shenqingRela).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

		JSONObject me = AppHost.signIn("申请人");
		Activity page = CommunityRows.start(CommunityManager.class);
		// the page's own reply arrives before the form's (the app shares one reply listener)
		assertTrue(AppHost.runUntil(() -> "0".equals(text(page, R.id.manager_gonggaoNum)), 15000));
		// Once signed in, the same click opens the application form.
		page.findViewById(R.id.manager_shenqingRela).performClick();
		Intent next = AppHost.nextStarted();
		assertEquals(ManagerApplyActivity.class.getName(), next.getComponent().getClassName());

		Activity apply = AppHost.start(next);
		// The form shows the current community's name.
		assertEquals("申请花园", text(apply, R.id.manager_community));
		View ok = apply.findViewById(R.id.apply_ok);
		// The submit button stays disabled until address, name and phone are all filled.
		assertFalse(ok.isEnabled());
		fill(apply, "申请花园3号楼201", "张三", "13812345678");
		assertTrue(ok.isEnabled());
		ok.performClick();
		assertTrue(AppHost.runUntil(apply::isFinishing, 15000));
		// A successful application shows its toast, finishes the form and stores a row with the
		// three fields and the community id.
		assertTrue(ShadowToast.showedToast("申请成功，请等待我们的审核"));
		JSONObject row = CommunityRows.store().find("managerApplications", "userId", me.get("id"));
		assertEquals("张三", row.getString("realName"));
		assertEquals("申请花园3号楼201", row.getString("address"));
		assertEquals("13812345678", row.getString("mobile"));
		assertEquals(community, row.getInt("communityId"));

		// Read at once after start, with no wait for a reply: the button already shows the applied
		// label.
		Activity again = CommunityRows.start(CommunityManager.class);
		assertEquals("已申请", text(again, R.id.manager_shenqingText));
		// A second click starts nothing and shows the already-applied toast.
		again.findViewById(R.id.manager_shenqingRela).performClick();
		assertNull(AppHost.nextStarted());
		assertTrue(ShadowToast.showedToast("您已经申请过了"));
		// its reply arrives here rather than in the next test's screens (the app shares one reply listener)
		assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
	}

	@Test
	public void applicationChecksThePhoneAndTheBackendsAnswers() throws Exception {
		int community = CommunityRows.community("有经理花园");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("迟来的申请人");
		Activity apply = CommunityRows.start(ManagerApplyActivity.class);
		// A number starting with 12 is refused by the form itself: the toast is checked right
		// after the click, with no wait.
		fill(apply, "1号楼", "李四", "12345678901");
		apply.findViewById(R.id.apply_ok).performClick();
		assertTrue(ShadowToast.showedToast("请填写正确的手机号码"));
		// A name of spaces only keeps the button disabled, so blank text counts as empty.
		fill(apply, "1号楼", "   ", "13912345678");
		assertFalse(apply.findViewById(R.id.apply_ok).isEnabled());

		// The community got a manager meanwhile: the backend refuses and the form stays.
		CommunityRows.manager(community, CommunityRows.user(community, "先到的经理"));
		fill(apply, "1号楼", "李四", "13912345678");
		apply.findViewById(R.id.apply_ok).performClick();
		// The refusal shows its toast, keeps the form open and stores no application.
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("很抱歉，该小区已有了社区经理人选"), 15000));
		assertFalse(apply.isFinishing());
		assertNull(CommunityRows.store().find("managerApplications", "userId", me.get("id")));

		// Applying twice (from another device): the backend answers that it has the application.
		int other = CommunityRows.community("二次申请花园");
		AppHost.installed(other);
		AppHost.signIn("二次申请人");
		// The same user applies from two fresh forms; both finish, and the second answer shows the
		// already-applied toast.
		for (int i = 0; i < 2; i++) {
			Activity form = CommunityRows.start(ManagerApplyActivity.class);
			fill(form, "2号楼", "王五", "15012345678");
			form.findViewById(R.id.apply_ok).performClick();
			assertTrue(AppHost.runUntil(form::isFinishing, 15000));
		}
		assertTrue(ShadowToast.showedToast("很抱歉，您已经申请过了"));
	}

	@Test
	public void managerStatisticsCountWhatTheInvitationsBrought() throws Exception {
		int community = CommunityRows.community("统计花园");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("统计经理");
		// The signed-in user manages this community, so the statistics are about it.
		CommunityRows.manager(community, me);
		CommunityRows.row("announcements", new JSONObject().put("communityId", community).put("title", "公告")
				.put("userId", me.get("id")));
		// Both new users get the manager as inviter; the first also owns the published service
		// counted under tongji_weishangTotal.
		JSONObject zhao = CommunityRows.user(community, "被邀请的商家");
		zhao.put("inviter", me.get("id"));
		CommunityRows.user(community, "被邀请的邻居").put("inviter", me.get("id"));
		JSONObject shop = CommunityRows.row("services", new JSONObject().put("communityId", community)
				.put("ownerId", zhao.get("id")).put("name", "小赵烘焙").put("state", "PUBLISHED"));
		// Two confirmed orders of the invited user's shop: one with no creation time, and one
		// created eight days back.
		long now = System.currentTimeMillis();
		CommunityRows.row("orders", new JSONObject().put("businessId", shop.get("id")).put("amount", 30.5)
				.put("state", "CUSTOMER_CONFIRM"));
		CommunityRows.row("orders", new JSONObject().put("businessId", shop.get("id")).put("amount", 20)
				.put("state", "CUSTOMER_CONFIRM").put("createTime", now - 8L * 24 * 3600 * 1000));

		Activity stats = CommunityRows.start(CommunityStatisticsActivity.class);
		// The user total showing 2 marks the reply as loaded before the other figures are read.
		assertTrue(AppHost.runUntil(() -> "2".equals(text(stats, R.id.tongji_userTotal)), 15000));
		assertEquals("1", text(stats, R.id.tongji_gonggaoTotal));
		assertEquals("0", text(stats, R.id.tongji_huodongTotal));
		assertEquals("1", text(stats, R.id.tongji_weishangTotal));
		assertEquals("1", text(stats, R.id.tongji_yaoqing_benzhou));
		assertEquals("0", text(stats, R.id.tongji_yaoqing_shangzhou));
		// Both orders count in the total, and the test expects the undated one under this week and
		// the eight-day-old one under last week.
		assertEquals("2", text(stats, R.id.tongji_orderTotal));
		assertEquals("1", text(stats, R.id.tongji_dingdan_benzhou));
		assertEquals("1", text(stats, R.id.tongji_dingdan_shangzhou));
		// 30.5 plus 20 gives 50.50; every amount is shown with two decimals, so 20 becomes 20.00.
		assertEquals("50.50", text(stats, R.id.tongji_moneyTotal));
		assertEquals("30.50", text(stats, R.id.tongji_jiaoyie_benzhou));
		assertEquals("20.00", text(stats, R.id.tongji_jiaoyie_shangzhou));
	}

	@Test
	public void aScreenOpenedWithoutAnyCredentialLeavesTheSharedClientWorking() throws Exception {
		// No cookie file and no login (the cookie lost with its storage): no credential header.
		Activity bare = CommunityRows.start(CommunityStatisticsActivity.class);
		// The screen opens even with no credential at all.
		assertNotNull(bare);
		// its reply arrives before the next screen's (the app shares one reply listener)
		assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
		// After the bare screen's reply, a normal page must still load: the single announcement
		// shows as 1.
		int community = CommunityRows.community("凭证花园");
		CommunityRows.row("announcements", new JSONObject().put("communityId", community).put("title", "公告"));
		AppHost.installed(community);
		Activity page = CommunityRows.start(CommunityManager.class);
		assertTrue(AppHost.runUntil(() -> "1".equals(text(page, R.id.manager_gonggaoNum)), 15000));
	}

	/**
	 * Sets all three fields every time, so each call replaces what an earlier call typed.
	 */
	private static void fill(Activity apply, String address, String name, String phone) {
		((EditText) apply.findViewById(R.id.apply_address)).setText(address);
		((EditText) apply.findViewById(R.id.apply_name)).setText(name);
		((EditText) apply.findViewById(R.id.apply_phone)).setText(phone);
	}

	/**
	 * Reads a TextView's text as a String for comparing.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
