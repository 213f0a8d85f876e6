/*
 * Robolectric tests of the merchant's customer screens. One test checks the customer list with
 * each customer's order count and amount, the customer's order list, and the order detail and
 * profile it opens. The other checks paging with more customers than fit on one page. Orders are
 * made through MerchantSteps, and the screens are checked after the list adapters reach an
 * expected count.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.MerchantSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.ui.BusinessCustomersInfoActivity;
import com.aldarex.smartlife.ui.BusinessCustomersManagment;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

	/** My customers with their order count and amount; one customer's orders and total. */
	@Test
	public void customers() throws Exception {
		// nanoTime makes each merchant's name unique, so repeated runs don't share rows.
		JSONObject me = merchant("cust" + System.nanoTime());
		JSONObject cleaning = service(me, "上门保洁", "日常保洁");
		JSONObject a = customer("客户庚", "13700000051"), b = customer("客户辛", "13700000052");
		// Customer a gets two orders in different states, 19.9 + 30.1 = 50.0. Customer b gets one
		// order of 20.
		order(cleaning, a, "CUSTOMER_CONFIRM", "19.9", 3000);
		JSONObject last = order(cleaning, a, "OWNER_ACCEPT", "30.1", 1000);
		order(cleaning, b, "CUSTOMER_SUBMIT", "20", 2000);
		Activity customers = AppHost.start(intent(BusinessCustomersManagment.class));
		ListView list = customers.findViewById(R.id.business_customs_managment_listview);
		// The count is the two customers plus two entries the list adds around them, so the first
		// customer sits at position 1.
		await(() -> list.getAdapter().getCount() == 2 + 2);
		assertEquals("客户庚", rowText(list, 1, R.id.business_customers_listitem_name));
		assertEquals("翠湖苑", rowText(list, 1, R.id.business_customers_listitem_communityName));
		// Both of a's orders count, whatever their state: 2 orders and 19.9 + 30.1 = 50.0.
		assertEquals("2次预约记录     交易金额   50.0", rowText(list, 1, R.id.business_customers_listitem_info));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent info = started();
		assertEquals(BusinessCustomersInfoActivity.class.getName(), info.getComponent().getClassName());
		// The info screen receives the customer's id as an int extra.
		assertEquals(a.getInt("id"), info.getIntExtra("id", 0));
		Activity customer = AppHost.start(info);
		assertEquals("客户庚", text(customer, R.id.customers_username));
		ListView orders = customer.findViewById(R.id.customers_listview);
		await(() -> orders.getAdapter().getCount() == 2 + 2);
		assertEquals("50.0元", text(customer, R.id.customers_money));
		// The first order row is the 30.1 order, and its flowNum travels as the "number" extra.
		assertEquals("￥30.1", rowText(orders, 1, R.id.order_other_money));
		orders.performItemClick(orders.getAdapter().getView(1, null, orders), 1, 1);
		Intent detail = started();
		assertEquals(BusinessOrederDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(last.getString("flowNum"), detail.getStringExtra("number"));
		// The customer header opens the profile, with the id passed as a string.
		click(customer, R.id.customers_userRela);
		Intent profile = started();
		assertEquals(UserPersionActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(a.get("id").toString(), profile.getStringExtra("id"));
	}

	/** More customers than a page: the second page is loaded on pull-up and appended. */
	@Test
	public void secondPage() throws Exception {
		JSONObject me = merchant("many" + System.nanoTime());
		JSONObject cleaning = service(me, "上门保洁", "日常保洁");
		for (int i = 0; i < 11; i++) {
			// Eleven customers with one order each. The phones run from 13600001000 to
			// 13600001010.
			order(cleaning, customer("客户" + i, "1360000" + (1000 + i)), "CUSTOMER_CONFIRM", "10", i * 1000);
		}
		Activity customers = AppHost.start(intent(BusinessCustomersManagment.class));
		ListView list = customers.findViewById(R.id.business_customs_managment_listview);
		// The first page holds 10 customers. Load-more appends the eleventh at position 11, and
		// refresh goes back to one page of 10.
		await(() -> list.getAdapter().getCount() == 10 + 2);
		((XListViewListener) customers).onLoadMore();
		await(() -> list.getAdapter().getCount() == 11 + 2);
		assertEquals("客户10", rowText(list, 11, R.id.business_customers_listitem_name));
		((XListViewListener) customers).onRefresh();
		// Runs the looper for a full second, since the count passes through 12 both before and
		// after the refresh, so the refresh's reply has landed before the count is read.
		AppHost.runUntil(() -> false, 1000);
		assertEquals(10 + 2, list.getAdapter().getCount());
	}
}
