package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldarex.smartlife.chat.ChatActivity;
import com.aldarex.smartlife.chat.SessionActivity;
import com.aldarex.smartlife.ui.MainCommunityActivity;
import com.aldarex.smartlife.ui.MainTabActivity;
import com.aldarex.smartlife.ui.MyActivity;
import com.dorrevex.im.AnIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import backend.Chat;

/** The community-chat dot on the home page, the message dots on the tabs and the me page. */
@RunWith(RobolectricTestRunner.class)
public class UnreadTest {

	@Test
	public void dotsFollowNewMessages() throws Exception {
		Backend b = AppHost.backend();
		Application app = RuntimeEnvironment.getApplication();
		AppHost.installed(4);
		String tag = Long.toString(System.nanoTime(), 36);
		JSONObject bob = AppHost.signIn("Bob" + tag);
		JSONObject alice = AppHost.signIn("Alice" + tag);
		AppHost.pref("PersionalInfo", "share_nickname", alice.getString("nickname"));
		AppHost.pref("PersionalInfo", "share_logoUrl", "");
		GroupChatTest.chatIds(alice, 4);
		AppHost.trackTasks();
		String topic;
		synchronized (b.store) {
			topic = Chat.topicId(b.store, 4);
		}
		List<String> bobGot = Collections.synchronizedList(new ArrayList<String>());
		AnIM peer = GroupChatTest.peer(app, bob, topic, bobGot);

		// The main tabs with the home and me pages, logged in.
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class)).setup();
		MainCommunityActivity home = (MainCommunityActivity) AppHost.start(new Intent(app, MainCommunityActivity.class));
		ActivityController<MyActivity> me = Robolectric.buildActivity(MyActivity.class,
				new Intent(app, MyActivity.class)).setup();
		View homeDot = home.findViewById(R.id.main_point);
		View tabDot = tabs.get().findViewById(R.id.main_point);
		TextView meDot = me.get().findViewById(R.id.sixin_point);
		assertEquals(View.GONE, homeDot.getVisibility());

		// Bob writes in the room; the room is loaded again when Alice opens her private messages.
		peer.sendMessageToTopic(topic, "有人吗" + tag, GroupChatTest.customData(bob));
		AppHost.runUntil(() -> false, 300);
		Robolectric.buildActivity(SessionActivity.class,
				new Intent(app, SessionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
		assertTrue(AppHost.runUntil(() -> homeDot.getVisibility() == View.VISIBLE, 20000));
		home.findViewById(R.id.community_tochat).performClick();
		assertEquals(View.GONE, homeDot.getVisibility());

		// Alice writes to Bob from his profile, then goes back to the tabs: nothing unread.
		Intent fromProfile = new Intent(app, ChatActivity.class).putExtra("imClientId", Chat.clientId(bob))
				.putExtra("realnames", "Bob" + tag).putExtra("logo", "");
		tabs.pause().stop();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, fromProfile).setup();
		((TextView) chat.get().findViewById(R.id.chat_et_id)).setText("在吗" + tag);
		chat.get().findViewById(R.id.chat_send).performClick();
		AppHost.runUntil(() -> false, 500);
		chat.pause().stop().destroy();
		tabs.restart().resume();
		assertEquals(View.GONE, tabDot.getVisibility());

		// Bob answers: the dots on the tabs and on the me page.
		peer.sendMessage(Collections.singleton(Chat.clientId(alice)), "好的" + tag, GroupChatTest.customData(bob));
		assertTrue(AppHost.runUntil(() -> tabDot.getVisibility() == View.VISIBLE, 10000));
		assertTrue(AppHost.runUntil(() -> meDot.getVisibility() == View.VISIBLE, 2000));
		assertEquals("1", meDot.getText().toString());

		// Reading the chat clears both.
		tabs.pause().stop();
		ActivityController<ChatActivity> read = Robolectric.buildActivity(ChatActivity.class, fromProfile).setup();
		assertTrue(AppHost.runUntil(() -> read.get().<android.widget.ListView>findViewById(R.id.lv_id).getCount() == 2, 10000));
		read.pause().stop().destroy();
		tabs.restart().resume();
		assertEquals(View.GONE, tabDot.getVisibility());
		me.pause().resume();
		assertEquals(View.GONE, meDot.getVisibility());
		peer.disconnect();
	}
}
