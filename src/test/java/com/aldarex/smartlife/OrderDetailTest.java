/*
 * Tests the customer's order detail screen over orders seeded straight into the backend through
 * ServiceRows. Each test builds a community, a merchant owner, a published service and an order in
 * a chosen state, signs a customer in, and opens the detail by flow number. Actions go through the
 * real screens (reason entry, reply, call dialog). Each result is checked three ways: the state
 * label on screen, the order's state in the backend, and the pushes and broadcasts sent. The last
 * test also posts to the order endpoints directly to see which side may act in which state.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.ServiceRows.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;
import com.aldarex.smartlife.ui.MyOrderActivity;
import com.aldarex.smartlife.ui.OrderReasonActivity;
import com.aldarex.smartlife.ui.ReplyActivity;

/** The customer's order detail: cancel with a reason, confirm, appraise, call; the state rules. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the detail for the order's flow number and blocks until the state label shows the
	 * expected text, so callers always start from a screen whose first load has finished.
	 */
	private static Activity detail(JSONObject order, String state) throws Exception {
		Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				BusinessOrederDetailActivity.class).putExtra("number", order.getString("flowNum")));
		await("detail", () -> state.equals(text(detail, R.id.order_detail_orderState)));
		return detail;
	}

	private static JSONObject lastPush(JSONObject user) throws Exception {
		// Falls back to an empty object when the user has no push row, so a missing push fails at
		// getString with a JSONException rather than a NullPointerException. The push body is JSON
		// held as a string in payload.
		JSONObject push = ServiceRows.row("pushes", "userId", user.getInt("id"));
		return push == null ? new JSONObject() : new JSONObject(push.getString("payload"));
	}

	@Test
	public void customerCancelsWithReasonAndListsReload() throws Exception {
		int community = ServiceRows.community("取消小区");
		JSONObject owner = ServiceRows.user("沈师傅", "13711170001");
		JSONObject service = ServiceRows.service(owner, community, 1, "沈师傅搬家", "PUBLISHED");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("顾客小韩");
		JSONObject order = ServiceRows.order(service, me, "CUSTOMER_SUBMIT", 300);

		MyOrderActivity orders = (MyOrderActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				MyOrderActivity.class));
		// Before the cancel, tab 0 must show the pending label and tab 1 the order's flow number;
		// the final wait in this test expects both to be gone.
		await("listed", () -> MyOrdersTest.tabTexts(orders, 0).contains("待处理")
				&& MyOrdersTest.tabTexts(orders, 1).contains(order.optString("flowNum")));

		// An order seeded as CUSTOMER_SUBMIT is labelled 客户已下单, and in that state the customer's
		// cancel button is visible.
		Activity detail = detail(order, "客户已下单");
		assertEquals(order.getString("flowNum"), text(detail, R.id.order_detail_orderNum));
		assertEquals("沈师傅搬家", text(detail, R.id.order_detail_businessName));
		assertEquals("世纪大道1号2室", text(detail, R.id.order_detail_address));
		assertTrue(text(detail, R.id.order_detail_OrderInfo).contains("上门服务"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_quxiaodingdang_customers).getVisibility());
		detail.findViewById(R.id.order_quxiaodingdang_customers).performClick();
		Intent reasonIntent = AppHost.nextStarted();
		assertEquals(OrderReasonActivity.class.getName(), reasonIntent.getComponent().getClassName());
		assertEquals("customers", reasonIntent.getStringExtra("type"));
		Activity reason = AppHost.start(reasonIntent);
		// The first press, with an empty reason, must only toast a prompt. The cancel is sent on
		// the second press, after text is entered.
		reason.findViewById(R.id.order_cancel_reason_sure).performClick();
		assertTrue(ServiceRows.toasted("请输入原因"));
		((EditText) reason.findViewById(R.id.order_reason_edittext)).setText("临时有事，改天再约");
		reason.findViewById(R.id.order_cancel_reason_sure).performClick();
		// Carries the reason screen's result back to the detail screen, which then sends the
		// cancel with that reason.
		ServiceRows.deliver(detail, reasonIntent, reason);
		await("cancelled", () -> "客户已取消".equals(text(detail, R.id.order_detail_orderState)));
		assertEquals("临时有事，改天再约", text(detail, R.id.order_detail_reason));
		// The order object read here must now show the backend's cancel state and the reason the
		// customer typed.
		assertEquals("CUSTOMER_CANCEL", order.getString("state"));
		assertEquals("临时有事，改天再约", order.getString("cancelReason"));
		// The merchant is notified by a push whose refType is Order and whose refId is the flow
		// number.
		JSONObject push = lastPush(owner);
		assertEquals("Order", push.getString("refType"));
		assertEquals(order.getString("flowNum"), push.getString("refId"));

		// The order-state broadcast reloads the lists.
		await("lists reloaded", () -> !MyOrdersTest.tabTexts(orders, 1).contains(order.optString("flowNum"))
				&& !MyOrdersTest.tabTexts(orders, 0).contains("待处理"));
	}

	@Test
	public void confirmReceiptThenAppraiseAndCallMerchant() throws Exception {
		int community = ServiceRows.community("完成小区");
		JSONObject owner = ServiceRows.user("杨师傅", "13711170002");
		JSONObject service = ServiceRows.service(owner, community, 2, "杨师傅修电脑", "PUBLISHED");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("顾客小朱");
		JSONObject order = ServiceRows.order(service, me, "OWNER_ACCEPT", 120);

		// OWNER_ACCEPT is shown as 商户已受理, and in that state the customer's cancel button is gone.
		Activity detail = detail(order, "商户已受理");
		assertEquals(View.GONE, detail.findViewById(R.id.order_quxiaodingdang_customers).getVisibility());
		detail.findViewById(R.id.order_contect_business).performClick();
		// The call dialog shows the merchant's contact number. Confirming it must start an
		// ACTION_CALL with that number as a tel: URI.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13700001234", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-slot array lets the lambda store the started intent, because a lambda may only
		// capture effectively final locals. Polling stops at the first non-null start.
		Intent[] call = new Intent[1];
		await("dialled", () -> (call[0] = AppHost.nextStarted()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		assertEquals("tel:13700001234", call[0].getDataString());

		// Confirming receipt must move the order to CUSTOMER_CONFIRM, push to the merchant and
		// broadcast orderState.
		detail.findViewById(R.id.order_customers_finishOrder).performClick();
		await("confirmed", () -> "客户已完成".equals(text(detail, R.id.order_detail_orderState)));
		assertEquals("CUSTOMER_CONFIRM", order.getString("state"));
		assertEquals("Order", lastPush(owner).getString("refType"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "orderState".equals(i.getAction())));

		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_pingjia).getVisibility());
		detail.findViewById(R.id.order_pingjia).performClick();
		Intent replyIntent = AppHost.nextStarted();
		assertEquals(ReplyActivity.class.getName(), replyIntent.getComponent().getClassName());
		Activity reply = AppHost.start(replyIntent);
		((EditText) reply.findViewById(R.id.reply_content)).setText("电脑修好了，很专业");
		reply.findViewById(R.id.reply_send).performClick();
		// The reply screen finishing shows the appraisal was sent. The stored row must then point
		// at this service and this customer.
		await("appraised", reply::isFinishing);
		JSONObject appraisal = ServiceRows.row("appraisals", "content", "电脑修好了，很专业");
		assertEquals(service.getInt("id"), appraisal.getInt("serviceId"));
		assertEquals(me.getInt("id"), appraisal.getInt("userId"));
	}

	@Test
	public void cancellingAnOrderTheMerchantAcceptedIsRefused() throws Exception {
		int community = ServiceRows.community("受理小区");
		JSONObject owner = ServiceRows.user("秦师傅", "13711170003");
		JSONObject service = ServiceRows.service(owner, community, 1, "秦师傅保洁", "PUBLISHED");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("顾客小尤");
		JSONObject order = ServiceRows.order(service, me, "CUSTOMER_SUBMIT", 45);
		String head = AppHost.backend().strings.get("net_head");

		// The customer opened the order; meanwhile the merchant accepts it, and the customer hears.
		Activity detail = detail(order, "客户已下单");
		// The merchant accepts through the owner endpoint while the customer's screen still shows
		// the submitted state. The customer then gets a push with refType Order.OWNER_ACCEPT.
		JSONObject accepted = ServiceRows.post(head + "/order_owner/" + order.getString("flowNum") + "/accept.json",
				owner.getString("token"), "");
		assertEquals("100", accepted.getString("returnCode"));
		assertEquals("Order.OWNER_ACCEPT", lastPush(me).getString("refType"));

		detail.findViewById(R.id.order_quxiaodingdang_customers).performClick();
		Intent reasonIntent = AppHost.nextStarted();
		Activity reason = AppHost.start(reasonIntent);
		((EditText) reason.findViewById(R.id.order_reason_edittext)).setText("不需要了");
		reason.findViewById(R.id.order_cancel_reason_sure).performClick();
		ServiceRows.deliver(detail, reasonIntent, reason);
		// Right after the reason is delivered, the cancel request is in flight and the loading
		// dialog is showing; the dialog closing marks the reply.
		assertTrue(((DialogBaseActivity) detail).loadingDialog.isShowing());
		await("answered", () -> !((DialogBaseActivity) detail).loadingDialog.isShowing());
		// The refused cancel leaves the old label and shows no success toast. The backend stays at
		// OWNER_ACCEPT, and the customer's last push is still the accept.
		assertEquals("客户已下单", text(detail, R.id.order_detail_orderState));
		assertFalse(ServiceRows.toasted("取消成功"));
		assertEquals("OWNER_ACCEPT", order.getString("state"));
		assertEquals("Order.OWNER_ACCEPT", lastPush(me).getString("refType"));

		// Only the order's own sides may act, each in its turn.
		String stranger = ServiceRows.user("路人乙", "13711170004").getString("token");
		String base = head + "/order/" + order.getString("flowNum");
		// A stranger reading the detail and the merchant confirming both get 302. The merchant
		// cancelling the accepted order and the customer confirming twice both get 303. Only the
		// customer's first confirm gets 100 and moves the order to CUSTOMER_CONFIRM.
		assertEquals("302", ServiceRows.post(base + "/detail.json", stranger, "").getString("returnCode"));
		assertEquals("302", ServiceRows.post(base + "/confirm.json", owner.getString("token"), "").getString("returnCode"));
		assertEquals("303", ServiceRows.post(head + "/order_owner/" + order.getString("flowNum") + "/cancel.json",
				owner.getString("token"), "reaspon=x").getString("returnCode"));
		assertEquals("100", ServiceRows.post(base + "/confirm.json", me.getString("token"), "").getString("returnCode"));
		assertEquals("303", ServiceRows.post(base + "/confirm.json", me.getString("token"), "").getString("returnCode"));
		assertEquals("CUSTOMER_CONFIRM", order.getString("state"));
	}
}
