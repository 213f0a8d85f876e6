/*
 * Exercises the service detail screen under Robolectric against the in-process backend. Each test
 * seeds a community, users, a service and related rows through ServiceRows, marks the community
 * installed and signs someone in, then opens the screen with detail() and drives its buttons,
 * dialogs and popup menus. Screens the detail starts are taken with AppHost.nextStarted, started
 * by hand, and their results handed back with ServiceRows.deliver. Checks look at both the views
 * and the backend store, and the state assertions on the service object rely on insert returning
 * the stored row itself, so backend updates show in it. Asynchronous loads and requests are waited
 * for with await.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.ServiceRows.await;
import static com.aldarex.smartlife.ServiceRows.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

import com.aldarex.smartlife.ui.BusinessServiceDetail;
import com.aldarex.smartlife.ui.BusinessServicePJ;
import com.aldarex.smartlife.ui.ManagerRecommendedOperation;
import com.aldarex.smartlife.ui.ReplyActivity;

/** Service detail: what it shows, collect, call, appraisals, recommendation, sale state, delete. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

	/**
	 * Starts the detail for the service's id and waits until the name view shows the service's
	 * name, so callers get a screen whose data has already arrived; if it never does, await fails
	 * and reports the recent backend requests.
	 */
	static Activity detail(JSONObject service) throws Exception {
		Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BusinessServiceDetail.class)
				.putExtra("id", service.getInt("id")));
		await("detail", () -> service.optString("name").equals(text(detail, R.id.business_Service_detail_serviceName)));
		return detail;
	}

	/**
	 * Throws ClassCastException if the id belongs to a view that is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the store's monitor, the same one ServiceRows holds while writing and reading, so this
	 * insert does not interleave with other store access under that lock.
	 */
	private static void insertRow(String table, JSONObject row) throws Exception {
		Backend b = AppHost.backend();
		synchronized (b.store) {
			b.store.insert(table, row);
		}
	}

	/**
	 * As a plain customer, checks what the detail shows for a service with two priced items, one
	 * recommendation and one appraisal, then the collect toggle and the call dialog.
	 */
	@Test
	public void customerSeesDetailCollectsAndCalls() throws Exception {
		int community = ServiceRows.community("详情小区");
		JSONObject owner = ServiceRows.user("陈师傅", "13711120001");
		JSONObject manager = ServiceRows.user("物业小周", "13711120002");
		JSONObject service = ServiceRows.service(owner, community, 1, "陈师傅深度保洁", "PUBLISHED",
				ServiceRows.item(1, "厨房保洁", "80", "元/次", "100"), ServiceRows.item(2, "擦玻璃", "5", "元/扇", null));
		insertRow("recommends", new JSONObject().put("serviceId", service.getInt("id")).put("userId", manager.getInt("id"))
				.put("content", "干活仔细，推荐").put("communityId", community).put("createTime", System.currentTimeMillis()));
		insertRow("appraisals", new JSONObject().put("serviceId", service.getInt("id")).put("userId", manager.getInt("id"))
				.put("content", "很满意").put("communityId", community).put("createTime", System.currentTimeMillis()));
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("顾客小林");
		Activity detail = detail(service);
		assertEquals("陈师傅", text(detail, R.id.business_service_detail_username));
		assertEquals("陈师傅深度保洁店 世纪大道1号", text(detail, R.id.business_service_detail_address));
		assertEquals("陈师傅深度保洁：上门服务，价格透明", text(detail, R.id.business_service_detail_fwjs));
		// No orders exist and one appraisal was seeded, so the count reads 0 reservations and 1
		// appraisal.
		assertEquals("预约0/评价1", text(detail, R.id.business_service_detail_numCount));
		assertEquals("评价(1)", text(detail, R.id.business_service_detail_pingjia_Text));
		String prices = rowTexts(detail, (ListView) detail.findViewById(R.id.business_setvice_detail_serviceListView));
		// The first item has contrast price 100 and price 80, shown in that order with the unit;
		// the second has a JSON null contrast price, so its row yields only the name and the
		// price, because rowTexts drops empty texts.
		assertTrue(prices, prices.contains("厨房保洁|100元/次|80元/次") && prices.contains("擦玻璃|5元/扇"));
		// ServiceRows.service stores exactly one image URL, so the image grid holds one entry.
		assertEquals(1, ((GridView) detail.findViewById(R.id.business_service_detail_gridview)).getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.include_tuijian).getVisibility());
		String recommends = rowTexts(detail, (ListView) detail.findViewById(R.id.tuijian_listView));
		assertTrue(recommends, recommends.contains("物业小周") && recommends.contains("干活仔细，推荐"));
		// A user who is neither owner nor manager gets the customer bar and not the management
		// bar.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_user).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.linear_management).getVisibility());

		// Collect, then un-collect.
		detail.findViewById(R.id.business_service_detail_collectBg).performClick();
		// The same button toggles: the first click adds a collections row for this user and the
		// second removes it, and each step is confirmed both by toast and by collect() on the
		// backend.
		await("collected", () -> ServiceRows.toasted("收藏成功"));
		assertNotNull(collect(service, me));
		detail.findViewById(R.id.business_service_detail_collectBg).performClick();
		await("un-collected", () -> ServiceRows.toasted("已取消收藏"));
		assertNull(collect(service, me));

		// Call: the dialog shows the shop phone, and its button dials it.
		detail.findViewById(R.id.business_detail_zixun).performClick();
		// The latest alert dialog is the one this click opened; its message is the shopPhone that
		// ServiceRows.service always writes.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13700001234", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the polling lambda keep the intent it took, since a lambda
		// cannot assign a local variable.
		Intent[] call = new Intent[1];
		await("dialled", () -> (call[0] = AppHost.nextStarted()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		assertEquals("tel:13700001234", call[0].getDataString());
	}

	/**
	 * Returns the first collections row with this service as targetId and this user's id, or null
	 * when there is none; the table is scanned afresh on every loop pass.
	 */
	private static JSONObject collect(JSONObject service, JSONObject user) throws Exception {
		for (int i = 0; i < ServiceRows.rows("collections", "targetId", service.getInt("id")).length(); i++) {
			JSONObject row = ServiceRows.rows("collections", "targetId", service.getInt("id")).getJSONObject(i);
			if (row.getInt("userId") == user.getInt("id")) {
				return row;
			}
		}
		return null;
	}

	/**
	 * An appraisal by another user, dated a minute back, is seeded so that order can be checked
	 * once the signed-in user writes a newer one through ReplyActivity.
	 */
	@Test
	public void writeAppraisalThenSeeItInTheList() throws Exception {
		int community = ServiceRows.community("评价小区");
		JSONObject owner = ServiceRows.user("吴师傅", "13711130001");
		JSONObject other = ServiceRows.user("邻居老赵", "13711130002");
		JSONObject service = ServiceRows.service(owner, community, 2, "吴师傅修水管", "PUBLISHED",
				ServiceRows.item(1, "换龙头", "40", "元/个", null));
		insertRow("appraisals", new JSONObject().put("serviceId", service.getInt("id")).put("userId", other.getInt("id"))
				.put("content", "来得很快").put("communityId", community).put("createTime", System.currentTimeMillis() - 60000));
		AppHost.installed(community);
		AppHost.signIn("业主小孙");

		Activity detail = detail(service);
		detail.findViewById(R.id.business_detail_pingjia).performClick();
		Intent replyIntent = AppHost.nextStarted();
		assertEquals(ReplyActivity.class.getName(), replyIntent.getComponent().getClassName());
		Activity reply = AppHost.start(replyIntent);
		assertEquals("评价", text(reply, R.id.reply_title));
		// Sending with no content only shows a prompt toast; nothing is stored and the screen
		// stays open.
		reply.findViewById(R.id.reply_send).performClick();
		assertTrue(ServiceRows.toasted("请输入内容"));
		((EditText) reply.findViewById(R.id.reply_content)).setText("修得很好，价格公道");
		reply.findViewById(R.id.reply_send).performClick();
		// The screen finishes once the appraisal is accepted; the stored row is then found by its
		// text and must point at this service.
		await("appraisal sent", reply::isFinishing);
		JSONObject stored = ServiceRows.row("appraisals", "content", "修得很好，价格公道");
		assertEquals(service.getInt("id"), stored.getInt("serviceId"));
		// Handing ReplyActivity's result back to the detail makes it reload, so its appraisal
		// count goes from 1 to 2.
		ServiceRows.deliver(detail, replyIntent, reply);
		assertEquals("评价(2)", text(detail, R.id.business_service_detail_pingjia_Text));

		// The appraisals: my own on top, then all of them, newest first.
		detail.findViewById(R.id.business_service_detail_pingjia).performClick();
		// The list heads with the signed-in user's own appraisal as nickname, colon, content, plus
		// the community name; its rows put the new appraisal before the minute-old one.
		Intent pj = AppHost.nextStarted();
		assertEquals(BusinessServicePJ.class.getName(), pj.getComponent().getClassName());
		Activity list = AppHost.start(pj);
		ListView listView = list.findViewById(R.id.business_service_pj_listview);
		await("appraisals", () -> rowTexts(list, listView).contains("来得很快"));
		assertEquals("业主小孙:修得很好，价格公道", text(list, R.id.business_service_pj_str));
		assertEquals("评价小区", text(list, R.id.business_service_pj_address));
		String rows = rowTexts(list, listView);
		assertTrue(rows, rows.contains("评价(2)") && rows.indexOf("修得很好") < rows.indexOf("来得很快"));
	}

	/**
	 * The signed-in user becomes a manager by adding their id to the community's managers array
	 * and setting the manager preference; the more menu then offers recommend and hides cancel,
	 * and after recommending it is the other way round.
	 */
	@Test
	public void managerRecommendsThenCancels() throws Exception {
		int community = ServiceRows.community("推荐小区");
		JSONObject owner = ServiceRows.user("郑师傅", "13711140001");
		JSONObject service = ServiceRows.service(owner, community, 1, "郑师傅家电清洗", "PUBLISHED");
		AppHost.installed(community);
		JSONObject manager = AppHost.signIn("物业老钱");
		AppHost.backend().store.find("communities", "id", community).getJSONArray("managers").put(manager.get("id"));
		AppHost.pref("PersionalInfo", "share_communityManager", true);

		Activity detail = detail(service);
		detail.findViewById(R.id.business_service_detail_more).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.popwindw_cancel_tuijian).getVisibility());
		menu.getContentView().findViewById(R.id.popwindw_tuijian).performClick();
		Intent reasonIntent = AppHost.nextStarted();
		assertEquals(ManagerRecommendedOperation.class.getName(), reasonIntent.getComponent().getClassName());
		Activity reason = AppHost.start(reasonIntent);
		((EditText) reason.findViewById(R.id.manager_edittext)).setText("本小区老师傅，值得信赖");
		reason.findViewById(R.id.manager_sure).performClick();
		// The reason screen's result, carrying the typed text, goes back to the detail, which then
		// sends the recommendation with that text as content.
		ServiceRows.deliver(detail, reasonIntent, reason);
		await("recommended", () -> ServiceRows.toasted("已成功推荐"));
		assertEquals("本小区老师傅，值得信赖",
				ServiceRows.row("recommends", "serviceId", service.getInt("id")).getString("content"));

		detail.findViewById(R.id.business_service_detail_more).performClick();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.popwindw_tuijian).getVisibility());
		menu.getContentView().findViewById(R.id.popwindw_cancel_tuijian).performClick();
		await("cancelled", () -> ServiceRows.toasted("已取消推荐"));
		// Cancelling removes the recommends row, so row() finds nothing.
		assertNull(ServiceRows.row("recommends", "serviceId", service.getInt("id")));
	}

	/**
	 * Two users sign in in turn and the detail then shows the management bar to the second; the
	 * service is created for that second user. Taking off sale and putting on sale each finish the
	 * screen and flip the state, and only the button for the opposite state is visible.
	 */
	@Test
	public void ownerTakesOffAndPutsOnSaleAndOnlyOwnerDeletes() throws Exception {
		int community = ServiceRows.community("上架小区");
		AppHost.installed(community);
		JSONObject stranger = AppHost.signIn("路人甲");
		JSONObject owner = AppHost.signIn("冯老板");
		JSONObject service = ServiceRows.service(owner, community, 3, "冯记早餐", "PUBLISHED",
				ServiceRows.item(1, "豆浆油条", "6", "元/份", null));

		Activity detail = detail(service);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_management).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.business_detail_onSale).getVisibility());
		detail.findViewById(R.id.business_detail_disonSale).performClick();
		await("off sale", detail::isFinishing);
		assertEquals("OFFSALE", service.getString("state"));
		// Going off sale also sends the business refresh broadcast.
		assertTrue(broadcast("refreshBusiness"));

		Activity again = detail(service);
		assertEquals(View.GONE, again.findViewById(R.id.business_detail_disonSale).getVisibility());
		again.findViewById(R.id.business_detail_onSale).performClick();
		await("on sale", again::isFinishing);
		assertEquals("PUBLISHED", service.getString("state"));

		// Someone else may not delete it; the owner may.
		AppHost.pref("PersionalInfo", "share_USER_approve", stranger.getString("token"));
		AppHost.pref("PersionalInfo", "share_user_id", stranger.get("id"));
		// The token and user id preferences were switched, so this detail acts as the other user
		// without signing in again; the delete is refused by toast and the state stays PUBLISHED.
		Activity theirs = detail(service);
		delete(theirs);
		await("refused", () -> ServiceRows.toasted("很抱歉，您还没有删除的权限"));
		assertEquals("PUBLISHED", service.getString("state"));
		AppHost.pref("PersionalInfo", "share_USER_approve", owner.getString("token"));
		AppHost.pref("PersionalInfo", "share_user_id", owner.get("id"));
		// With the owner's preferences restored, deleting finishes the screen, sets the state to
		// DELETED and broadcasts a list refresh.
		Activity mine = detail(service);
		delete(mine);
		await("deleted", mine::isFinishing);
		assertEquals("DELETED", service.getString("state"));
		assertTrue(broadcast("refreshBusinessList"));
	}

	/**
	 * Opens the more menu and taps delete, which opens a confirmation popup; the second
	 * getLatestPopupWindow therefore returns that confirmation, and its confirm button is tapped,
	 * so the two lookups must stay in this order.
	 */
	private static void delete(Activity detail) {
		detail.findViewById(R.id.business_service_detail_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwindw_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.exit_login).performClick();
	}

	/**
	 * True if any broadcast the application has sent so far, as recorded by Robolectric's shadow,
	 * had this action.
	 */
	private static boolean broadcast(String action) {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
