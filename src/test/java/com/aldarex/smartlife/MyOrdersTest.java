/*
 * Drives the my-orders screen against orders seeded through ServiceRows for a signed-in user, and
 * reads back what each tab's list shows. tabList and tabTexts reach a tab's list through the
 * pager's adapter and turn it into text. While a tab's view is not made yet they give null or
 * empty text, so each await simply polls until the wanted order number shows up. The tests cover
 * the five tabs and the badge, re-creation after a turn, and loading a second page.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.ServiceRows.await;
import static com.aldarex.smartlife.ServiceRows.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;
import com.aldarex.smartlife.ui.MyOrderActivity;

/** My orders: five tabs by state with amounts to the jiao, the badge of accepted orders, an order opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	static ListView tabList(MyOrderActivity screen, int page) {
		ViewPager pager = screen.findViewById(R.id.viewPager);
		// Relies on the adapter's getItem giving the fragment the pager actually shows, since its
		// view is read next.
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		// A tab the pager has not built yet has no view, so this yields null instead of failing.
		return tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.frag_listview1);
	}

	static String tabTexts(MyOrderActivity screen, int page) {
		ListView list = tabList(screen, page);
		// Empty text for an unbuilt tab keeps every contains check false, so the awaits keep
		// polling.
		return list == null ? "" : rowTexts(screen, list);
	}

	@Test
	public void ordersByStateWithBadgeAndDetail() throws Exception {
		int community = ServiceRows.community("订单小区");
		JSONObject owner = ServiceRows.user("蒋师傅", "13711160001");
		JSONObject service = ServiceRows.service(owner, community, 1, "蒋师傅保洁", "PUBLISHED");
		AppHost.installed(community);
		JSONObject other = ServiceRows.user("别人", "13711160002");
		// The other user's order is made before signing in and must never show in my list.
		JSONObject notMine = ServiceRows.order(service, other, "CUSTOMER_SUBMIT", 99);
		JSONObject me = AppHost.signIn("订单小沈");
		// Amounts end in .5 so the list must show them to the jiao, for example ￥50.5 rather than
		// ￥50.
		JSONObject submitted = ServiceRows.order(service, me, "CUSTOMER_SUBMIT", 50.5);
		JSONObject accepted1 = ServiceRows.order(service, me, "OWNER_ACCEPT", 60.5);
		JSONObject accepted2 = ServiceRows.order(service, me, "OWNER_ACCEPT", 70.5);
		JSONObject confirmed = ServiceRows.order(service, me, "CUSTOMER_CONFIRM", 80.5);
		JSONObject cancelled = ServiceRows.order(service, me, "OWNER_CANCEL", 90.5);

		MyOrderActivity screen = (MyOrderActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				MyOrderActivity.class));
		// The cancelled order is created last, so once it shows, all my orders have loaded.
		await("all orders", () -> tabTexts(screen, 0).contains(cancelled.optString("flowNum")));
		String all = tabTexts(screen, 0);
		// Dropping the space after ￥ lets either spacing of the amount match ￥90.5.
		assertTrue(all, all.contains("订单号：" + submitted.getString("flowNum")) && all.contains("待处理")
				&& all.contains("已受理") && all.contains("已完成") && all.contains("已取消") && all.contains("蒋师傅保洁")
				&& all.replace("￥ ", "￥").contains("￥90.5"));
		assertFalse(all, all.contains(notMine.getString("flowNum")));
		TextView badge = screen.findViewById(R.id.navigation3).findViewById(R.id.navigation_text_number);
		// Two of my orders are OWNER_ACCEPT, so the accepted tab's badge reads 2.
		assertEquals("2", badge.getText().toString());

		// Each tab lists its state only.
		int[] tabs = { R.id.navigation2, R.id.navigation3, R.id.navigation4, R.id.navigation5 };
		// Row t lists the orders expected on pager page t + 1; page 0 is the all-orders tab
		// checked above.
		JSONObject[][] expected = { { submitted }, { accepted1, accepted2 }, { confirmed }, { cancelled } };
		JSONObject[] orders = { submitted, accepted1, accepted2, confirmed, cancelled };
		for (int t = 0; t < tabs.length; t++) {
			final int page = t + 1;
			screen.findViewById(tabs[t]).performClick();
			// Waits only for the tab's first expected order; the loop below then checks all five
			// orders both ways.
			await("tab " + page, () -> tabTexts(screen, page).contains(expected[page - 1][0].optString("flowNum")));
			String shown = tabTexts(screen, page);
			for (JSONObject order : orders) {
				// JSONObject does not override equals, so this matches the very objects listed in
				// expected.
				boolean wanted = java.util.Arrays.asList(expected[page - 1]).contains(order);
				assertEquals(shown, wanted, shown.contains("订单号：" + order.getString("flowNum")));
				// Each number and amount must show exactly when expected: on page 2, ￥60.5 and
				// ￥70.5 show but ￥50.5 does not.
				assertEquals(shown, wanted, shown.replace("￥ ", "￥").contains("￥" + order.getDouble("amount")));
			}
		}

		// A row opens the order's detail.
		screen.findViewById(R.id.navigation1).performClick();
		// After going back to the first tab, its list is read again to find the confirmed order's
		// row.
		ListView list = tabList(screen, 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof com.aldarex.smartlife.model.ActivityInfo
					&& confirmed.getString("flowNum").equals(((com.aldarex.smartlife.model.ActivityInfo) row).getName())) {
				// A null view is enough here, since only the position is passed to the click
				// handler.
				list.performItemClick(null, i, 0);
			}
		}
		// The intent the tapped row started must target the detail screen.
		Intent detail = AppHost.nextStarted();
		assertEquals(BusinessOrederDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail gets the order number through the "number" extra.
		assertEquals(confirmed.getString("flowNum"), detail.getStringExtra("number"));
	}

	/** Turning the phone re-creates the screen with its tabs, which list the orders again. */
	@Test
	public void recreatedScreenListsItsOrders() throws Exception {
		int community = ServiceRows.community("转屏小区");
		JSONObject service = ServiceRows.service(ServiceRows.user("韩师傅", "13711160003"), community, 1, "韩师傅保洁", "PUBLISHED");
		AppHost.installed(community);
		JSONObject order = ServiceRows.order(service, AppHost.signIn("转屏小韩"), "CUSTOMER_SUBMIT", 30);
		// Built straight through Robolectric so the controller can recreate the activity.
		ActivityController<MyOrderActivity> screen = Robolectric.buildActivity(MyOrderActivity.class).setup();
		await("orders", () -> tabTexts(screen.get(), 0).contains(order.optString("flowNum")));
		screen.recreate();
		// After recreate, get() returns the new activity, so its whole screen text must list the
		// order again.
		await("orders again", () -> AppHost.texts(screen.get()).contains("订单号：" + order.optString("flowNum")));
	}

	/** A pull past the first page of orders adds the next page below it. */
	@Test
	public void loadMoreAddsTheNextPage() throws Exception {
		int community = ServiceRows.community("翻页小区");
		JSONObject service = ServiceRows.service(ServiceRows.user("许师傅", "13711160004"), community, 1, "许师傅保洁", "PUBLISHED");
		AppHost.installed(community);
		JSONObject me = AppHost.signIn("翻页小许");
		// Created first with amount 10, so in the newest-first list this order falls past the
		// first page.
		String oldest = "订单号：" + ServiceRows.order(service, me, "CUSTOMER_SUBMIT", 10).getString("flowNum");
		String newest = null;
		for (int i = 0; i < 10; i++) {
			// Ten newer orders, amounts 11 to 20, so eleven in all.
			newest = "订单号：" + ServiceRows.order(service, me, "CUSTOMER_SUBMIT", 11 + i).getString("flowNum");
		}
		// Copied into a final local so the lambda below can read it.
		String first = newest;
		MyOrderActivity screen = (MyOrderActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				MyOrderActivity.class));
		await("first page", () -> tabTexts(screen, 0).contains(first));
		// A first page holding the ten newest orders leaves out the oldest.
		assertFalse(tabTexts(screen, 0).contains(oldest));
		ViewPager pager = screen.findViewById(R.id.viewPager);
		((XListViewListener) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).onLoadMore();
		// onLoadMore, called straight on the first tab's fragment, must fetch the page holding the
		// oldest order.
		await("next page", () -> tabTexts(screen, 0).contains(oldest));
		// The first page stays above the added one.
		assertTrue(tabTexts(screen, 0).contains(first));
	}
}
