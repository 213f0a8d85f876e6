/*
 * Tests another member's profile page, reached from an event detail. It seeds two members' events,
 * has one member join the other's event, adds a published service, and then follows the
 * organiser's avatar to the page. The page header, its three pager tabs and its message button are
 * checked. A second page, for a member who joined nothing, must show the empty joined tab.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.CommunitySteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.aldarex.smartlife.chat.ChatActivity;
import com.aldarex.smartlife.fragment.UserPersionActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {

	/** The organiser's page from an event: info, published and joined tabs, and a message opens chat. */
	@Test
	public void organiserPageAndMessage() throws Exception {
		AppHost.installed(1);
		JSONObject organiser = member("组织者壬");
		post(organiser, "/activity/add.json", "content", "插花课 壬");
		JSONObject other = member("发布者壬");
		post(other, "/activity/add.json", "content", "棋赛 壬");
		// The organiser joins the other member's event, so that event belongs on the organiser's
		// joined tab rather than the published one.
		post(organiser, "/activity/" + row("activities", "title", "棋赛 壬").get("id") + "/joinActivity.json",
				"contactName", "壬", "contactPhone", "1390000");
		member("访客壬");
		ServiceRows.service(organiser, 1, 1, "插花服务 壬", "PUBLISHED");
		Activity detail = EventTest.openFromList("插花课 壬");
		detail.findViewById(R.id.common_detail_userLogo).performClick();
		Intent open = started(detail, UserPersionActivity.class);
		assertEquals(String.valueOf(organiser.get("id")), open.getStringExtra("id"));
		assertEquals("other", open.getStringExtra("type"));
		Activity page = AppHost.start(open);
		TextView name = (TextView) page.findViewById(R.id.my_name);
		assertTrue(AppHost.runUntil(() -> "组织者壬".equals(name.getText().toString()), 5000));
		assertEquals("阳光花园", ((TextView) page.findViewById(R.id.my_address)).getText().toString());
		assertEquals("TA的邀请码：S" + organiser.get("id"), ((TextView) page.findViewById(R.id.myinviteCode)).getText().toString());
		// For each tab, listWith is given the title expected there and a title from another tab.
		// Tab 0 holds the organiser's own event, tab 1 the joined one, and tab 2 the published
		// service.
		assertTrue(AppHost.runUntil(() -> listWith(page, "插花课 壬", "棋赛 壬") != null, 5000));
		((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
		assertTrue(AppHost.runUntil(() -> listWith(page, "棋赛 壬", "插花课 壬") != null, 5000));
		((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2);
		assertTrue(AppHost.runUntil(() -> listWith(page, "插花服务 壬", "棋赛 壬") != null, 5000));

		page.findViewById(R.id.send_message).performClick();
		Intent chat = started(page, ChatActivity.class);
		assertEquals(backend.Chat.clientId(organiser), chat.getStringExtra("imClientId"));
		// Reading the name through getCharSequenceExtra and String.valueOf works whether the extra
		// was put as a String or another CharSequence.
		assertEquals("组织者壬", String.valueOf(chat.getCharSequenceExtra("realnames")));

		// A neighbour who joined no event: the joined tab says so to the signed-in member.
		Activity otherPage = AppHost.start(new Intent(open).putExtra("id", String.valueOf(other.get("id"))));
		((ViewPager) otherPage.findViewById(R.id.pager)).setCurrentItem(1);
		assertTrue(AppHost.runUntil(() -> AppHost.texts(otherPage).contains("还没有参加活动~"), 5000));
		// let the tabs' last replies arrive here rather than in the next test's screens
		AppHost.runUntil(() -> false, 1500);
	}
}
