package com.aldarex.smartlife;

import static com.aldarex.smartlife.CommunitySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Opens WeChat from the share popup and hands its answer back to the screen; returns the request. */
	static Intent weChat(Activity screen, int row) throws Exception {
		clickInPopup(row);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(WXEntryActivity.class.getName(), request.getComponent().getClassName());
		Activity wx = AppHost.start(request);
		assertTrue(wx.isFinishing());
		EventTest.answer(screen, request, wx);
		AppHost.runUntil(() -> false, 200);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		return request;
	}

	/** An announcement shared to WeChat friends and moments, with its text and link. */
	@Test
	public void shareAnnouncementToWeChat() throws Exception {
		AppHost.installed(4);
		JSONObject manager = manager("经理辛", 4);
		post(manager, "/newAnnu.json", "content", "春节联欢 辛");
		Object id = row("announcements", "title", "春节联欢 辛").get("id");
		member("住户辛");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AnnouDetailActivity.class).putExtra("id", String.valueOf(id));
		Activity detail = AppHost.start(open);
		TextView intro = (TextView) detail.findViewById(R.id.common_activitydetail_Introduction);
		assertTrue(AppHost.runUntil(() -> intro.getText().toString().contains("春节联欢"), 5000));
		detail.findViewById(R.id.common_detail_share).performClick();
		Intent friends = weChat(detail, R.id.share_toWeixin);
		assertEquals("weixin", friends.getStringExtra("action"));
		String[] parts = friends.getStringExtra("content").split("&nbsb");
		assertEquals("春节联欢 辛", parts[1]);
		assertEquals(string(R.string.net_head_ann) + "/" + id, parts[2]);
		detail.findViewById(R.id.common_detail_share).performClick();
		assertEquals("pengyou", weChat(detail, R.id.share_toPengyouquan).getStringExtra("action"));
	}

	/** An announcement with a picture shared to the bound Weibo account: its text and the picture's URL. */
	@Test
	public void shareAnnouncementWithPictureToWeibo() throws Exception {
		AppHost.installed(4);
		post(manager("经理韦", 4), "/newAnnu.json", "content", "植树活动 韦");
		JSONObject stored = row("announcements", "title", "植树活动 韦");
		String picture = string(R.string.net_head) + "/files/1.jpg";
		stored.put("images", new JSONArray().put(picture));
		AppHost.pref("app_public", "weibo_bind_state", true);
		AppHost.pref("app_public", "weibo_token", "微博令牌韦");
		Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AnnouDetailActivity.class)
				.putExtra("id", String.valueOf(stored.get("id"))));
		TextView intro = (TextView) detail.findViewById(R.id.common_activitydetail_Introduction);
		assertTrue(AppHost.runUntil(() -> intro.getText().toString().contains("植树活动"), 5000));
		detail.findViewById(R.id.common_detail_share).performClick();
		clickInPopup(R.id.share_toWeibo);
		assertTrue(AppHost.runUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		JSONObject status = row("weiboPosts", "access_token", "微博令牌韦");
		assertTrue(status.getString("status").contains("植树活动 韦"));
		assertEquals(picture, status.getString("url"));
	}

	/** A service shared to Weibo with no bound account signs in with the app's key, then posts. */
	@Test
	public void shareServiceToWeiboSignsInWithTheAppKey() throws Exception {
		int community = ServiceRows.community("微博小区");
		JSONObject service = ServiceRows.service(ServiceRows.user("宋师傅", "13711190001"), community, 1, "宋师傅开锁",
				"PUBLISHED", ServiceRows.item(1, "开锁", "50", "元/次", null));
		AppHost.installed(community);
		AppHost.signIn("顾客小宋");
		AppHost.pref("app_public", "weibo_bind_state", false);
		Activity detail = ServiceDetailTest.detail(service);
		detail.findViewById(R.id.business_service_detail_more).performClick();
		clickInPopup(R.id.popwindw_share);
		clickInPopup(R.id.share_toWeibo);
		assertTrue(AppHost.runUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		JSONArray posts = AppHost.backend().store.table("weiboPosts");
		JSONObject status = posts.getJSONObject(posts.length() - 1);
		assertTrue(status.getString("status").contains("宋师傅开锁"));
		assertTrue(status.getString("access_token").startsWith("local-YOUR_WEIBO_APP_KEY-"));
	}

	/** An event shared from the manager menu to QQ and WeChat. */
	@Test
	public void shareEventToQqAndWeChat() throws Exception {
		AppHost.installed(4);
		JSONObject organiser = member("组织者辛");
		post(organiser, "/activity/add.json", "content", "登山 辛");
		Activity detail = EventTest.openFromList("登山 辛");
		detail.findViewById(R.id.common_detail_more).performClick();
		clickInPopup(R.id.popwindw_share);
		clickInPopup(R.id.share_toQQ);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.common_detail_more).performClick();
		clickInPopup(R.id.popwindw_share);
		String[] parts = weChat(detail, R.id.share_toWeixin).getStringExtra("content").split("&nbsb");
		assertEquals("登山 辛", parts[1]);
	}
}
