/*
 * Checks the merchant's revenue screen against orders of known age, state and owner, seeded
 * through MerchantSteps.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.MerchantSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.aldarex.smartlife.ui.BussinessMyRevenue;

@RunWith(RobolectricTestRunner.class)
public class RevenueTest {

	/** Completed orders of the last 30 days: the amount, the count and a row per service. */
	@Test
	public void revenue() throws Exception {
		// Another merchant's completed order of 99 must not count towards this merchant.
		JSONObject other = merchant("rival" + System.nanoTime());
		order(service(other, "别家保洁", "日常保洁"), customer("客户壬", "13700000061"), "CUSTOMER_CONFIRM", "99", 0);
		JSONObject me = merchant("income" + System.nanoTime());
		JSONObject cleaning = service(me, "上门保洁", "日常保洁"), repair = service(me, "家电维修", "空调清洗");
		JSONObject a = customer("客户癸", "13700000062");
		// One day in milliseconds, passed to order as each order's age.
		long day = 24L * 60 * 60 * 1000;
		order(cleaning, a, "CUSTOMER_CONFIRM", "19.9", day);
		order(repair, a, "CUSTOMER_CONFIRM", "45.5", 2 * day);
		order(cleaning, a, "CUSTOMER_CONFIRM", "30", 29 * day);
		// This order is 31 days old, outside the window, and the OWNER_ACCEPT and CUSTOMER_CANCEL
		// orders below are not completed. Only 19.9 + 45.5 + 30 = 95.4 over 3 orders counts.
		order(cleaning, a, "CUSTOMER_CONFIRM", "80", 31 * day);
		order(cleaning, a, "OWNER_ACCEPT", "20", 0);
		order(repair, a, "CUSTOMER_CANCEL", "20", 0);

		Activity revenue = AppHost.start(intent(BussinessMyRevenue.class));
		ListView rows = revenue.findViewById(R.id.business_my_revenue_listview);
		await(() -> rows.getAdapter().getCount() == 2);
		assertEquals("95.4", text(revenue, R.id.business_my_money));
		assertEquals("最近30天订单数  3", text(revenue, R.id.business_my_revenue_ordernum));
		// One row per service: 上门保洁 has 19.9 + 30 = 49.9 over 2 orders, and 家电维修 has 45.5 over 1.
		assertEquals("上门保洁", rowText(rows, 0, R.id.business_my_revenue_list_name));
		assertEquals("订单数2 金额49.9元", rowText(rows, 0, R.id.business_my_revenue_list_other));
		assertEquals("家电维修", rowText(rows, 1, R.id.business_my_revenue_list_name));
		assertEquals("订单数1 金额45.5元", rowText(rows, 1, R.id.business_my_revenue_list_other));
	}
}
