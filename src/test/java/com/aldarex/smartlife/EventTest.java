/*
 * Robolectric tests of community events: publishing and paging the list, joining, cancelling,
 * collecting, commenting and viewing participants, and the manager's recommend, report and delete
 * menu. The app's user is set through CommunitySteps.member or manager and the stored prefs. Other
 * users act straight on the backend through post. openFromList goes from the list to the detail
 * screen. answer hands a finished screen's result back to the screen that started it, because the
 * tests start those screens themselves.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.CommunitySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.ui.CommonActivity;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.ui.JoinActivityInput;
import com.aldarex.smartlife.ui.JoinPeopleActivity;
import com.aldarex.smartlife.ui.JoinPeopleDetail;
import com.aldarex.smartlife.ui.ManagerRecommendedOperation;
import com.aldarex.smartlife.ui.ReleaseActivity;
import com.aldarex.smartlife.ui.ReplyActivity;
import com.aldarex.smartlife.ui.ReportActivity;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/** Opens the event list as the home page does, waits for a row and taps it; returns the detail screen. */
	static Activity openFromList(String title) throws Exception {
		// Starts the list, waits for the title, finds its position, taps it and starts the detail
		// that the tap requested.
		Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class));
		XListView listView = (XListView) list.findViewById(R.id.common_activity_list);
		assertTrue(AppHost.runUntil(() -> anyRow(listView, title), 5000));
		// rows() indexes the adapter, so the position already counts any header entries, as
		// performItemClick expects.
		int position = 0;
		while (!rows(listView).get(position).contains(title)) {
			position++;
		}
		listView.performItemClick(null, position, 0);
		Activity detail = AppHost.start(started(list, CommonActivityDetails.class));
		TextView top = (TextView) detail.findViewById(R.id.common_detail_Toptitle);
		// The detail loads asynchronously, and its top title matching shows it is ready.
		assertTrue(AppHost.runUntil(() -> top.getText().toString().equals(title), 5000));
		return detail;
	}

	/** Answers a screen the detail started for a result with what that screen returned. */
	static void answer(Activity detail, Intent request, Activity screen) {
		// The tests started the screen themselves, so its result code and intent are passed to the
		// detail's result handler here.
		shadowOf(detail).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** A logged-in user publishes an event from the list; it appears after the list reloads; load more. */
	@Test
	public void publishEventAndPageTheList() throws Exception {
		AppHost.installed(4);
		JSONObject organiser = member("组织者甲");
		// Ten older events are posted through the backend. The newest shows first, and after the
		// publish below the oldest only appears after load-more.
		for (int i = 0; i < 10; i++) {
			post(organiser, "/activity/add.json", "content", "旧活动" + i + "号 甲");
		}
		Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class));
		XListView listView = (XListView) list.findViewById(R.id.common_activity_list);
		assertTrue(AppHost.runUntil(() -> anyRow(listView, "旧活动9号 甲"), 5000));
		list.findViewById(R.id.common_toAdd).performClick();
		// The publish screen is started for a result, with its url built from the
		// net_head_activity and net_add strings.
		Intent publish = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(string(R.string.net_head_activity) + string(R.string.net_add), publish.getStringExtra("url"));
		Activity release = AppHost.start(publish);
		((EditText) release.findViewById(R.id.release_content)).setText("周末烧烤 甲\n下午三点");
		release.findViewById(R.id.release_send).performClick();
		assertTrue(AppHost.runUntil(release::isFinishing, 5000));
		// Passing the publish result back makes the list reload and show the new event.
		answer(list, publish, release);
		assertTrue(AppHost.runUntil(() -> anyRow(listView, "周末烧烤 甲"), 5000));
		// The title lookup uses only the first line of the two-line content, and the event carries
		// the installed community 4.
		assertEquals(4, row("activities", "title", "周末烧烤 甲").getInt("communityId"));
		listView.refreshListener.onLoadMore();
		assertTrue(AppHost.runUntil(() -> anyRow(listView, "旧活动0号 甲"), 5000));

		// logged out, "+" opens the login screen instead
		AppHost.pref("PersionalInfo", "share_usercookie", false);
		Activity again = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class));
		again.findViewById(R.id.common_toAdd).performClick();
		assertEquals("com.aldarex.smartlife.ui.LoginActivity", AppHost.nextStarted().getComponent().getClassName());
	}

	/** Join with contact details, cancel, collect, comment and reply, and the participants with the organiser's card. */
	@Test
	public void joinCancelCollectCommentAndParticipants() throws Exception {
		AppHost.installed(2);
		JSONObject organiser = member("组织者乙");
		post(organiser, "/activity/add.json", "content", "亲子运动会 乙");
		JSONObject event = row("activities", "title", "亲子运动会 乙");
		// From here the member is the app's user. The organiser stays usable through its token.
		JSONObject member = member("参加者乙");
		Activity detail = openFromList("亲子运动会 乙");

		// join
		TextView joinText = (TextView) detail.findViewById(R.id.common_detail_tv_wantjoin);
		detail.findViewById(R.id.common_detail_wantJoin).performClick();
		Intent join = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity input = AppHost.start(join);
		assertEquals(JoinActivityInput.class, input.getClass());
		((EditText) input.findViewById(R.id.join_input_name)).setText("王先生");
		// A name alone is not enough: the input screen stays open without a phone number.
		input.findViewById(R.id.join_input_submit).performClick();
		assertFalse(input.isFinishing());
		((EditText) input.findViewById(R.id.join_input_phone)).setText("13900001111");
		((EditText) input.findViewById(R.id.join_input_remark)).setText("带两个孩子");
		input.findViewById(R.id.join_input_submit).performClick();
		answer(detail, join, input);
		// The join button's text switches to its cancel form once the join is stored.
		assertTrue(AppHost.runUntil(() -> "取消参加".equals(joinText.getText().toString()), 5000));
		JSONObject joined = row("participations", "userId", member.get("id"));
		assertEquals("13900001111", joined.getString("contactPhone"));
		assertEquals("带两个孩子", joined.getString("remark"));
		// joining twice is refused by the backend
		assertEquals("301", post(member, "/activity/" + event.get("id") + "/joinActivity.json",
				"contactName", "王先生", "contactPhone", "13900001111").getString("returnCode"));

		// cancel the join, then join again for the participant list
		detail.findViewById(R.id.common_detail_wantJoin).performClick();
		// Cancelling asks for confirmation, and the positive button removes the participation row.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> !"取消参加".equals(joinText.getText().toString()), 5000));
		assertNull(row("participations", "userId", member.get("id")));
		// Joins again straight through the backend so that the participant list below has the
		// member in it.
		post(member, "/activity/" + event.get("id") + "/joinActivity.json", "contactName", "王先生",
				"contactPhone", "13900001111");

		// collect
		TextView collect = (TextView) detail.findViewById(R.id.common_detail_tv_collect);
		detail.findViewById(R.id.common_detail_collect).performClick();
		assertTrue(AppHost.runUntil(() -> "已收藏".equals(collect.getText().toString()), 5000));
		// A collected event is stored with collectType "Activity".
		assertEquals("Activity", row("collections", "userId", member.get("id")).getString("collectType"));

		// comment, then the organiser's reply to it
		ListView comments = (ListView) detail.findViewById(R.id.common_detail_listview);
		detail.findViewById(R.id.common_detail_huifu).performClick();
		// null means a plain comment rather than a reply to someone.
		AnnouncementTest.comment(detail, "几点开始 乙", null);
		assertTrue(AppHost.runUntil(() -> anyRow(comments, "几点开始 乙"), 5000));

		// Makes the organiser the app's user by rewriting the stored token and user id, without a
		// new sign-in.
		AppHost.pref("PersionalInfo", "share_USER_approve", organiser.getString("token"));
		AppHost.pref("PersionalInfo", "share_user_id", String.valueOf(organiser.get("id")));
		Activity own = openFromList("亲子运动会 乙");
		ListView ownComments = (ListView) own.findViewById(R.id.common_detail_listview);
		assertTrue(anyRow(ownComments, "几点开始 乙"));
		// The comment row at position 0 carries the reply button. The reply names the member's id
		// as its target.
		rowView(ownComments, 0, R.id.comments_huifu).performClick();
		AnnouncementTest.comment(own, "九点 乙", String.valueOf(member.get("id")));
		assertTrue(AppHost.runUntil(() -> anyRow(ownComments, "九点 乙"), 5000));

		// the organiser sees the participants and a participant's contact card
		own.findViewById(R.id.common_detail_checkpeople).performClick();
		Intent people = started(own, JoinPeopleActivity.class);
		// isMy is true because the viewer is the event's organiser.
		assertTrue(people.getBooleanExtra("isMy", false));
		Activity peopleScreen = AppHost.start(people);
		XListView peopleList = (XListView) peopleScreen.findViewById(R.id.peoplejoin_listview);
		assertTrue(anyRow(peopleList, "参加者乙"));
		// Position 1 is the first participant, after the list's header.
		peopleList.performItemClick(null, 1, 0);
		Intent card = started(peopleScreen, JoinPeopleDetail.class);
		Activity cardScreen = AppHost.start(card);
		TextView phone = (TextView) cardScreen.findViewById(R.id.join_detail_contectPhone);
		assertTrue(AppHost.runUntil(() -> phone.getText().toString().contains("13900001111"), 5000));
		// only the organiser gets the card from the backend
		assertEquals("402", post(member, "/activity/" + event.get("id") + "/participate/detail.json",
				"participantId", String.valueOf(member.get("id"))).getString("returnCode"));
	}

	/** A manager recommends with a reason and cancels it, reports, and deletes the event. */
	@Test
	public void managerMenuRecommendCancelReportDelete() throws Exception {
		// manager() signs in and sets the stored manager flag, which makes the more menu offer
		// recommend and delete.
		AppHost.installed(3);
		JSONObject organiser = member("组织者丙");
		post(organiser, "/activity/add.json", "content", "义卖集市 丙");
		JSONObject event = row("activities", "title", "义卖集市 丙");
		JSONObject manager = manager("经理丙", 3);
		Activity detail = openFromList("义卖集市 丙");

		detail.findViewById(R.id.common_detail_more).performClick();
		clickInPopup(R.id.popwindw_tuijian);
		Intent recommend = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity reason = AppHost.start(recommend);
		assertEquals(ManagerRecommendedOperation.class, reason.getClass());
		((EditText) reason.findViewById(R.id.manager_edittext)).setText("很热闹");
		reason.findViewById(R.id.manager_sure).performClick();
		answer(detail, recommend, reason);
		// The recommend row ties together the event, community 3 and the manager's user id.
		assertTrue(AppHost.runUntil(() -> row("recommends", "reason", "很热闹") != null, 5000));
		JSONObject stored = row("recommends", "reason", "很热闹");
		assertEquals(event.get("id"), stored.get("activityId"));
		assertEquals(3, stored.getInt("communityId"));
		assertEquals(manager.get("id"), stored.get("userId"));
		backend.Backend server = AppHost.backend();
		// Counts the logged requests so that the detail's reload can be waited for.
		int requests = server.log().size();
		AppHost.runUntil(() -> server.log().size() > requests, 5000); // the detail reloads
		// Runs the looper a little longer so the reload's reply is applied before the menu is read
		// again.
		AppHost.runUntil(() -> false, 500);

		detail.findViewById(R.id.common_detail_more).performClick();
		// After a recommendation, the menu shows cancel and hides recommend.
		assertEquals(View.VISIBLE, popupView(R.id.popwindw_cancel_tuijian).getVisibility());
		assertEquals(View.GONE, popupView(R.id.popwindw_tuijian).getVisibility());
		clickInPopup(R.id.popwindw_cancel_tuijian);
		Object eventId = event.get("id");
		// Waits until no recommends row refers to the event.
		assertTrue(AppHost.runUntil(() -> row("recommends", "activityId", eventId) == null, 5000));

		detail.findViewById(R.id.common_detail_more).performClick();
		clickInPopup(R.id.popwindow_jubao);
		assertNotNull(started(detail, ReportActivity.class));

		detail.findViewById(R.id.common_detail_more).performClick();
		clickInPopup(R.id.popwindw_delete);
		// Delete asks again in a second popup, whose confirming button has the id exit_login. The
		// detail then finishes and the row is gone.
		clickInPopup(R.id.exit_login);
		assertTrue(AppHost.runUntil(detail::isFinishing, 5000));
		assertNull(row("activities", "title", "义卖集市 丙"));
		// a plain member may neither recommend nor delete
		JSONObject member = AppHost.signIn("住户丙丙");
		post(organiser, "/activity/add.json", "content", "二手书 丙");
		Object other = row("activities", "title", "二手书 丙").get("id");
		assertEquals("402", post(member, "/activity/" + other + "/recommend.json", "content", "x").getString("returnCode"));
		assertEquals("402", post(member, "/activity/" + other + "/remove.json").getString("returnCode"));
	}

	/**
	 * Finds a view in the latest popup without clicking it, for visibility checks.
	 */
	static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
