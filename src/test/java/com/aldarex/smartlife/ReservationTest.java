/*
 * Runs a customer through reserving a published service. The detail screen leads to the
 * reservation list, where per-item quantities build the total. The list's next button carries that
 * total and the chosen items to the submit screen, which checks the contact and files an order in
 * the backend. Each screen is opened by hand: AppHost.nextStarted takes the intent a click started
 * and AppHost.start opens it. Rows made by ServiceRows live in the backend store, so orders and
 * pushes are read from there, and the second test edits a service row before submitting.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.ServiceRows.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.aldarex.smartlife.ui.BusinessReservationList;
import com.aldarex.smartlife.ui.BusinessReservationSubmit;
import com.aldarex.smartlife.ui.BusinessServiceDetail;

/** Reserving: quantities and total, then the contact checked and the order submitted. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int position, int button) {
		// The click lands on a newly built row view, not the one on screen, so the total only
		// moves because the click changes the adapter's data.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	@Test
	public void reserveQuantitiesThenSubmitOrder() throws Exception {
		int community = ServiceRows.community("预约小区");
		JSONObject owner = ServiceRows.user("褚师傅", "13711150001");
		JSONObject service = ServiceRows.service(owner, community, 1, "褚师傅家政", "PUBLISHED",
				ServiceRows.item(1, "厨房保洁", "80", "元/次", "100"), ServiceRows.item(2, "擦玻璃", "5.5", "元/扇", null));
		// The customer is installed in the service's own community.
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("预约小王");
		// share_nickname is where the submit screen's default contact name comes from, checked
		// further down.
		AppHost.pref("PersionalInfo", "share_nickname", "预约小王");

		Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BusinessServiceDetail.class)
				.putExtra("id", service.getInt("id")));
		await("detail", () -> "褚师傅家政".equals(text(detail, R.id.business_Service_detail_serviceName)));
		detail.findViewById(R.id.business_detail_yuyue).performClick();
		Intent listIntent = AppHost.nextStarted();
		assertEquals(BusinessReservationList.class.getName(), listIntent.getComponent().getClassName());
		Activity list = AppHost.start(listIntent);
		ListView items = list.findViewById(R.id.business_reservation_listview);
		// Next stays disabled while every quantity is 0.
		assertFalse(list.findViewById(R.id.business_reservation_next).isEnabled());

		// + adds, − takes away and never below 0; the discounted item counts at its discount price.
		tap(items, 1, R.id.busienss_service_item_jian);
		// After these taps item 0 has 2 and item 1 has 1: the first minus on 0 leaves it at 0, and
		// plus, plus, minus gives 1. At 80 and 5.5 that is 2 × 80 + 1 × 5.5 = 165.5.
		tap(items, 0, R.id.busienss_service_item_plus);
		tap(items, 0, R.id.busienss_service_item_plus);
		tap(items, 1, R.id.busienss_service_item_plus);
		tap(items, 1, R.id.busienss_service_item_plus);
		tap(items, 1, R.id.busienss_service_item_jian);
		assertEquals("165.5元", text(list, R.id.business_reservation_money));
		// A row built afresh for item 0 shows the count the adapter kept, 2, and the price 80 with
		// its unit.
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("2", ((TextView) row.findViewById(R.id.business_service_item_num)).getText().toString());
		assertEquals("80元/次", ((TextView) row.findViewById(R.id.business_directory_linli_price)).getText().toString());
		assertTrue(list.findViewById(R.id.business_reservation_next).isEnabled());
		list.findViewById(R.id.business_reservation_next).performClick();
		Intent submitIntent = AppHost.nextStarted();
		assertEquals(BusinessReservationSubmit.class.getName(), submitIntent.getComponent().getClassName());
		// The total goes on as a string extra, without the 元 suffix.
		assertEquals("165.5", submitIntent.getStringExtra("price"));

		// No saved contact yet: name and phone come from the login.
		Activity submit = AppHost.start(submitIntent);
		EditText name = submit.findViewById(R.id.business_submit_name_input);
		EditText phone = submit.findViewById(R.id.business_submit_phone_input);
		EditText address = submit.findViewById(R.id.business_submit_address_input);
		// With no saved contact, the phone is filled from the signed-in user after the screen
		// starts, hence the await.
		await("contact", () -> me.optString("phone").equals(phone.getText().toString()));
		assertEquals("预约小王", name.getText().toString());
		assertEquals("165.5元", text(submit, R.id.business_submit_money));

		// The checks, in order: address missing, then a bad phone; nothing is sent.
		submit.findViewById(R.id.business__submit_submit).performClick();
		// The address check runs first, so the bad phone is only reported on the second submit,
		// once the address is filled in.
		assertTrue(ServiceRows.toasted("请输入联系地址"));
		address.setText("预约小区3号楼201");
		phone.setText("1234567");
		submit.findViewById(R.id.business__submit_submit).performClick();
		assertTrue(ServiceRows.toasted("请输入正确的手机号码"));
		// Neither refused submit wrote an order for this customer.
		assertEquals(0, ServiceRows.rows("orders", "customerId", me.getInt("id")).length());
		phone.setText("13811112222");
		((EditText) submit.findViewById(R.id.business_submit_beizhi_input)).setText("下午三点后");
		submit.findViewById(R.id.business__submit_submit).performClick();
		// A valid submit finishes the screen once the order is taken.
		await("submitted", submit::isFinishing);
		assertTrue(ServiceRows.toasted("预约成功"));

		JSONObject order = ServiceRows.row("orders", "customerId", me.getInt("id"));
		// The order starts in CUSTOMER_SUBMIT for the service owner, with amount 165.5 and the
		// remark and phone as typed.
		assertEquals("CUSTOMER_SUBMIT", order.getString("state"));
		assertEquals(owner.getInt("id"), order.getInt("supplierId"));
		assertEquals(165.5, order.getDouble("amount"), 0.001);
		assertEquals("下午三点后", order.getString("remark"));
		assertEquals("13811112222", order.getString("contactPhone"));
		JSONArray ordered = order.getJSONArray("orderItems");
		assertEquals(2, ordered.length());
		// Item rows keep the unit price 80 and the count 2, not the line total.
		assertEquals(80, ordered.getJSONObject(0).getDouble("price"), 0.001);
		assertEquals(2, ordered.getJSONObject(0).getInt("count"));
		// Submitting also queues a push for the owner with refType Order.CUSTOMER_SUBMIT and the
		// order's flowNum as refId, the shape PushTest's order notice is built from.
		JSONObject push = ServiceRows.row("pushes", "userId", owner.getInt("id"));
		JSONObject payload = new JSONObject(push.getString("payload"));
		assertEquals("Order.CUSTOMER_SUBMIT", payload.getString("refType"));
		assertEquals(order.getString("flowNum"), payload.getString("refId"));

		// The next order starts from the saved contact.
		Activity again = AppHost.start(submitIntent);
		// The same submit intent, started again, fills address and phone from the contact the
		// first order saved.
		EditText againAddress = again.findViewById(R.id.business_submit_address_input);
		await("saved contact", () -> "预约小区3号楼201".equals(againAddress.getText().toString()));
		assertEquals("13811112222", ((EditText) again.findViewById(R.id.business_submit_phone_input)).getText().toString());
		// Submitted unchanged, it files a second order carrying the saved address.
		again.findViewById(R.id.business__submit_submit).performClick();
		await("second order", again::isFinishing);
		JSONArray mine = ServiceRows.rows("orders", "customerId", me.getInt("id"));
		assertEquals(2, mine.length());
		assertEquals("预约小区3号楼201", mine.getJSONObject(1).getString("contactAddress"));
	}

	@Test
	public void orderForServiceTakenOffSaleShowsServerMessage() throws Exception {
		int community = ServiceRows.community("下架小区");
		JSONObject owner = ServiceRows.user("卫师傅", "13711150002");
		JSONObject service = ServiceRows.service(owner, community, 1, "卫师傅开锁", "PUBLISHED",
				ServiceRows.item(1, "开锁", "50", "元/次", null));
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("顾客小卫");
		// The intent is built with the extras the list would pass: the service id, the price, the
		// items as a JSON array and an empty list.
		Intent submitIntent = new Intent(RuntimeEnvironment.getApplication(), BusinessReservationSubmit.class)
				.putExtra("id", service.getInt("id")).putExtra("price", "50")
				.putExtra("json", "[{\"id\":1,\"name\":\"开锁\",\"unit\":\"元/次\",\"count\":1,\"price\":50}]")
				.putExtra("arraylist", new java.util.ArrayList<Object>());
		Activity submit = AppHost.start(submitIntent);
		await("contact", () -> me.optString("phone").equals(
				((EditText) submit.findViewById(R.id.business_submit_phone_input)).getText().toString()));
		((EditText) submit.findViewById(R.id.business_submit_name_input)).setText("小卫");
		((EditText) submit.findViewById(R.id.business_submit_address_input)).setText("下架小区1号");
		// The service is taken off sale after the screen has loaded, so only the check made at
		// submit can catch it.
		service.put("state", "OFFSALE");
		submit.findViewById(R.id.business__submit_submit).performClick();
		// The backend's refusal message is shown as a toast, the screen stays open, and no order
		// is written.
		await("refused", () -> ServiceRows.toasted("该服务已下架"));
		assertFalse(submit.isFinishing());
		assertEquals(0, ServiceRows.rows("orders", "customerId", me.getInt("id")).length());
	}
}
