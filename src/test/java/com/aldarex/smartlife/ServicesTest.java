/*
 * Tests the around tab and the service listing screens: the community's services list, its kinds,
 * paging, nearby shops of a category with calling, and service stations. Each test seeds rows or
 * relies on community 1 being installed, starts an activity directly, then checks the intents that
 * clicks start and the texts the lists show. Lists fill asynchronously, so waits poll rowTexts
 * until an expected text appears.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.ServiceRows.await;
import static com.aldarex.smartlife.ServiceRows.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.aldarex.smartlife.ui.AroundActivity;
import com.aldarex.smartlife.ui.AroundServiceDetailActivity;
import com.aldarex.smartlife.ui.BusinessKindActivity;
import com.aldarex.smartlife.ui.BusinessServiceActivity;
import com.aldarex.smartlife.ui.BusinessServiceDetail;
import com.aldarex.smartlife.ui.FindActivity;
import com.aldarex.smartlife.ui.LoginActivity;
import com.aldarex.smartlife.ui.ServiceStationActivity;

/** The around tab, the services of the community, service kinds, nearby shops and stations. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void aroundTabOpensServicesAndFindGrid() throws Exception {
		AppHost.installed(1);
		Activity around = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AroundActivity.class));
		around.findViewById(R.id.around_community).performClick();
		Intent services = AppHost.nextStarted();
		assertEquals(BusinessServiceActivity.class.getName(), services.getComponent().getClassName());
		assertEquals("all", services.getStringExtra("type"));
		assertEquals(0, services.getIntExtra("id", -1));
		around.findViewById(R.id.around_service).performClick();
		assertEquals(FindActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void communityServicesByKindWithMerchantHeader() throws Exception {
		// Of four seeded services only the two published ones in the test community may show: one
		// is off sale and one belongs to community 2. The header row's text is part of the list
		// too.
		int community = ServiceRows.community("服务测试小区");
		JSONObject owner = ServiceRows.user("张师傅", "13711110001");
		JSONObject clean = ServiceRows.service(owner, community, 1, "张师傅保洁", "PUBLISHED",
				ServiceRows.item(1, "擦窗", "30", "元/次", null));
		ServiceRows.service(owner, community, 2, "张师傅修空调", "PUBLISHED");
		ServiceRows.service(owner, community, 1, "张师傅已下架", "OFFSALE");
		ServiceRows.service(owner, 2, 1, "别的小区保洁", "PUBLISHED");
		AppHost.installed(community);

		Intent all = new Intent(RuntimeEnvironment.getApplication(), BusinessServiceActivity.class)
				.putExtra("type", "all").putExtra("topname", "社区商家").putExtra("id", 0);
		Activity list = AppHost.start(all);
		ListView listView = list.findViewById(R.id.business_listview);
		await("services listed", () -> rowTexts(list, listView).contains("张师傅修空调"));
		String rows = rowTexts(list, listView);
		assertTrue(rows, rows.contains("申请微商") && rows.contains("张师傅保洁") && rows.contains("家政保洁"));
		assertFalse(rows, rows.contains("已下架") || rows.contains("别的小区"));

		// A row opens its detail; the header asks a guest to log in first.
		int position = -1;
		// Finds the adapter position of the ItemDetail whose subtitle is the cleaning service;
		// later matches overwrite earlier ones.
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			if (item instanceof com.aldarex.smartlife.model.ItemDetail
					&& "张师傅保洁".equals(((com.aldarex.smartlife.model.ItemDetail) item).getSubtitle())) {
				position = i;
			}
		}
		// Clicking with a null view still starts the detail, and the intent carries that service's
		// id.
		listView.performItemClick(null, position, 0);
		Intent detail = AppHost.nextStarted();
		assertEquals(BusinessServiceDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(clean.getInt("id"), detail.getIntExtra("id", 0));
		// Nobody is signed in, so applying as a merchant opens login instead.
		list.findViewById(R.id.business_applybusiness).performClick();
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

		// More kinds: the kinds grid, then the services of one kind.
		list.findViewById(R.id.business_morekind).performClick();
		Activity kinds = AppHost.start(AppHost.nextStarted());
		assertEquals(BusinessKindActivity.class, kinds.getClass());
		GridView grid = kinds.findViewById(R.id.business_kind_gridview);
		// Waits for the kinds grid to load before clicking position 1, whose listing opens in
		// "item" mode titled with that kind.
		await("kinds", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3);
		grid.performItemClick(null, 1, 0);
		Intent kind = AppHost.nextStarted();
		assertEquals("item", kind.getStringExtra("type"));
		assertEquals("家电维修", kind.getStringExtra("topname"));
		Activity repairs = AppHost.start(kind);
		ListView repairList = repairs.findViewById(R.id.business_listview);
		await("kind listed", () -> rowTexts(repairs, repairList).contains("张师傅修空调"));
		// The kind 2 listing holds the repair service and not the kind 1 cleaning one.
		assertFalse(rowTexts(repairs, repairList).contains("张师傅保洁"));
		assertEquals("家电维修", ((TextView) repairs.findViewById(R.id.business_toptext)).getText().toString());
	}

	@Test
	public void servicesPageByTenWithLoadMore() throws Exception {
		int community = ServiceRows.community("分页小区");
		JSONObject owner = ServiceRows.user("李老板", "13711110002");
		// Creates twelve kind 3 services named with letters 'A' + i - 1, so i = 1 gives A and i =
		// 12 gives L.
		for (int i = 1; i <= 12; i++) {
			ServiceRows.service(owner, community, 3, "李记套餐" + (char) ('A' + i - 1), "PUBLISHED");
		}
		AppHost.installed(community);
		BusinessServiceActivity list = (BusinessServiceActivity) AppHost.start(new Intent(
				RuntimeEnvironment.getApplication(), BusinessServiceActivity.class)
				.putExtra("type", "item").putExtra("topname", "餐饮外卖").putExtra("id", 3));
		ListView listView = list.findViewById(R.id.business_listview);
		// The first page holds ten of the twelve, including C but not B; onLoadMore brings A and
		// B, while earlier rows such as L stay in the list.
		await("first page", () -> rowTexts(list, listView).contains("李记套餐C"));
		assertFalse(rowTexts(list, listView).contains("李记套餐B"));
		list.onLoadMore();
		await("second page", () -> rowTexts(list, listView).contains("李记套餐A"));
		assertTrue(rowTexts(list, listView).contains("李记套餐L"));
	}

	@Test
	public void nearbyShopsOfCategoryAndCall() throws Exception {
		AppHost.installed(1);
		Activity find = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), FindActivity.class));
		GridView grid = find.findViewById(R.id.find_grid);
		grid.performItemClick(null, 5, 0);
		Intent next = AppHost.nextStarted();
		assertEquals(AroundServiceDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("家政/保洁", next.getStringExtra("type"));
		Activity shops = AppHost.start(next);
		ListView list = shops.findViewById(R.id.aroundservicedetail_list);
		await("shops", () -> rowTexts(shops, list).contains("洁家家政"));
		String rows = rowTexts(shops, list);
		assertTrue(rows, rows.indexOf("好帮手保洁") < rows.indexOf("洁家家政"));
		assertFalse(rows, rows.contains("社区快递点"));

		// The dial count is read before the click so the wait can expect it exactly one higher,
		// e.g. 3 becomes 4.
		int before = AppHost.backend().store.find("shops", "name", "好帮手保洁").getInt("dailNum");
		android.view.View row = list.getAdapter().getView(1, null, list);
		((ImageView) row.findViewById(R.id.aroundservicedetail_listitem_call)).performClick();
		Intent call = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02150002222", call.getDataString());
		// BooleanSupplier cannot throw checked exceptions, so lookup errors are turned into false
		// and await keeps polling.
		await("dial counted", () -> {
			try {
				return AppHost.backend().store.find("shops", "name", "好帮手保洁").getInt("dailNum") == before + 1;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void serviceStationsOfTheCommunity() throws Exception {
		AppHost.installed(1);
		Activity stations = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				ServiceStationActivity.class));
		ListView list = stations.findViewById(R.id.servicestation_list);
		await("stations", () -> rowTexts(stations, list).contains("阳光小厨"));
		assertTrue(rowTexts(stations, list).contains("王阿姨"));
	}
}
