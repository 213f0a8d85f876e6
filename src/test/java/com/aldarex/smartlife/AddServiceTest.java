/*
 * Drives the add-service screen, the item list and the add and edit item screens through
 * Robolectric, then checks the rows the in-process backend stored. Each test makes its own
 * merchant or user, named with a System.nanoTime() suffix, so rows left by other tests in the
 * shared backend never match. The MerchantSteps helpers do the typing, clicking and waiting.
 * tapLast and addItem here bundle the steps that repeat on the grid and the list. The item test
 * keeps the service row returned by service() and reads it again after each screen finishes, so it
 * expects that row to be the object the backend updates.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.MerchantSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.aldarex.smartlife.ui.BusinessAddDirectoryActivity;
import com.aldarex.smartlife.ui.BusinessAddServicceActivity;
import com.aldarex.smartlife.ui.BusinessDirectoryOrEditList;
import com.aldarex.smartlife.ui.BusinessEditDirectoryActivity;
import com.aldarex.smartlife.wheelview.WheelView;

@RunWith(RobolectricTestRunner.class)
public class AddServiceTest {

	/** Type on the two wheels, texts, on-site limit, private, four photos; the items list opens. */
	@Test
	public void addService() throws Exception {
		// The merchant's id is compared with the stored service's ownerId at the end.
		JSONObject me = merchant("add" + System.nanoTime());
		Activity add = AppHost.start(intent(BusinessAddServicceActivity.class));
		// A one-element array lets the anonymous receiver set a flag that the test reads later,
		// because a local boolean cannot be assigned from inside it.
		boolean[] refreshed = new boolean[1];
		// The receiver is registered before any step, so a refreshBusiness broadcast sent when the
		// service is saved is caught.
		add.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context c, Intent i) {
				refreshed[0] = true;
			}
		}, new android.content.IntentFilter("refreshBusiness"));

		click(add, R.id.business_addservice_rela_serviceType);
		// The type picker is a PopupWindow that may appear after the click returns, so the test
		// waits until the latest popup is showing before reading its wheels.
		await(() -> popup() != null && popup().isShowing());
		View wheels = popup().getContentView();
		((WheelView) wheels.findViewById(R.id.wheel_type)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.wheel_name)).setCurrentItem(2);
		// Confirming takes both wheels' current items, and the label checked next is the pair of
		// names at positions 1 and 2.
		wheels.findViewById(R.id.pop_choosetype_yes).performClick();
		assertEquals("维修服务  开锁", text(add, R.id.business_addservice_serviceType_Text));

		type(add, R.id.business_addservice_edit_servicename, "24小时开锁");
		type(add, R.id.business_addservice_edit_serviceIntroduce, "快速上门开锁");
		click(add, R.id.business_addervice_checkbox_onsite);
		// Checking on-site reveals the limit seekbar. The value later stored as onSiteLimit is
		// chosen by the img3 click.
		assertEquals(View.VISIBLE, add.findViewById(R.id.business_addservice_seekbar).getVisibility());
		click(add, R.id.img3);
		click(add, R.id.business_addervice_checkbox_private);

		AdapterView<?> grid = add.findViewById(R.id.business_addservice_gridview);
		// Each round taps the last grid cell and then supplies a photo. After four rounds the
		// count check below expects exactly four cells, so no further add cell is left.
		for (int i = 0; i < 4; i++) {
			tapLast(grid);
			takePhoto(add);
		}
		// The dialog from the fourth photo is kept so the fifth tap can be shown to open no new
		// dialog. assertSame compares identity, not content.
		AlertDialog fourth = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, grid.getAdapter().getCount());
		tapLast(grid);
		assertSame("a fifth photo is refused", fourth, ShadowAlertDialog.getLatestAlertDialog());

		click(add, R.id.business_addservice_next);
		// started() gives the next intent the screen started. It must be the item list in add
		// mode.
		Intent items = started();
		assertEquals(BusinessDirectoryOrEditList.class.getName(), items.getComponent().getClassName());
		assertEquals("add", items.getStringExtra("type"));
		assertTrue(refreshed[0]);
		// The new service id arrives as an int extra. The default of 0 would find no row, and the
		// following gets would then fail.
		JSONObject service = AppHost.backend().store.find("services", "id", items.getIntExtra("id", 0));
		assertEquals(me.get("id"), service.get("ownerId"));
		assertEquals("24小时开锁", service.getString("name"));
		assertEquals(23, service.getInt("subClassify"));
		assertEquals(5, service.getInt("onSiteLimit"));
		assertTrue(service.getBoolean("privateService"));
		JSONArray images = service.getJSONArray("images");
		assertEquals(4, images.length());
		// Photos are stored as URLs under the backend's merchant_files path, not as local file
		// paths.
		assertTrue(images.getString(0).startsWith("http://127.0.0.1:18080/merchant_files/"));
	}

	/** Items: add with a photo and two prices, add another, edit one, delete one; then on sale. */
	@Test
	public void itemsThenOnSale() throws Exception {
		JSONObject me = merchant("items" + System.nanoTime());
		JSONObject service = service(me, "家庭保洁");
		// The list is opened in add mode for the service that was just created on the backend.
		Activity list = AppHost.start(intent(BusinessDirectoryOrEditList.class).putExtra("id", service.getInt("id"))
				.putExtra("type", "add"));

		// First item: price 30 and linli 25, unit choice 2, with a photo. The stored row puts 25
		// in price and 30 in contrastPrice, with unit 元/次.
		Activity added = addItem(list, "日常保洁", "30", "25", 2, true);
		assertEquals(1, list.<AdapterView<?>>findViewById(R.id.business_directory_listview).getCount());
		// With an empty linli price, the second row's contrastPrice is stored as null.
		addItem(list, "深度保洁", "80", "", 6, false);
		JSONArray rows = service.getJSONArray("items");
		assertEquals(2, rows.length());
		assertEquals("25", rows.getJSONObject(0).getString("price"));
		assertEquals("30", rows.getJSONObject(0).getString("contrastPrice"));
		assertEquals("元/次", rows.getJSONObject(0).getString("unit"));
		String image = rows.getJSONObject(0).getString("image");
		assertTrue(image, image.startsWith("http://127.0.0.1:18080/merchant_files/"));
		assertTrue(rows.getJSONObject(1).isNull("contrastPrice"));
		assertTrue(added.isFinishing());

		AdapterView<?> view = list.findViewById(R.id.business_directory_listview);
		// Tapping row 0 opens the edit screen. Its price extra carries 30, the value stored as
		// contrastPrice.
		view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
		Intent editIntent = started();
		assertEquals(BusinessEditDirectoryActivity.class.getName(), editIntent.getComponent().getClassName());
		assertEquals("30", editIntent.getStringExtra("price"));
		Activity edit = AppHost.start(editIntent);
		// After editing, price 35 and unit 人 become contrastPrice 35 and unit 元/人, while the image
		// URL stays the same.
		type(edit, R.id.business_add_directory_price_input, "35");
		type(edit, R.id.business_add_directory_unit_input, "人");
		click(edit, R.id.business_add_directory_ok);
		await(edit::isFinishing);
		// answer() hands the edit screen's result back to the list, as returning from it would.
		answer(list, editIntent, edit);
		JSONObject first = rows.getJSONObject(0);
		assertEquals("35", first.getString("contrastPrice"));
		assertEquals("元/人", first.getString("unit"));
		assertEquals(image, first.getString("image"));

		// The list has to show both rows again before the second row's delete button is used.
		await(() -> view.getAdapter().getCount() == 2);
		view.getAdapter().getView(1, null, view).findViewById(R.id.business_directory_list_delete).performClick();
		// Delete asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> view.getAdapter().getCount() == 1);
		assertEquals(1, rows.length());

		// The list's OK publishes the service, and its state becomes PUBLISHED.
		click(list, R.id.business_directory_ok);
		await(list::isFinishing);
		assertEquals("PUBLISHED", service.getString("state"));
	}

	/** No type chosen, no item name, a user who is not a merchant. */
	@Test
	public void refusals() throws Exception {
		// Only installed and signed in, never made a merchant, so the backend refuses at the end.
		AppHost.installed(1);
		AppHost.signIn("plain" + System.nanoTime());
		Activity add = AppHost.start(intent(BusinessAddServicceActivity.class));
		// The type is checked first, before the name or the introduction.
		click(add, R.id.business_addservice_next);
		assertEquals("请选择服务类型", toast());
		click(add, R.id.business_addservice_rela_serviceType);
		await(() -> popup() != null && popup().isShowing());
		// Confirming without turning the wheels accepts their default positions, which is enough
		// to pass the type check.
		popup().getContentView().findViewById(R.id.pop_choosetype_yes).performClick();
		type(add, R.id.business_addservice_edit_servicename, "保洁");
		click(add, R.id.business_addservice_next);
		assertEquals("请填写服务介绍", toast());
		type(add, R.id.business_addservice_edit_serviceIntroduce, "介绍");
		click(add, R.id.business_addservice_next);
		// This refusal arrives after a request, so the toast is polled instead of being read at
		// once.
		await(() -> "请先申请微商认证".equals(toast()));
		assertFalse(add.isFinishing());

		// The item screen is opened directly for id 1 with only a price. The name is what gets
		// refused.
		Activity item = AppHost.start(intent(BusinessAddDirectoryActivity.class).putExtra("id", 1));
		type(item, R.id.business_add_directory_price_input, "10");
		click(item, R.id.business_add_directory_ok);
		assertEquals("请输入目录名称", toast());
	}

	private static PopupWindow popup() {
		// The latest popup the application has shown. It is null before any popup has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void tapLast(AdapterView<?> grid) {
		// The last cell is the one tapped, with its position and id both set to that index.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
	}

	/** "+" on the list, the add-item screen filled in, and its result given back to the list. */
	private static Activity addItem(Activity list, String name, String price, String linli, int unit, boolean photo)
			throws Exception {
		// The row count is taken before adding, so the final wait knows when the list has grown by
		// exactly one.
		int before = list.<AdapterView<?>>findViewById(R.id.business_directory_listview).getAdapter().getCount();
		click(list, R.id.business_directory_add);
		Intent request = started();
		Activity item = AppHost.start(request);
		type(item, R.id.business_add_directory_name_input, name);
		type(item, R.id.business_add_directory_price_input, price);
		type(item, R.id.business_add_directory_linli_price_input, linli);
		click(item, R.id.business_add_directory_unit);
		// The unit is picked by its index in the dialog's item list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(unit);
		if (photo) {
			click(item, R.id.business_add_directory_Image);
			takePhoto(item);
		}
		click(item, R.id.business_add_directory_ok);
		await(item::isFinishing);
		// The finished item screen's result is delivered to the list, which then reloads.
		answer(list, request, item);
		await(() -> list.<AdapterView<?>>findViewById(R.id.business_directory_listview).getAdapter().getCount() == before + 1);
		// The finished item screen is returned so callers can check that it is finishing.
		return item;
	}
}
