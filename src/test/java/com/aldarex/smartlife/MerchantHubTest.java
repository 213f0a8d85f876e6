/*
 * Checks the merchant hub. The test seeds a merchant, services, customers and orders through
 * MerchantSteps, starts the hub and waits for its counts. It then taps each entry and inspects the
 * intent that entry sent. Later backend changes reach a hub only through the "refreshBusiness"
 * broadcast or a new instance.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.MerchantSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.aldarex.smartlife.fragment.BusienssOrdersManagement;
import com.aldarex.smartlife.ui.BusinessAddServicceActivity;
import com.aldarex.smartlife.ui.BusinessCustomersManagment;
import com.aldarex.smartlife.ui.BusinessManagementActivity;
import com.aldarex.smartlife.ui.BusinessServiceManagement;
import com.aldarex.smartlife.ui.BussinessMyRevenue;

@RunWith(RobolectricTestRunner.class)
public class MerchantHubTest {

	/** The counts and the badge, each entry, and the reload on "refreshBusiness". */
	@Test
	public void hub() throws Exception {
		JSONObject me = merchant("hub" + System.nanoTime());
		JSONObject service = service(me, "上门保洁", "日常保洁");
		JSONObject a = customer("客户甲", "13700000001"), b = customer("客户乙", "13700000002");
		// Two submitted orders and one accepted order across two customers give 2 customers and 2
		// pending orders, so only submitted orders count as pending.
		order(service, a, "CUSTOMER_SUBMIT", "20", 0);
		order(service, b, "CUSTOMER_SUBMIT", "20", 0);
		order(service, a, "OWNER_ACCEPT", "20", 0);
		Activity hub = AppHost.start(intent(BusinessManagementActivity.class));
		// Non-empty service text marks the first load as done.
		await(() -> text(hub, R.id.business_managemeng_text_service).length() > 0);
		assertEquals("2个客户", text(hub, R.id.business_managemeng_text_customs));
		assertEquals("2个待处理订单", text(hub, R.id.business_managemeng_text_order));
		assertEquals("1个服务", text(hub, R.id.business_managemeng_text_service));
		assertEquals("2", text(hub, R.id.my_ordermanage_point));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.my_ordermanage_point).getVisibility());

		int[] entries = { R.id.business_management_customs, R.id.business_management_myincome,
				R.id.business_management_service, R.id.business_management_order };
		Class<?>[] screens = { BusinessCustomersManagment.class, BussinessMyRevenue.class,
				BusinessServiceManagement.class, BusienssOrdersManagement.class };
		Intent opened = null;
		// Only the last entry, the orders screen, is checked for the pending count it passes on.
		for (int i = 0; i < entries.length; i++) {
			click(hub, entries[i]);
			opened = started();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
		assertEquals("2", opened.getStringExtra("pendingNum"));

		// The new service is in the backend but appears only after the broadcast makes the hub
		// reload.
		service(me, "家电维修", "空调清洗");
		hub.sendBroadcast(new Intent("refreshBusiness"));
		await(() -> "2个服务".equals(text(hub, R.id.business_managemeng_text_service)));
	}

	/** A merchant with no service sees only the add notice; no pending order hides the badge. */
	@Test
	public void noServiceAndNoPending() throws Exception {
		JSONObject me = merchant("hub0" + System.nanoTime());
		Activity hub = AppHost.start(intent(BusinessManagementActivity.class));
		await(() -> hub.findViewById(R.id.business_common_noticeadd).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, hub.findViewById(R.id.business_management_main).getVisibility());
		click(hub, R.id.business_common_add);
		assertEquals(BusinessAddServicceActivity.class.getName(), started().getComponent().getClassName());

		service(me, "开锁", "开门");
		// A new hub instance is started so that it loads the new service.
		Activity again = AppHost.start(intent(BusinessManagementActivity.class));
		await(() -> "1个服务".equals(text(again, R.id.business_managemeng_text_service)));
		// With no pending order, the badge is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.my_ordermanage_point).getVisibility());
		click(again, R.id.business_management_order);
		Activity orders = AppHost.start(started());
		assertFalse(orders.isFinishing());
	}
}
