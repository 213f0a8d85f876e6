/*
 * Drives one user through the community group chat against the in-process backend, with a second
 * AnIM client standing in for another member on the same topic. The first test seeds the topic and
 * the backend tables through the shared store, opens the chat from the home page and checks the
 * rows, time lines, input, emoji, pictures and the screens each row opens. What Alice sends is
 * checked twice: in the peer's callback list and in the store's imMessages table. The second test
 * shows the chat locking its send and picture controls when the stored login is refused; the
 * static helpers build the peer, its custom data, test images and list rows.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldarex.smartlife.chat.ChatActivity;
import com.aldarex.smartlife.chat.ChatMessage;
import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.ui.ImageItemActivity;
import com.aldarex.smartlife.ui.MainCommunityActivity;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.callback.AnIMCallbackAdapter;
import com.dorrevex.im.callback.AnIMTopicBinaryCallbackData;
import com.dorrevex.im.callback.AnIMTopicMessageCallbackData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Chat;

/** The community group chat, opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	@Test
	public void communityChat() throws Exception {
		// Every read or write of b.store is wrapped in synchronized (b.store), because the backend
		// and the peer's callbacks reach the same store from other threads.
		Backend b = AppHost.backend();
		Application app = RuntimeEnvironment.getApplication();
		// The nanoTime in base 36 makes every name and message unique to this run, so finds by
		// text cannot hit rows left by another test.
		String tag = Long.toString(System.nanoTime(), 36);
		int community = CommunityRows.community("聊天花园" + tag);
		AppHost.installed(community);
		JSONObject bob = AppHost.signIn("Bob" + tag);
		JSONObject alice = AppHost.signIn("Alice" + tag);
		AppHost.pref("PersionalInfo", "share_nickname", alice.getString("nickname"));
		AppHost.pref("PersionalInfo", "share_logoUrl", "");
		AppHost.trackTasks();

		// Bob is in the room on another device: a message ten minutes ago, then an event and an
		// announcement that the backend posts as cards when he publishes them.
		String topic;
		synchronized (b.store) {
			topic = Chat.topicId(b.store, community);
		}
		// A synchronized list, because the peer's callbacks add to it off the test thread while
		// the test polls it.
		List<String> peerGot = Collections.synchronizedList(new ArrayList<String>());
		AnIM peer = peer(app, bob, topic, peerGot);
		peer.sendMessageToTopic(topic, "早上好" + tag, customData(bob));
		// The condition never holds, so this call only lets 300 ms pass for the greeting to reach
		// the store.
		AppHost.runUntil(() -> false, 300);
		synchronized (b.store) {
			JSONObject early = b.store.find("imMessages", "message", "早上好" + tag);
			// Moving the greeting back 10 × 60000 = 600000 ms puts a ten-minute gap before the
			// cards, which is what makes row 1 get its own time line below.
			early.put("timestamp", early.getLong("timestamp") - 10 * 60000);
		}
		CommunityRows.manager(community, bob);
		CommunitySteps.post(bob, "/activity/add.json", "content", "篮球赛" + tag);
		CommunitySteps.post(bob, "/newAnnu.json", "content", "停水通知" + tag);
		Object eventId = CommunitySteps.row("activities", "title", "篮球赛" + tag).get("id");
		Object annId = CommunitySteps.row("announcements", "title", "停水通知" + tag).get("id");

		// From the home page, logged in.
		Activity home = AppHost.start(new Intent(app, MainCommunityActivity.class));
		// Drains the intents already started during the home's setup, so the next nextStarted() is
		// the one the chat button fires.
		while (AppHost.nextStarted() != null) {
		}
		home.findViewById(R.id.community_tochat).performClick();
		Intent open = AppHost.nextStarted();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		// The chat is opened with no extras; it must find its topic from the signed-in state
		// alone.
		assertEquals(null, open.getExtras());
		ChatActivity chat = (ChatActivity) AppHost.start(open);
		ListView list = chat.findViewById(R.id.lv_id);
		// Three rows: Bob's greeting, the event card and the announcement card, loaded as history.
		assertTrue(AppHost.runUntil(() -> list.getCount() == 3, 20000));
		// subList skips each row's first text and keeps only the name and message (or card label
		// and title).
		assertEquals(List.of("Bob" + tag, "早上好" + tag), AppHost.texts(row(list, 0)).subList(1, 3));
		assertEquals(List.of("Bob" + tag, "发布了一个活动", "篮球赛" + tag), AppHost.texts(row(list, 1)).subList(1, 4));
		assertEquals(List.of("Bob" + tag, "发布了一个公告", "停水通知" + tag), AppHost.texts(row(list, 2)));
		// A time line over the first message and wherever two minutes or more passed.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_chat_timestamp).getVisibility());
		// Row 1 comes ten minutes after row 0, past the two-minute threshold, so it shows a time
		// line; row 2 follows within moments and does not.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_chat_timestamp).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_chat_timestamp).getVisibility());

		// Text with an emoji from the expression pager; backspace takes a whole code.
		EditText input = chat.findViewById(R.id.chat_et_id);
		View send = chat.findViewById(R.id.chat_send);
		// The user taps the input: it takes the focus, which Robolectric reports through its shadow.
		input.requestFocus();
		// Robolectric does not track focus from requestFocus alone, so the shadow is told which
		// view holds it.
		shadowOf(chat).setCurrentFocus(input);
		input.performClick();
		input.setText("   ");
		// Whitespace-only text counts as empty: the send button stays hidden until there is real
		// text.
		assertEquals(View.GONE, send.getVisibility());
		input.setText("你好");
		input.setSelection(input.length());
		assertEquals(View.VISIBLE, send.getVisibility());
		chat.findViewById(R.id.chat_tv_expression).performClick();
		AppHost.runUntil(() -> ((ViewPager) chat.findViewById(R.id.chat_viewpager_id)).getChildCount() > 0, 2000);
		GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.chat_viewpager_id)).getChildAt(0);
		// Grid items 0 and 1 insert the codes [#1] and [#2] at the cursor, which setSelection
		// placed at the end.
		faces.performItemClick(null, 0, 0);
		faces.performItemClick(null, 1, 1);
		assertEquals("你好[#1][#2]", input.getText().toString());
		// Item 17 is the delete key: it removes the whole "[#2]" code, not just its closing
		// bracket.
		faces.performItemClick(null, 17, 17);
		assertEquals("你好[#1]", input.getText().toString());
		send.performClick();
		// Sending clears the input at once, before the peer has seen the message.
		assertEquals("", input.getText().toString());
		assertTrue(AppHost.runUntil(() -> peerGot.contains("你好[#1]"), 10000));
		JSONObject sent;
		synchronized (b.store) {
			sent = b.store.find("imMessages", "message", "你好[#1]");
		}
		// The stored message carries Alice's client id, the community topic and her name and id in
		// customData, which is how other members label her rows.
		assertEquals(Chat.clientId(alice), sent.getString("from"));
		assertEquals(topic, sent.getString("topicId"));
		assertEquals("Alice" + tag, sent.getJSONObject("customData").getString("name"));
		assertEquals(String.valueOf(alice.get("id")), sent.getJSONObject("customData").getString("userId"));

		// A picture from the gallery, and one from the camera.
		chat.findViewById(R.id.chat_add).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_photo_rela).getVisibility());
		chat.findViewById(R.id.chat_addImage).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/" + tag);
		// The shadow content resolver serves a 60-pixel PNG for the picked uri, so the chat can
		// read it as if from the gallery.
		shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(60)));
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The camera path needs mounted external storage; without it the capture intent may never
		// start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.chat_camera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is simulated by writing a 400-pixel PNG to the file the chat asked the camera
		// to fill, then returning RESULT_OK with no data.
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			out.write(png(400));
		}
		shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// Three arrivals at the peer: the emoji text, then one "image" file type for each picture.
		assertTrue(AppHost.runUntil(() -> peerGot.size() == 3, 10000));
		JSONArray binaries = new JSONArray();
		synchronized (b.store) {
			JSONArray all = b.store.table("imMessages");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("from").equals(Chat.clientId(alice))
						&& all.getJSONObject(i).getString("type").equals("binary")) {
					binaries.put(all.getJSONObject(i));
				}
			}
		}
		// Exactly two binary rows come from Alice's client id, one per picture, both with file
		// type "image".
		assertEquals(2, binaries.length());
		assertEquals("image", binaries.getJSONObject(0).getString("fileType"));
		assertEquals(List.of("你好[#1]", "image", "image"), peerGot);

		// Bob's message arrives; Alice's own messages came back to nobody.
		peer.sendMessageToTopic(topic, "晚上好" + tag, customData(bob));
		// 3 history rows + 1 text + 2 pictures + Bob's evening message = 7.
		assertTrue(AppHost.runUntil(() -> list.getCount() == 7, 10000));
		// Waits a further half second and rechecks the count, so an echo of Alice's own messages
		// would show up as extra rows.
		AppHost.runUntil(() -> false, 500);
		assertEquals(7, list.getCount());
		assertEquals("晚上好" + tag, message(list, 6).fromId);
		assertTrue(message(list, 6).visible);
		// Row 3 is Alice's own text; the visible flag is set on Bob's row and not on hers.
		assertFalse(message(list, 3).visible);

		// A card opens its event or announcement, an avatar the profile, a picture the viewer.
		row(list, 1).findViewById(R.id.rl_chat_bubble_container).performClick();
		// The extras are compared as strings, so "false" matches whatever type the chat put for
		// type.
		assertOpened(CommonActivityDetails.class, "id", String.valueOf(eventId), "type", "false");
		row(list, 2).findViewById(R.id.rl_chat_bubble_container).performClick();
		assertOpened(AnnouDetailActivity.class, "id", String.valueOf(annId));
		row(list, 6).findViewById(R.id.chat_lv_logo).performClick();
		assertOpened(UserPersionActivity.class, "id", String.valueOf(bob.get("id")), "type", "other");
		// Row 4 is the gallery picture (row 3 is the text, row 5 the camera shot); the viewer gets
		// its bytes directly with type "byte".
		row(list, 4).findViewById(R.id.iv_chat_content).performClick();
		Intent viewer = AppHost.nextStarted();
		assertEquals(ImageItemActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("byte", viewer.getStringExtra("type"));
		assertArrayEquals(message(list, 4).data, viewer.getByteArrayExtra("image"));
		// Disconnects the peer so its connection does not outlive the test.
		peer.disconnect();
	}

	@Test
	public void chatRoomRefusedWithoutValidLogin() throws Exception {
		// Called only to have the backend running; the stored token is one it will not accept.
		AppHost.backend();
		Application app = RuntimeEnvironment.getApplication();
		AppHost.installed(3);
		AppHost.pref("PersionalInfo", "share_USER_approve", "expired-token");
		AppHost.pref("PersionalInfo", "share_usercookie", true);
		ChatActivity chat = (ChatActivity) AppHost.start(new Intent(app, ChatActivity.class));
		// Polls up to 20 s for the login-error toast the chat shows when the backend refuses the
		// stored token.
		assertTrue(AppHost.runUntil(() -> "登陆异常，请您稍后再试".equals(ShadowToast.getTextOfLatestToast()), 20000));
		// With the login refused, sending and both picture sources stay disabled.
		assertFalse(chat.findViewById(R.id.chat_send).isEnabled());
		assertFalse(chat.findViewById(R.id.chat_addImage).isEnabled());
		assertFalse(chat.findViewById(R.id.chat_camera).isEnabled());
	}

	/**
	 * Builds a member client that records each topic text by its message and each binary by its
	 * file type, in arrival order, into got.
	 */
	static AnIM peer(Application app, JSONObject user, String topic, List<String> got) throws Exception {
		AnIM peer = new AnIM(app, "key");
		peer.setCallback(new AnIMCallbackAdapter() {
			@Override
			public void receivedTopicMessage(AnIMTopicMessageCallbackData data) {
				got.add(data.getMessage());
			}

			@Override
			public void receivedTopicBinary(AnIMTopicBinaryCallbackData data) {
				got.add(data.getFileType());
			}
		});
		// It connects as the user's chat client id before joining the topic, so the topic add
		// names an already connected client.
		peer.connect(Chat.clientId(user));
		peer.addClientsToTopic(topic, Collections.singleton(Chat.clientId(user)));
		return peer;
	}

	/** The chat ids as the login's initImConnection leaves them (net_chatroom's answer). */
	static void chatIds(JSONObject user, int communityId) throws Exception {
		// Writes the client, topic and history-listener ids into the same preference file the chat
		// reads, under the store lock because topicId reads the store.
		Backend b = AppHost.backend();
		synchronized (b.store) {
			AppHost.pref("PersionalInfo", "share_clientid", Chat.clientId(user));
			AppHost.pref("PersionalInfo", "share_topicid", Chat.topicId(b.store, communityId));
			AppHost.pref("PersionalInfo", "share_history_clinetid", Chat.LISTENER);
		}
	}

	/**
	 * The same name, logo and userId keys the chat stores on Alice's messages, so Bob's messages
	 * carry what the rows display.
	 */
	static Map<String, String> customData(JSONObject user) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		data.put("name", user.getString("nickname"));
		data.put("logo", user.getString("logo"));
		data.put("userId", String.valueOf(user.get("id")));
		return data;
	}

	/**
	 * A blank square bitmap of size × size pixels, compressed to PNG at quality 100; 60 and 400
	 * give a small and a larger picture.
	 */
	static byte[] png(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static ChatMessage message(ListView list, int position) {
		// The adapter's item at a position, read without scrolling since it does not depend on a
		// row view.
		return (ChatMessage) list.getAdapter().getItem(position);
	}

	/** The row view of a list position, scrolled into view. */
	static View row(ListView list, int position) throws Exception {
		// A ListView only has child views for visible rows, so it scrolls to the position, waits
		// up to 1 s for it to be on screen, then indexes children from the first visible position.
		list.setSelection(position);
		AppHost.runUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition(), 1000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * extras alternate key and expected value; each actual extra is turned into a string with
	 * String.valueOf before comparing.
	 */
	static void assertOpened(Class<?> screen, String... extras) {
		Intent intent = AppHost.nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
		}
	}
}
