/*
 * Drives the app's push path end to end. Each test signs a user in through launchedSignedIn, which
 * waits until the launch has registered an enabled device row in the backend store. Rows then land
 * in the store's pushes table, either from queue and queuePayload or from the backend when a
 * neighbour posts, and the test waits for the notifications the app shows. Those are read back
 * through Robolectric's NotificationManager shadow: alerts inflates each content view for its
 * text, and tap fires the content intent of the one showing a given text.
 * GroupChatTest.assertOpened then checks the screen that intent started. Every direct access to
 * b.store here holds the store's monitor.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldarex.smartlife.app.LoadingActivity;
import com.aldarex.smartlife.chat.ChatActivity;
import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.ui.BusinessManagementActivity;
import com.aldarex.smartlife.ui.BusinessServiceDetail;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.ui.MainTabActivity;
import com.aldarex.smartlife.ui.MyOrderActivity;
import com.aldarex.smartlife.ui.SettingsActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import backend.Backend;
import backend.Chat;

import com.dorrevex.im.AnIM;

/** Push registration, notices the backend queues for orders, posts and chats, the notification and its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void noticesArriveAndOpenTheirScreens() throws Exception {
		JSONObject user = launchedSignedIn();
		Activity tabs = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		// Queued straight into the pushes table; refType picks the screen that tapping opens, and
		// refId is passed on as the extra checked below.
		queue(user, "Order.CUSTOMER_SUBMIT", "NO-1", "您有新订单");
		queue(user, "Order.OWNER_ACCEPT", "NO-2", "商家已接单");
		// A neighbour publishes an announcement and an event, and puts a service on sale.
		JSONObject li = CommunityRows.user(1, "推送小李");
		// li manages community 1, the community launchedSignedIn installed, so what li posts is
		// pushed to the signed-in user with li's nickname in front of the text.
		CommunityRows.manager(1, li);
		CommunitySteps.post(li, "/newAnnu.json", "content", "小区停水通知");
		CommunitySteps.post(li, "/newAnnu.json", "content", "小区停电通知");
		CommunitySteps.post(li, "/activity/add.json", "content", "周末义卖");
		// The service starts UNPUBLISHED, so only the onsale call below puts it on sale and brings
		// the new-service notice.
		JSONObject shop = ServiceRows.service(li, 1, 1, "小李家政", "UNPUBLISHED", ServiceRows.item(1, "保洁", "50", "元/次", null));
		CommunitySteps.post(li, "/business/" + shop.get("id") + "/onsale.json");
		ShadowNotificationManager notifications = notifications();
		// Six notices are expected: two queued orders, two announcements, one event and one
		// service going on sale.
		assertTrue(AppHost.runUntil(() -> notifications.size() == 6, 10000));
		// Compared as a set, because alerts drops repeated texts, so the size check above is what
		// counts the notifications.
		assertEquals(Set.of("您有新订单", "商家已接单", "推送小李：小区停水通知", "推送小李：小区停电通知", "推送小李：周末义卖",
				"新服务上架：小李家政"),
				alerts());
		// A received notice also sets the nocie preference and shows main_point on the tab screen;
		// pref defaults to false, so a missing key fails here.
		assertTrue(pref("nocie"));
		assertEquals(android.view.View.VISIBLE, tabs.findViewById(R.id.main_point).getVisibility());

		// Order notices open different screens by refType: the customer-submit one opens
		// BusinessManagementActivity and the owner-accept one opens MyOrderActivity, each with the
		// queued number.
		tap("您有新订单");
		GroupChatTest.assertOpened(BusinessManagementActivity.class, "number", "NO-1", "title", "您有新订单");
		tap("商家已接单");
		GroupChatTest.assertOpened(MyOrderActivity.class, "number", "NO-2");
		tap("推送小李：小区停水通知");
		// The announcement's id is looked up by title, since the backend assigned it when li
		// posted.
		GroupChatTest.assertOpened(AnnouDetailActivity.class, "id",
				String.valueOf(CommunitySteps.row("announcements", "title", "小区停水通知").get("id")));
		tap("推送小李：周末义卖");
		GroupChatTest.assertOpened(CommonActivityDetails.class, "id",
				String.valueOf(CommunitySteps.row("activities", "title", "周末义卖").get("id")), "type", "false");
		tap("新服务上架：小李家政");
		GroupChatTest.assertOpened(BusinessServiceDetail.class, "id", String.valueOf(shop.get("id")));
	}

	@Test
	public void privateMessageWhileAwayIsPushed() throws Exception {
		JSONObject alice = launchedSignedIn();
		Backend b = AppHost.backend();
		Application app = RuntimeEnvironment.getApplication();
		JSONObject bob = CommunityRows.user(1, "Bob" + alice.get("id"));
		String aliceId = Chat.clientId(alice);
		GroupChatTest.chatIds(alice, 1);
		// A private chat with Bob binds the app's IM client to its push device.
		AppHost.start(new Intent(app, ChatActivity.class).putExtra("imClientId", Chat.clientId(bob))
				.putExtra("realnames", "Bob").putExtra("logo", ""));
		// Both keys must exist before going on, imSession for Alice's IM session and imPush for
		// the device the chat bound, so the backend has a push target once the session is gone.
		assertTrue(AppHost.runUntil(() -> b.store.get("imSession:" + aliceId) != null
				&& b.store.get("imPush:" + aliceId) != null, 10000));

		// Alice's phone loses its connection; Bob writes to her.
		synchronized (b.store) {
			// With the session cleared, Bob's message can only reach Alice as a push.
			b.store.set("imSession:" + aliceId, null);
		}
		// A second IM client, connected as Bob, sends the message from outside the app.
		AnIM peer = new AnIM(app, "key");
		peer.connect(Chat.clientId(bob));
		peer.sendMessage(Collections.singleton(aliceId), "在吗", GroupChatTest.customData(bob));
		// A private-chat notice shows the sender's nickname, a full-width colon, then the message.
		assertTrue(AppHost.runUntil(() -> alerts().contains(bob.optString("nickname") + "：在吗"), 10000));
		tap(bob.getString("nickname") + "：在吗");
		GroupChatTest.assertOpened(LoadingActivity.class);
		peer.disconnect();
	}

	@Test
	public void noticeWithoutTypeAndPushOff() throws Exception {
		JSONObject user = launchedSignedIn();
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = notifications();
		// A notice with no type, or with no android part, still shows and opens the app.
		queuePayload(user, new JSONObject().put("android", new JSONObject().put("alert", "欢迎入住")));
		// This payload has no android part, so the app falls back to its own default text, the
		// second expected alert.
		queuePayload(user, new JSONObject().put("refType", "Announcement").put("refId", "5"));
		assertTrue(AppHost.runUntil(() -> notifications.size() == 2, 10000));
		assertEquals(Set.of("欢迎入住", "您有新通知，点击查看"), alerts());
		tap("欢迎入住");
		GroupChatTest.assertOpened(LoadingActivity.class);
		tap("您有新通知，点击查看");
		GroupChatTest.assertOpened(LoadingActivity.class);

		// Push off in settings: nothing arrives, not even after it is turned on again.
		Activity settings = AppHost.start(new Intent(app, SettingsActivity.class));
		CheckBox push = settings.findViewById(R.id.settings_checkbox);
		assertTrue(push.isChecked());
		push.performClick();
		Backend b = AppHost.backend();
		// share_anid is the device id the launch saved; its pushDevices row carries the enabled
		// flag the checkbox toggles.
		String anid = PreferenceHelper.getInstance().getString(app, "PersionalInfo", "share_anid", null);
		assertTrue(AppHost.runUntil(() -> !device(b, anid).optBoolean("enabled"), 5000));
		queue(user, "Announcement", "78", "停电通知");
		// The condition is never true, so this just runs the app for 1.5 s, giving a notice time
		// to arrive if push were still on.
		AppHost.runUntil(() -> false, 1500);
		assertEquals(2, notifications.size());
		push.performClick();
		assertTrue(AppHost.runUntil(() -> device(b, anid).optBoolean("enabled"), 5000));
		queue(user, "Announcement", "79", "恢复供电");
		// 3, not 4: the notice for 78, queued while push was off, is not delivered after push
		// comes back on; only 79 arrives.
		assertTrue(AppHost.runUntil(() -> notifications.size() == 3, 10000));
		assertTrue(alerts().contains("恢复供电"));
	}

	/**
	 * A signed-in user launches the app: the launch registers the device for push. The login's
	 * net_notice_regist has bound the device id to the user's row.
	 */
	static JSONObject launchedSignedIn() throws Exception {
		Backend b = AppHost.backend();
		Application app = RuntimeEnvironment.getApplication();
		AppHost.installed(1);
		// The base-36 nanoTime suffix gives each sign-in a distinct name.
		JSONObject user = AppHost.signIn("Push" + Long.toString(System.nanoTime(), 36));
		AppHost.trackTasks();
		AppHost.launch();
		// The launch registers the device: first share_anid appears in preferences (within 20 s),
		// then its pushDevices row must exist and be enabled.
		assertTrue(AppHost.runUntil(() -> PreferenceHelper.getInstance().getString(app, "PersionalInfo",
				"share_anid", null) != null, 20000));
		String anid = PreferenceHelper.getInstance().getString(app, "PersionalInfo", "share_anid", null);
		assertTrue(AppHost.runUntil(() -> device(b, anid) != null && device(b, anid).optBoolean("enabled"), 5000));
		synchronized (b.store) {
			// The anid is recorded on the user object under the store's lock, like every other
			// store access here.
			user.put("anid", anid);
		}
		return user;
	}

	static JSONObject device(Backend b, String anid) {
		synchronized (b.store) {
			try {
				return b.store.find("pushDevices", "anid", anid);
			} catch (Exception e) {
				// find's checked exception is wrapped, so callers such as the runUntil conditions
				// above need no try block.
				throw new IllegalStateException(e);
			}
		}
	}

	static void queue(JSONObject user, String type, String id, String alert) throws Exception {
		// The android part carries the alert and its display settings; refType and refId sit
		// beside it at the top level.
		queuePayload(user, new JSONObject().put("android", new JSONObject().put("alert", alert).put("title", "智慧生活")
				.put("sound", "default").put("vibrate", true).put("icon", "logo").put("badge", 1))
				.put("refType", type).put("refId", id));
	}

	static void queuePayload(JSONObject user, JSONObject payload) throws Exception {
		Backend b = AppHost.backend();
		synchronized (b.store) {
			// The payload is stored as a JSON string in a pushes row keyed by the user's id.
			b.store.insert("pushes", new JSONObject().put("userId", user.get("id")).put("payload", payload.toString()));
		}
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The texts that the notifications show (their notify_view). */
	static Set<String> alerts() {
		Set<String> alerts = new HashSet<String>();
		for (Notification n : notifications().getAllNotifications()) {
			// A Set, so two notifications with the same text count once.
			alerts.add(alert(n));
		}
		return alerts;
	}

	static String alert(Notification n) {
		Application app = RuntimeEnvironment.getApplication();
		// The RemoteViews are inflated into a throwaway FrameLayout and notify_text is read from
		// the result.
		return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notify_text))
				.getText().toString();
	}

	/** Taps the notification that shows the text. */
	static void tap(String text) throws Exception {
		for (Notification n : notifications().getAllNotifications()) {
			if (alert(n).equals(text)) {
				// Every notification with that text is sent, not only the first; with no match
				// nothing happens and the following assertOpened fails.
				n.contentIntent.send();
			}
		}
	}

	static boolean pref(String key) {
		Application app = RuntimeEnvironment.getApplication();
		return PreferenceHelper.getInstance().getBoolean(app, "PersionalInfo", key, false);
	}
}
