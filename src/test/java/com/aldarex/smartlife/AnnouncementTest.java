/*
 * Robolectric tests that drive the announcement screens against the backend behind AppHost:
 * publishing with camera photos, paging the list, and reading, collecting, commenting, replying to
 * and deleting an announcement. Each test installs the app for its own community id, then creates
 * users with manager or member, which also write the preferences the app reads. Screens after the
 * list are mostly started from the very intents earlier screens started, so the extras the app
 * passes are checked on the way. Stored data is read back with row and list contents with anyRow,
 * and every asynchronous step is awaited with a bounded AppHost.runUntil.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.CommunitySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.ui.AnnouncementActivity;
import com.aldarex.smartlife.ui.ImageItemActivity;
import com.aldarex.smartlife.ui.ReleaseActivity;
import com.aldarex.smartlife.ui.ReplyActivity;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

	/**
	 * An explicit intent on the Robolectric application context, used to open the first screen of
	 * a test.
	 */
	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** A manager publishes an announcement with two camera photos from the list, and it appears there. */
	@Test
	public void managerPublishesAnnouncementWithPhoto() throws Exception {
		// Community 1 matches the one manager is given below, so the signed-in user manages the
		// community the app shows.
		AppHost.installed(1);
		JSONObject manager = manager("公告经理甲", 1);
		Activity list = AppHost.start(intent(AnnouncementActivity.class));
		// The publish button shows because manager stored the manager flag as true; the member
		// test expects GONE for the same view.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ann_tofabu).getVisibility());
		list.findViewById(R.id.ann_tofabu).performClick();
		// started drops any other started intents until one for ReleaseActivity appears; its url
		// extra must be the two string resources joined.
		Intent next = started(list, ReleaseActivity.class);
		assertEquals(string(R.string.net_head) + string(R.string.net_newAnnu), next.getStringExtra("url"));
		Activity release = AppHost.start(next);

		// External storage is reported as mounted before any photo is added through the picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two different images, so the byte checks below can tell whether each stored image kept
		// its place.
		byte[][] photos = { PNG, GroupChatTest.png(2) };
		for (byte[] bytes : photos) {
			release.findViewById(R.id.release_addimage).performClick();
			// Item 0 of the picker dialog is taken as the camera; the activity it starts for a
			// result names its output file in EXTRA_OUTPUT.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
			File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			// The test plays the camera: it writes the bytes to the file the app named and answers
			// RESULT_OK with no data, so the app must read the photo from that file.
			Files.write(photo.toPath(), bytes);
			shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
		}

		((EditText) release.findViewById(R.id.release_content)).setText("停水通知 甲\n周六上午停水");
		release.findViewById(R.id.release_send).performClick();
		// Sending is asynchronous; the release screen finishing is taken as the sign that the post
		// went through.
		assertTrue(AppHost.runUntil(release::isFinishing, 5000));

		// The first line of the content becomes the stored title: content with a title line and a
		// body line is found by the title line alone.
		JSONObject stored = row("announcements", "title", "停水通知 甲");
		assertEquals(manager.get("id"), stored.get("organizerId"));
		assertEquals(1, stored.getInt("communityId"));
		// Each stored image URL is fetched and compared byte for byte with the photo at the same
		// index, so the upload order is checked as well.
		for (int i = 0; i < photos.length; i++) {
			String image = stored.getJSONArray("images").getString(i);
			assertArrayEquals(photos[i], read(new java.net.URL(image).openStream()));
		}
		// The list screen stayed open under the release screen, so the new row must reach its
		// adapter after publishing.
		XListView listView = (XListView) list.findViewById(R.id.annoucnement_list);
		assertTrue(AppHost.runUntil(() -> anyRow(listView, "停水通知 甲"), 5000));
	}

	/** A plain member sees no publish button; the list pages by ten. */
	@Test
	public void listPagesAndHidesPublishFromMembers() throws Exception {
		// Titles carry a per-test marker, so row and anyRow, which match text anywhere, find only
		// this test's data.
		AppHost.installed(3);
		JSONObject manager = manager("公告经理乙", 3);
		// Eleven announcements numbered 0 to 10: with pages of ten, number 10 is on the first page
		// and number 0 is not, which also shows the list is newest first.
		for (int i = 0; i < 11; i++) {
			post(manager, "/newAnnu.json", "content", "第" + i + "号公告 乙");
		}
		// member resets the stored manager flag to false, so the publish button must be gone.
		member("住户乙");
		Activity list = AppHost.start(intent(AnnouncementActivity.class));
		assertEquals(View.GONE, list.findViewById(R.id.ann_tofabu).getVisibility());
		XListView listView = (XListView) list.findViewById(R.id.annoucnement_list);
		assertTrue(AppHost.runUntil(() -> anyRow(listView, "第10号公告 乙"), 5000));
		assertFalse(anyRow(listView, "第0号公告 乙"));
		// Calls the list's load-more callback directly, as scrolling to the end would, to fetch
		// the second page.
		listView.refreshListener.onLoadMore();
		assertTrue(AppHost.runUntil(() -> anyRow(listView, "第0号公告 乙"), 5000));
		// a member may not publish through the backend either
		assertEquals("402", post(AppHost.signIn("住户丙"), "/newAnnu.json", "content", "x").getString("returnCode"));
	}

	/** A member reads, collects, comments, replies and opens images and the author; the manager deletes. */
	@Test
	public void detailCollectCommentReplyAndDelete() throws Exception {
		AppHost.installed(2);
		JSONObject manager = manager("公告经理丙", 2);
		post(manager, "/newAnnu.json", "content", "电梯检修 丙\n请走楼梯");
		JSONObject ann = row("announcements", "title", "电梯检修 丙");
		// The image URL is added straight to the stored row, with no upload; only the URL passed
		// on by the grid is checked.
		ann.getJSONArray("images").put("http://127.0.0.1:18080/files/1.jpg");
		JSONObject neighbour = member("邻居丙");
		// The neighbour's comment exists before the detail opens, so it is in the first load and
		// later serves as the comment replied to.
		post(neighbour, "/ann/" + ann.get("id") + "/sendcomments.json", "content", "收到 丙");

		JSONObject member = member("住户丁");
		Activity list = AppHost.start(intent(AnnouncementActivity.class));
		XListView listView = (XListView) list.findViewById(R.id.annoucnement_list);
		assertTrue(AppHost.runUntil(() -> anyRow(listView, "电梯检修 丙"), 5000));
		// The row's position is found by its text rather than taken to be 0.
		int position = 0;
		while (!rows(listView).get(position).contains("电梯检修 丙")) {
			position++;
		}
		listView.performItemClick(null, position, 0);
		Intent open = started(list, AnnouDetailActivity.class);
		assertEquals(String.valueOf(ann.get("id")), open.getStringExtra("id"));
		Activity detail = AppHost.start(open);
		TextView intro = (TextView) detail.findViewById(R.id.common_activitydetail_Introduction);
		assertTrue(AppHost.runUntil(() -> intro.getText().toString().contains("请走楼梯"), 5000));
		// For a plain member the more button stays hidden; it is expected to appear only once the
		// preferences say manager.
		assertEquals(View.GONE, detail.findViewById(R.id.common_detail_more).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.common_detail_listview);
		assertTrue(anyRow(comments, "收到 丙"));

		// images
		android.widget.GridView grid = (android.widget.GridView) detail.findViewById(R.id.common_detail_gridview);
		grid.performItemClick(null, 0, 0);
		Intent image = started(detail, ImageItemActivity.class);
		assertEquals("http://127.0.0.1:18080/files/1.jpg", image.getStringExtra("image"));

		// collect, then uncollect
		TextView collect = (TextView) detail.findViewById(R.id.common_detail_tv_shoucang);
		// One button toggles: the first click shows the collected label and adds a collections row
		// for this member, the second restores the label and removes the row.
		detail.findViewById(R.id.common_detail_collect).performClick();
		assertTrue(AppHost.runUntil(() -> "已收藏".equals(collect.getText().toString()), 5000));
		assertNotNull(row("collections", "userId", member.get("id")));
		detail.findViewById(R.id.common_detail_collect).performClick();
		assertTrue(AppHost.runUntil(() -> "收藏".equals(collect.getText().toString()), 5000));
		assertNull(row("collections", "userId", member.get("id")));

		// a comment, then a reply to the neighbour's comment
		detail.findViewById(R.id.common_detail_huifu).performClick();
		// The reply button was just clicked; a plain comment must be sent with no replyTo extra.
		comment(detail, "好的 丁", null);
		assertTrue(AppHost.runUntil(() -> anyRow(comments, "好的 丁"), 5000));
		// Index of the first row holding the neighbour's comment; rowView builds that row afresh
		// from the adapter, so its click handler must be set when the view is made.
		int neighbourRow = rows(comments).indexOf(rows(comments).stream().filter(r -> r.contains("收到 丙")).findFirst().get());
		rowView(comments, neighbourRow, R.id.layout).performClick();
		// Tapping a comment row opens the reply screen with the comment author's id as replyTo.
		comment(detail, "谢谢 丁", String.valueOf(neighbour.get("id")));
		assertTrue(AppHost.runUntil(() -> anyRow(comments, "谢谢 丁"), 5000));
		// The stored reply keeps the neighbour's id as replyTo.
		assertEquals(neighbour.get("id"), row("comments", "content", "谢谢 丁").get("replyTo"));

		// the author's profile
		detail.findViewById(R.id.common_detail_userLogo).performClick();
		// The author's logo opens the profile of the manager who published, in the other-user
		// mode.
		Intent profile = started(detail, UserPersionActivity.class);
		assertEquals(String.valueOf(manager.get("id")), profile.getStringExtra("id"));
		assertEquals("other", profile.getStringExtra("type"));

		// the manager deletes it, and the list reloads without it
		AppHost.pref("PersionalInfo", "share_USER_approve", manager.getString("token"));
		AppHost.pref("PersionalInfo", "share_user_id", String.valueOf(manager.get("id")));
		AppHost.pref("PersionalInfo", "share_communityManager", true);
		// Reopens the same detail intent, now as the manager.
		Activity own = AppHost.start(open);
		View more = own.findViewById(R.id.common_detail_more);
		assertTrue(AppHost.runUntil(() -> more.getVisibility() == View.VISIBLE, 5000));
		// Back on the popup must leave the window at full opacity.
		more.performClick();
		backOnPopup();
		assertEquals(1f, own.getWindow().getAttributes().alpha, 0.001);
		// After detlete_1 is clicked, Back must still restore full opacity.
		more.performClick();
		clickInPopup(R.id.detlete_1);
		backOnPopup();
		assertEquals(1f, own.getWindow().getAttributes().alpha, 0.001);
		// The full path, detlete_1 then exit_login, finishes the screen, removes the stored row
		// and drops it from the still-open list.
		more.performClick();
		clickInPopup(R.id.detlete_1);
		clickInPopup(R.id.exit_login);
		assertTrue(AppHost.runUntil(own::isFinishing, 5000));
		assertNull(row("announcements", "title", "电梯检修 丙"));
		assertTrue(AppHost.runUntil(() -> !anyRow(listView, "电梯检修 丙"), 5000));
	}

	/** Replies on the reply screen: an empty text is refused there, a text is posted and returns OK. */
	static void comment(Activity detail, String text, String replyTo) throws Exception {
		Intent reply = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(replyTo, reply.getStringExtra("replyTo"));
		Activity screen = AppHost.start(reply);
		// Sending an empty text must leave the reply screen open.
		screen.findViewById(R.id.reply_send).performClick();
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.reply_content)).setText(text);
		screen.findViewById(R.id.reply_send).performClick();
		assertTrue(AppHost.runUntil(screen::isFinishing, 5000));
		// The reply screen's result code and intent are handed back to the detail by hand, since
		// the two screens were started separately.
		shadowOf(detail).receiveResult(reply, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
