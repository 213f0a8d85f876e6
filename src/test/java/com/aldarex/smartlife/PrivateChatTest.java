/*
 * Plays one private conversation end to end. A second IM client connected as Bob sends to Alice,
 * while Robolectric activity controllers move the app between the session list and the chat
 * screen. Messages flow both ways through the IM service, and the chat rows and session rows are
 * checked for text, time and unread count. A long press then deletes the session from the stored
 * message file. Each controller is paused and stopped when another screen opens and restarted on
 * return, which builds the activity stack by hand.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.smartlife.chat.ChatActivity;
import com.aldarex.smartlife.chat.SessionActivity;
import com.aldarex.smartlife.util.FileUtils;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.callback.AnIMCallbackAdapter;
import com.dorrevex.im.callback.AnIMMessageCallbackData;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Chat;

/** A private chat between two users, and the session list. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

	@Test
	public void privateChatAndSessionList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.installed(2);
		// A base-36 nanoTime tag makes names and message texts unique, so rows left by other runs
		// cannot match.
		String tag = Long.toString(System.nanoTime(), 36);
		JSONObject bob = AppHost.signIn("Bob" + tag);
		// Alice signs in after Bob, and her client id is the one the chat screens act for from
		// here on.
		JSONObject alice = AppHost.signIn("Alice" + tag);
		AppHost.pref("PersionalInfo", "share_nickname", alice.getString("nickname"));
		AppHost.pref("PersionalInfo", "share_logoUrl", "");
		AppHost.trackTasks();
		String aliceId = Chat.clientId(alice), bobId = Chat.clientId(bob);
		GroupChatTest.chatIds(alice, 2);

		// Bob, on his phone, writes to Alice first.
		List<String> bobGot = Collections.synchronizedList(new ArrayList<String>());
		// This client plays Bob's phone. Everything it receives is recorded as "from:message", so
		// Alice's reply can be matched by her client id.
		AnIM peer = new AnIM(app, "key");
		peer.setCallback(new AnIMCallbackAdapter() {
			@Override
			public void receivedMessage(AnIMMessageCallbackData data) {
				bobGot.add(data.getFrom() + ":" + data.getMessage());
			}
		});
		peer.connect(bobId);
		peer.sendMessage(Collections.singleton(aliceId), "在吗" + tag, GroupChatTest.customData(bob));

		// Alice's private messages (from the me page): none yet.
		Intent toList = new Intent(app, SessionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<SessionActivity> sessions = Robolectric.buildActivity(SessionActivity.class, toList).setup();
		assertTrue(AppHost.texts(sessions.get()).contains("还没有私信，你可以在他人主页发起私信"));

		// From Bob's profile, "message": the history, then a reply each way.
		Intent fromProfile = new Intent(app, ChatActivity.class).putExtra("imClientId", bobId)
				.putExtra("realnames", "Bob" + tag).putExtra("logo", "");
		sessions.pause().stop();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, fromProfile).setup();
		ListView list = chat.get().findViewById(R.id.lv_id);
		// A count of 1 means the chat loaded Bob's first message from history before Alice typed
		// anything.
		assertTrue(AppHost.runUntil(() -> list.getCount() == 1, 20000));
		assertEquals("Bob" + tag, ((TextView) chat.get().findViewById(R.id.chat_top_title)).getText().toString());
		// In a private chat the bubbles show no sender name.
		List<String> first = AppHost.texts(GroupChatTest.row(list, 0));
		assertTrue(first.contains("在吗" + tag));
		assertFalse(first.contains("Bob" + tag));
		EditText input = chat.get().findViewById(R.id.chat_et_id);
		input.setText("你好" + tag);
		chat.get().findViewById(R.id.chat_send).performClick();
		// Alice's reply must reach Bob's client. Bob's next message then makes three rows: his
		// first, her reply and his second.
		assertTrue(AppHost.runUntil(() -> bobGot.contains(aliceId + ":你好" + tag), 10000));
		peer.sendMessage(Collections.singleton(aliceId), "吃了吗" + tag, GroupChatTest.customData(bob));
		assertTrue(AppHost.runUntil(() -> list.getCount() == 3, 10000));
		assertTrue(AppHost.texts(GroupChatTest.row(list, 2)).contains("吃了吗" + tag));

		// Back to the list: Bob's session with the last text and its time, all read.
		chat.get().findViewById(R.id.chat_back).performClick();
		assertTrue(chat.get().isFinishing());
		chat.pause().stop().destroy();
		// Restarting the list controller runs its start and resume again, so it reloads sessions.
		// The wait on child count is not asserted; the count check after it is.
		sessions.restart().resume();
		ListView rows = sessions.get().findViewById(R.id.my_message_listview);
		AppHost.runUntil(() -> rows.getChildCount() == 1, 2000);
		assertEquals(1, rows.getCount());
		View bobRow = rows.getChildAt(0);
		assertEquals("Bob" + tag, text(bobRow, R.id.username_tv));
		assertEquals("吃了吗" + tag, text(bobRow, R.id.content_tv));
		assertFalse(text(bobRow, R.id.time_tv).isEmpty());
		// Every message was seen in the open chat, so the unread badge stays hidden.
		assertEquals(View.GONE, bobRow.findViewById(R.id.new_message_tv).getVisibility());

		// A new message from Bob while Alice is on the list: one unread.
		peer.sendMessage(Collections.singleton(aliceId), "明天见" + tag, GroupChatTest.customData(bob));
		assertTrue(AppHost.runUntil(() -> ("明天见" + tag).equals(text(rows.getChildAt(0), R.id.content_tv)), 10000));
		// A message arriving while the list is shown updates the row in place, with the new text
		// and an unread count of 1.
		assertEquals("1", text(rows.getChildAt(0), R.id.new_message_tv));
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.new_message_tv).getVisibility());

		// Opening the session shows the chat with Bob and clears the count.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent reopen = AppHost.nextStarted();
		assertEquals(ChatActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals(bobId, reopen.getStringExtra("imClientId"));
		assertEquals("Bob" + tag, reopen.getStringExtra("realnames"));
		sessions.pause().stop();
		ActivityController<ChatActivity> again = Robolectric.buildActivity(ChatActivity.class, reopen).setup();
		ListView history = again.get().findViewById(R.id.lv_id);
		// Four rows: the three earlier messages plus the one that arrived while the list was
		// shown. Returning to the list then hides the unread badge.
		assertTrue(AppHost.runUntil(() -> history.getCount() == 4, 20000));
		again.pause().stop().destroy();
		sessions.restart().resume();
		AppHost.runUntil(() -> rows.getChildCount() == 1, 2000);
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.new_message_tv).getVisibility());

		// A long press asks, then deletes the session; it opens no chat.
		longPress(rows, rows.getChildAt(0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除私信记录？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The long press must not also act as a click, so no chat intent may have been started.
		assertNull(AppHost.nextStarted());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runUntil(() -> rows.getCount() == 0, 2000);
		assertEquals(0, rows.getCount());
		// Deleting must also remove Bob's id from Alice's stored message file, not just the row on
		// screen.
		assertFalse(FileUtils.getInstance().readFile("/smartlife/message", aliceId).contains(bobId));
		peer.disconnect();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger held on the row past the long-press time, then lifted. */
	static void longPress(ListView list, View row) {
		// Both events share the same downTime, so they form one gesture. Idling the main looper
		// 1500 ms in between lets the list's pending long-press callback run before the finger
		// lifts.
		long down = SystemClock.uptimeMillis();
		// Touches the row's centre in the list's coordinates, since a child's left and top are
		// relative to its parent list.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}
}
