/*
 * Starts two screens, CommentActivity and CommonDetailImgActivity, with hand-built intents and
 * checks them against the backend. The comment screen must list a comment of an event that already
 * exists and post a new one. The image viewer must load a file the store holds into its ImageView.
 * Both the event row and the image bytes are written straight into the backend's store under its
 * lock before the screens start.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.CommunitySteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.aldarex.smartlife.ui.CommentActivity;
import com.aldarex.smartlife.ui.CommonDetailImgActivity;

/** Screens that nothing in the app starts, reached by their own intents. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreenTest {

	/** The comment screen lists and sends comments of its event; the image viewer shows a photo. */
	@Test
	public void commentScreenAndImageViewer() throws Exception {
		AppHost.installed(1);
		JSONObject organiser = member("组织者癸");
		// Reads and writes of the store hold its lock; the event is inserted only when no event
		// with id 228 exists yet, so the id is never stored twice.
		synchronized (AppHost.backend().store) {
			if (AppHost.backend().store.find("activities", "id", 228) == null) {
				AppHost.backend().store.insert("activities", new JSONObject().put("id", 228).put("table", "activities")
						.put("title", "评论页活动").put("content", "评论页活动").put("communityId", 1)
						.put("organizerId", organiser.get("id")).put("images", new org.json.JSONArray())
						.put("createTime", 1L).put("updateTime", 1L));
			}
		}
		// Posted before the screen opens, so the comment is in its first load.
		post(organiser, "/activity/228/sendcomments.json", "content", "第一条 癸");
		Activity comments = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("id", "228"));
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		assertTrue(AppHost.runUntil(() -> anyRow(list, "第一条 癸"), 10000));
		EditText input = (EditText) comments.findViewById(R.id.comment_edittext);
		input.setText("第二条 癸");
		comments.findViewById(R.id.comment_send).performClick();
		// Sending is checked in the stored comments, not in the list.
		assertTrue(AppHost.runUntil(() -> row("comments", "content", "第二条 癸") != null, 5000));

		Intent viewer = new Intent(RuntimeEnvironment.getApplication(), CommonDetailImgActivity.class)
				.putExtra("image", AppHost.backend().strings.get("net_head") + "/files/0.jpg");
		synchronized (AppHost.backend().store) {
			// The bytes are stored under the key for file 0 before the viewer starts, so its first
			// request finds them.
			AppHost.backend().store.set("file:0", PNG);
		}
		Activity image = AppHost.start(viewer);
		ImageView view = (ImageView) image.findViewById(R.id.commondetailimg);
		// The drawable turning into a BitmapDrawable shows that the viewer decoded what it
		// fetched.
		assertTrue(AppHost.runUntil(() -> view.getDrawable() instanceof BitmapDrawable, 5000));
	}
}
