/*
 * Robolectric tests of a merchant's service screens: the management list, the edit screen and its
 * save. Each test makes a fresh merchant whose nickname ends in System.nanoTime(), inserts
 * services through MerchantSteps, starts the screen and acts through view ids. It then reads the
 * same service JSONObject, which the backend has changed in place by the time the screen finishes.
 * withImages gives a service a known set of image URLs, so tests can count, delete and check which
 * ones are kept.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.MerchantSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.aldarex.smartlife.ui.BusinessAddServicceActivity;
import com.aldarex.smartlife.ui.BusinessEditServiceActivity;
import com.aldarex.smartlife.ui.BusinessServiceDetail;
import com.aldarex.smartlife.ui.BusinessServiceManagement;

@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {

	/** The list of my services, a row opening its detail, "+" opening the add screen, the reload. */
	@Test
	public void myServices() throws Exception {
		JSONObject me = merchant("mine" + System.nanoTime());
		JSONObject cleaning = service(me, "上门保洁", "日常保洁", "深度保洁");
		// A service with no items is UNPUBLISHED, yet the list below still expects it, so the
		// management list shows both states.
		service(me, "管道疏通");
		Activity list = AppHost.start(intent(BusinessServiceManagement.class));
		AdapterView<?> rows = list.findViewById(R.id.business_service_management_listview);
		await(() -> rows.getAdapter().getCount() == 2);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("上门保洁", ((TextView) first.findViewById(R.id.business_service_listitem_servicename)).getText());
		// The item count comes from the two item names given to service.
		assertEquals("包含2个产品", ((TextView) first.findViewById(R.id.business_service_listitem_itemCount)).getText());

		// Position 0 is the service with items, whose id must reach the detail screen.
		rows.performItemClick(first, 0, 0);
		Intent detail = started();
		assertEquals(BusinessServiceDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(cleaning.getInt("id"), detail.getIntExtra("id", 0));
		click(list, R.id.business_service_managment_add);
		assertEquals(BusinessAddServicceActivity.class.getName(), started().getComponent().getClassName());

		// The new service appears only after the "refreshBusiness" broadcast, which makes the list
		// load again.
		service(me, "开锁");
		list.sendBroadcast(new Intent("refreshBusiness"));
		await(() -> rows.getAdapter().getCount() == 3);
	}

	/** Editing: texts, on-site limit, private, one image removed and one added, the rest kept. */
	@Test
	public void editService() throws Exception {
		JSONObject me = merchant("edit" + System.nanoTime());
		// Three images give a grid of four cells, the three images plus one more cell.
		JSONObject service = withImages(service(me, "上门保洁", "日常保洁"), 3);
		Activity edit = AppHost.start(intent(BusinessEditServiceActivity.class).putExtra("id", service.getInt("id")));
		// A non-empty introduction shows that the service has finished loading.
		await(() -> text(edit, R.id.business_editservice_edit_serviceIntroduce).length() > 0);
		assertEquals("家政服务  保洁", text(edit, R.id.business_editservice_serviceType_Text));
		AdapterView<?> grid = edit.findViewById(R.id.business_editservice_gridview);
		assertEquals(4, grid.getAdapter().getCount());

		type(edit, R.id.business_editservice_edit_serviceIntroduce, "每周上门");
		click(edit, R.id.business_addervice_checkbox_onsite);
		// The checks below expect onSiteLimit 3 after this tap.
		click(edit, R.id.img2);
		click(edit, R.id.business_addervice_checkbox_private);
		// Deletes the image at index 1, which is p1.jpg, leaving three cells.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_img_delete).performClick();
		assertEquals(3, grid.getAdapter().getCount());
		// After the deletion, position 2 is the last cell, the one after the images, and tapping
		// it opens the photo dialog that takePhoto answers.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		takePhoto(edit);
		click(edit, R.id.business_editservice_save);
		// Waits until the screen finishes, which happens after the save has gone through.
		await(edit::isFinishing);
		assertEquals("修改成功", toast());

		assertEquals("每周上门", service.getString("description"));
		assertTrue(service.getBoolean("onSite"));
		assertEquals(3, service.getInt("onSiteLimit"));
		assertTrue(service.getBoolean("privateService"));
		JSONArray images = service.getJSONArray("images");
		// Three images: p0 and p2 that were kept, plus the new upload.
		assertEquals(3, images.length());
		String all = images.toString();
		assertTrue(all.contains("p0.jpg") && all.contains("p2.jpg") && !all.contains("p1.jpg"));
	}

	/** A service with four images keeps all four when saved; an empty introduction is refused. */
	@Test
	public void fourImagesKept() throws Exception {
		JSONObject me = merchant("four" + System.nanoTime());
		JSONObject service = withImages(service(me, "家电维修", "空调清洗"), 4);
		Activity edit = AppHost.start(intent(BusinessEditServiceActivity.class).putExtra("id", service.getInt("id")));
		await(() -> text(edit, R.id.business_editservice_edit_serviceIntroduce).length() > 0);
		assertFalse(edit.<CheckBox>findViewById(R.id.business_addervice_checkbox_onsite).isChecked());
		// A lone space counts as empty; the refusal toast is checked at once, so it appears
		// without any background work.
		type(edit, R.id.business_editservice_edit_serviceIntroduce, " ");
		click(edit, R.id.business_editservice_save);
		assertEquals("请填写服务介绍", toast());
		type(edit, R.id.business_editservice_edit_serviceIntroduce, "空调清洗");
		click(edit, R.id.business_editservice_save);
		await(edit::isFinishing);
		// All four images survive the save even though none were touched.
		assertEquals(4, service.getJSONArray("images").length());
	}

	private static JSONObject withImages(JSONObject service, int count) throws Exception {
		// Replaces the service's images with URLs ending in p0.jpg up to p(count-1).jpg; for
		// example, a count of 3 gives p0, p1 and p2.
		JSONArray images = new JSONArray();
		for (int i = 0; i < count; i++) {
			images.put("http://127.0.0.1:18080/merchant_files/p" + i + ".jpg");
		}
		synchronized (AppHost.backend().store) {
			return service.put("images", images);
		}
	}
}
