/*
 * Robolectric tests for the merchant's order screens: the management screen with its pending and
 * unfinished tabs, the finished and cancelled history with its service filter, search by order
 * number, and the actions of the order detail. Data comes from MerchantSteps: a merchant whose
 * name includes System.nanoTime, its services, customers and orders in given states. The screen's
 * lists are found by type in the view tree and read through their adapters, and asynchronous loads
 * are awaited with await. The detail test also checks what the backend stored and the last push it
 * sent to each customer.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.MerchantSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.aldarex.smartlife.fragment.BusienssOrdersManagement;
import com.aldarex.smartlife.ui.BusinessOrder_FinishedOrCanel;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;
import com.aldarex.smartlife.ui.BusinessOrdersListBySearceActivity;
import com.aldarex.smartlife.ui.OrderReasonActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

@RunWith(RobolectricTestRunner.class)
public class MerchantOrdersTest {

	/** Pending and unfinished tabs grouped by service, the badge, pull-to-refresh, an order opened. */
	@Test
	public void pendingAndUnfinished() throws Exception {
		// The nanoTime suffix gives every run a new merchant, so its orders are the only ones
		// listed.
		JSONObject me = merchant("orders" + System.nanoTime());
		JSONObject cleaning = service(me, "上门保洁", "日常保洁"), repair = service(me, "家电维修", "空调清洗");
		JSONObject a = customer("客户甲", "13700000011"), b = customer("客户乙", "13700000012");
		// Two submitted orders on different services and one accepted: the pending tab should
		// group two services, and the unfinished tab one.
		JSONObject first = order(cleaning, a, "CUSTOMER_SUBMIT", "20", 1000);
		order(repair, b, "CUSTOMER_SUBMIT", "30", 2000);
		order(cleaning, b, "OWNER_ACCEPT", "19.9", 3000);
		// The pendingNum extra is shown as it is in the first tab's badge.
		Activity orders = AppHost.start(intent(BusienssOrdersManagement.class).putExtra("pendingNum", "2"));
		View tab = orders.findViewById(R.id.navigation1);
		assertEquals("2", ((TextView) tab.findViewById(R.id.navigation_text_number)).getText());

		// Two pull-to-refresh lists in tree order, pending first, as all collects them
		// depth-first.
		List<PullToRefreshExpandableListView> lists = all(orders.getWindow().getDecorView(),
				PullToRefreshExpandableListView.class, new ArrayList<>());
		assertEquals(2, lists.size());
		ExpandableListView pending = lists.get(0).getRefreshableView(), unfinished = lists.get(1).getRefreshableView();
		await(() -> pending.getExpandableListAdapter().getGroupCount() == 2
				&& unfinished.getExpandableListAdapter().getGroupCount() == 1);
		ExpandableListAdapter p = pending.getExpandableListAdapter();
		assertEquals("上门保洁", groupText(p, 0, R.id.busienss_expandlistview_name));
		assertEquals("1个待处理订单", groupText(p, 0, R.id.busienss_expandlistview_num));
		assertEquals("家电维修", groupText(p, 1, R.id.busienss_expandlistview_name));
		ExpandableListAdapter u = unfinished.getExpandableListAdapter();
		assertEquals("1个未完成订单", groupText(u, 0, R.id.busienss_expandlistview_num));
		// The unfinished tab's single order shows its amount after the currency sign, with no
		// space.
		assertEquals("￥19.9", childText(u, R.id.order_money));

		// A new submitted order for the repair service, then a pull on the pending list: that
		// group moves to position 0 with two pending orders.
		order(repair, a, "CUSTOMER_SUBMIT", "45", 0);
		pull(lists.get(0));
		await(() -> "家电维修".equals(groupText(p, 0, R.id.busienss_expandlistview_name)));
		assertEquals("2个待处理订单", groupText(p, 0, R.id.busienss_expandlistview_num));

		// The cleaning group is now at position 1; its first child is the first order made above.
		View row = p.getChildView(1, 0, false, null, pending);
		assertEquals("订单号：" + first.getString("flowNum"), ((TextView) row.findViewById(R.id.order_orderNum)).getText());
		// Tapping the row opens the detail with the order's flow number as number.
		row.findViewById(R.id.line1).performClick();
		Intent detail = started();
		assertEquals(BusinessOrederDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getString("flowNum"), detail.getStringExtra("number"));
	}

	/** Turning the phone re-creates the orders screen, whose tabs list the orders again. */
	@Test
	public void recreatedScreenListsItsOrders() throws Exception {
		JSONObject me = merchant("turned" + System.nanoTime());
		order(service(me, "上门保洁", "日常保洁"), customer("客户丁", "13700000031"), "CUSTOMER_SUBMIT", "20", 1000);
		ActivityController<BusienssOrdersManagement> screen = Robolectric.buildActivity(BusienssOrdersManagement.class,
				intent(BusienssOrdersManagement.class).putExtra("pendingNum", "1")).setup();
		// recreate tears the activity down and builds it again; the new screen's pending tab must
		// load the order on its own.
		screen.recreate();
		await(() -> "上门保洁".equals(pendingGroup(screen.get())));
	}

	/**
	 * Returns null while the adapter is missing or empty, so await keeps polling instead of
	 * failing.
	 */
	private static String pendingGroup(Activity screen) {
		ExpandableListView pending = all(screen.getWindow().getDecorView(), PullToRefreshExpandableListView.class,
				new ArrayList<>()).get(0).getRefreshableView();
		ExpandableListAdapter adapter = pending.getExpandableListAdapter();
		return adapter == null || adapter.getGroupCount() == 0 ? null : groupText(adapter, 0, R.id.busienss_expandlistview_name);
	}

	/** History: finished and cancelled lists, the filter by service kept on refresh. */
	@Test
	public void history() throws Exception {
		JSONObject me = merchant("history" + System.nanoTime());
		JSONObject cleaning = service(me, "上门保洁", "日常保洁"), repair = service(me, "家电维修", "空调清洗");
		JSONObject a = customer("客户丙", "13700000021");
		// Two confirmed orders, one cancelled by the owner and one still submitted, which neither
		// history list should show.
		order(cleaning, a, "CUSTOMER_CONFIRM", "49.5", 1000);
		JSONObject fixed = order(repair, a, "CUSTOMER_CONFIRM", "30", 2000);
		JSONObject cancelled = order(repair, a, "OWNER_CANCEL", "30", 3000);
		order(cleaning, a, "CUSTOMER_SUBMIT", "20", 0);
		Activity orders = AppHost.start(intent(BusienssOrdersManagement.class).putExtra("pendingNum", "1"));
		// The third tab's finish button opens the history list with type finish.
		click(orders, R.id.navigation3);
		click(orders, R.id.business_order_history_finish);
		Intent finishedIntent = started();
		assertEquals("finish", finishedIntent.getStringExtra("type"));
		Activity finished = AppHost.start(finishedIntent);
		ListView list = finished.findViewById(R.id.business_order_finishorcancel_listview);
		// Two finished orders plus three further rows; orders start at position 2, as the checks
		// below use.
		await(() -> list.getAdapter().getCount() == 2 + 3);
		assertEquals("￥49.5", rowText(list, 2, R.id.order_money));

		// The filter popup lists three entries; Back must then leave the window at full opacity.
		click(finished, R.id.busienss_order_finishorcancel_shaixuan);
		await(() -> popupList() != null && popupList().getAdapter().getCount() == 3);
		CommunitySteps.backOnPopup();
		assertEquals(1f, finished.getWindow().getAttributes().alpha, 0.001);
		click(finished, R.id.busienss_order_finishorcancel_shaixuan);
		await(() -> popupList() != null && popupList().isShown());
		ListView choices = popupList();
		assertEquals("家电维修", ((TextView) choices.getAdapter().getView(2, null, choices)
				.findViewById(R.id.business_chooseService_item_text)).getText());
		// Entry 2 is the repair service; choosing it leaves one order, the repair order confirmed
		// above.
		choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
		await(() -> list.getAdapter().getCount() == 1 + 3);
		assertEquals("订单号：" + fixed.getString("flowNum"), rowText(list, 2, R.id.order_orderNum));
		((com.aldarex.smartlife.commonview.XListViewListener) finished).onRefresh();
		AppHost.runUntil(() -> false, 1000);
		assertEquals(1 + 3, list.getAdapter().getCount());
		// Tapping an order row opens the detail of that order.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(fixed.getString("flowNum"), started().getStringExtra("number"));
		// The filter's header row is no order: tapping it opens nothing.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertNull(AppHost.nextStarted());

		// The cancel button opens the other history list, holding only the cancelled order.
		click(orders, R.id.business_order_history_cancel);
		Activity cancelledList = AppHost.start(started());
		ListView rows = cancelledList.findViewById(R.id.business_order_finishorcancel_listview);
		await(() -> rows.getAdapter().getCount() == 1 + 3);
		assertEquals("订单号：" + cancelled.getString("flowNum"), rowText(rows, 2, R.id.order_orderNum));
	}

	/** Search by order number: the hint at first, a hit, no hit. */
	@Test
	public void search() throws Exception {
		JSONObject me = merchant("search" + System.nanoTime());
		JSONObject cleaning = service(me, "上门保洁", "日常保洁");
		JSONObject order = order(cleaning, customer("客户丁", "13700000031"), "OWNER_ACCEPT", "88.8", 0);
		Activity orders = AppHost.start(intent(BusienssOrdersManagement.class).putExtra("pendingNum", "0"));
		click(orders, R.id.search_by_number);
		Activity search = AppHost.start(started());
		// Before any search the screen shows a hint text.
		await(() -> "根据订单号或手机号快速查找订单。".equals(text(search, R.id.nodata_text)));
		// Searching with an empty field only shows a toast.
		click(search, R.id.search_number);
		assertEquals("搜索关键字不能为空", toast());
		// Searching the exact flow number finds one order; this list prints amounts with a space
		// after the sign, unlike the tabs.
		type(search, R.id.edit_search_content, order.getString("flowNum"));
		click(search, R.id.search_number);
		ListView list = search.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("￥ 88.8", rowText(list, 0, R.id.order_money));
		// A number that matches nothing shows the no-data layout with its own message.
		type(search, R.id.edit_search_content, "SL0000");
		click(search, R.id.search_number);
		await(() -> search.findViewById(R.id.nodata_rela_by_search).getVisibility() == View.VISIBLE);
		assertEquals("没有找到符合的订单", text(search, R.id.nodata_text1));
	}

	/** The detail as the merchant: accept, cancel with a reason, call; the customer is notified. */
	@Test
	public void detailAsMerchant() throws Exception {
		JSONObject me = merchant("detail" + System.nanoTime());
		JSONObject cleaning = service(me, "上门保洁", "日常保洁");
		JSONObject a = customer("客户戊", "13700000041"), b = customer("客户己", "13700000042");
		JSONObject one = order(cleaning, a, "CUSTOMER_SUBMIT", "20", 0), two = order(cleaning, b, "CUSTOMER_SUBMIT", "20", 0);
		// Set by any "orderState" broadcast, so the wait below ends once the app announces the
		// change of state.
		boolean[] notified = new boolean[1];
		RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, Intent i) {
				notified[0] = true;
			}
		}, new android.content.IntentFilter("orderState"));

		Activity detail = AppHost.start(intent(BusinessOrederDetailActivity.class).putExtra("number", one.getString("flowNum")));
		await(() -> "客户已下单".equals(text(detail, R.id.order_detail_orderState)));
		assertEquals("客户戊", text(detail, R.id.order_detail_benusername));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_shouli).getVisibility());
		// Accepting updates the shown state and the order row, and sends customer a push whose
		// refType is Order.OWNER_ACCEPT.
		click(detail, R.id.order_shouli);
		await(() -> notified[0]);
		assertEquals("商户已受理", text(detail, R.id.order_detail_orderState));
		assertEquals("OWNER_ACCEPT", one.getString("state"));
		assertEquals("Order.OWNER_ACCEPT", push(a).getString("refType"));

		// Contacting the customer first asks in a dialog showing the phone number; its positive
		// button starts a call to that number.
		click(detail, R.id.order_contect_custom);
		assertEquals("13700000041", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000041", call.getDataString());

		Activity second = AppHost.start(intent(BusinessOrederDetailActivity.class).putExtra("number", two.getString("flowNum")));
		await(() -> "客户已下单".equals(text(second, R.id.order_detail_orderState)));
		// Cancelling first opens the reason screen for a result; answer hands that screen's result
		// back to the detail.
		click(second, R.id.order_quxiaodingdang);
		Intent ask = started();
		assertEquals(OrderReasonActivity.class.getName(), ask.getComponent().getClassName());
		Activity reason = AppHost.start(ask);
		type(reason, R.id.order_reason_edittext, "师傅休假");
		click(reason, R.id.order_cancel_reason_sure);
		answer(second, ask, reason);
		// The cancel stores the typed reason and the OWNER_CANCEL state, and pushes a plain Order
		// reference carrying the flow number.
		await(() -> "商户已取消".equals(text(second, R.id.order_detail_orderState)));
		assertEquals("师傅休假", two.getString("cancelReason"));
		assertEquals("OWNER_CANCEL", two.getString("state"));
		assertEquals("Order", push(b).getString("refType"));
		assertEquals(two.getString("flowNum"), push(b).getString("refId"));
	}

	/** A finger pulling the list down and letting go. */
	private static void pull(View view) {
		// One gesture at x 100: down at y 10, twenty moves from 40 to 610 in steps of 30, each
		// timed y milliseconds after the start, and up at 610 after 700 ms, a 600-pixel drag.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 610; y += 30) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 610, 0));
	}

	/**
	 * Scans from the end, so the newest push to the user wins; the payload is stored as a JSON
	 * string and parsed here.
	 */
	private static JSONObject push(JSONObject user) throws Exception {
		JSONArray pushes = AppHost.backend().store.table("pushes");
		for (int i = pushes.length() - 1; i >= 0; i--) {
			if (pushes.getJSONObject(i).get("userId").equals(user.get("id"))) {
				return new JSONObject(pushes.getJSONObject(i).getString("payload"));
			}
		}
		throw new AssertionError("no push for " + user);
	}

	/**
	 * Null until some popup has been shown, so awaits that call it keep polling.
	 */
	private static ListView popupList() {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null ? null : popup.getContentView().findViewById(R.id.business_chooseService_pop_ListView);
	}

	/**
	 * Builds the group view afresh with no recycled view and no parent, then reads one TextView in
	 * it.
	 */
	private static String groupText(ExpandableListAdapter adapter, int group, int id) {
		return ((TextView) adapter.getGroupView(group, false, null, null).findViewById(id)).getText().toString();
	}

	/**
	 * Always reads the first child of the first group.
	 */
	private static String childText(ExpandableListAdapter adapter, int id) {
		return ((TextView) adapter.getChildView(0, 0, false, null, null).findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first walk that adds matches in tree order and returns the list it was given, so
	 * callers can chain on the result.
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> all(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add((T) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}
}
