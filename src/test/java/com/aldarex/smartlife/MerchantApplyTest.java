/*
 * Walks a merchant application from the data screen through the map pick and the photo uploads to
 * the submit, and checks each refusal on the way. The test starts each screen from the intent the
 * previous one sent, and answer carries a result back. The backend's user JSON is read directly,
 * because the backend writes the merchant record and the photo list into that same object.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.MerchantSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.aldarex.smartlife.ui.BusinessApplyDataInput;
import com.aldarex.smartlife.ui.BusinessApproveActivity;
import com.aldarex.smartlife.ui.BusinessLocationChoose;
import com.aldarex.smartlife.ui.BusinessManagementActivity;

@RunWith(RobolectricTestRunner.class)
public class MerchantApplyTest {

	/** Data input, the place found on the map screen, the photos and the submit. */
	@Test
	public void applyAsBusiness() throws Exception {
		AppHost.installed(1);
		// nanoTime makes the user name unique in each run.
		JSONObject user = AppHost.signIn("apply" + System.nanoTime());
		Activity input = AppHost.start(intent(BusinessApplyDataInput.class));
		type(input, R.id.business_apply_name_input, "王小明");
		type(input, R.id.business_apply_phone_input, "13912345678");
		type(input, R.id.business_apply_id_input, "11010519491231002X");

		click(input, R.id.business_apply_address);
		// Tapping the address sends an intent for the map screen, which the test then starts
		// itself.
		Intent pick = started();
		assertEquals(BusinessLocationChoose.class.getName(), pick.getComponent().getClassName());
		Activity map = AppHost.start(pick);
		type(map, R.id.business_loc_address_edittext, "国贸");
		click(map, R.id.business_loc_choose_rela);
		// Gives the place search 200 ms before the confirm.
		AppHost.runUntil(() -> false, 200);
		click(map, R.id.business_loc_yes);
		assertTrue(map.isFinishing());
		assertEquals(39.90965f, shadowOf(map).getResultIntent().getFloatExtra("lat", 0), 1e-4);
		// Hands the map screen's result back to the data screen, which then shows the picked
		// place's name.
		answer(input, pick, map);
		assertEquals("国贸", text(input, R.id.business_apply_address_textview));

		click(input, R.id.business_apply_datainput_nextStep);
		Intent next = started();
		assertEquals(BusinessApproveActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11010519491231002X", next.getStringExtra("id"));
		Activity approve = AppHost.start(next);
		click(approve, R.id.rela2);
		for (int image : new int[] { R.id.business_approve_img_idpos, R.id.business_approve_img_idNege,
				R.id.business_approve_img_yyzz }) {
			// Each photo must raise the backend's count by exactly one before the next is taken: 0
			// to 1, then 1 to 2, then 2 to 3.
			int before = photos(user);
			click(approve, image);
			takePhoto(approve);
			await(() -> photos(user) == before + 1);
		}
		await(() -> true);
		click(approve, R.id.business_approve_tijiao);
		Intent hub = started();
		assertEquals(BusinessManagementActivity.class.getName(), hub.getComponent().getClassName());
		// Submitting also closes the data screen that sits behind the approve screen.
		assertTrue(input.isFinishing());
		JSONObject merchant = user.getJSONObject("merchant");
		assertEquals("BUSINESS", merchant.getString("ownership"));
		assertEquals("王小明", merchant.getString("realName"));
		assertEquals(3, merchant.getJSONArray("photos").length());
		// The longitude comes from the place picked on the map, within 1e-4.
		assertEquals(116.46086, merchant.getDouble("lng"), 1e-4);
	}

	/** The checks on the data, a place not found, missing photos, and a second application. */
	@Test
	public void checksAndDuplicate() throws Exception {
		// This user is already a merchant, so a complete submission counts as a duplicate.
		JSONObject user = merchant("again" + System.nanoTime());
		Activity input = AppHost.start(intent(BusinessApplyDataInput.class));
		type(input, R.id.business_apply_name_input, "王小明");
		// A six-digit phone is refused; the seven-digit one below is accepted.
		type(input, R.id.business_apply_phone_input, "139123");
		click(input, R.id.business_apply_datainput_nextStep);
		assertEquals("请填写好联系电话", toast());
		type(input, R.id.business_apply_phone_input, "1391234");
		// A 16-character id is refused; the 18-character one below passes.
		type(input, R.id.business_apply_id_input, "1101051949123100");
		click(input, R.id.business_apply_datainput_nextStep);
		assertEquals("请填写好正确的身份证号码", toast());
		type(input, R.id.business_apply_id_input, "11010519491231002X");
		click(input, R.id.business_apply_datainput_nextStep);
		assertEquals("请上传您的地理位置", toast());
		// A refused step starts no screen.
		assertNull(AppHost.nextStarted());

		// Opened on its own; a place that the search cannot find keeps the confirm refused and
		// leaves the screen open.
		Activity map = AppHost.start(intent(BusinessLocationChoose.class));
		type(map, R.id.business_loc_address_edittext, "不存在的地方");
		click(map, R.id.business_loc_choose_rela);
		AppHost.runUntil(() -> false, 200);
		click(map, R.id.business_loc_yes);
		assertEquals("请确认商户地址", toast());
		assertFalse(map.isFinishing());

		// Built with the extras the data screen would send, so the data screen is skipped.
		Intent approveIntent = intent(BusinessApproveActivity.class).putExtra("name", "王小明")
				.putExtra("phone", "1391234").putExtra("id", "11010519491231002X").putExtra("address", "国贸")
				.putExtra("lat", 39.9f).putExtra("lon", 116.4f);
		Activity approve = AppHost.start(approveIntent);
		click(approve, R.id.business_approve_img_idpos);
		takePhoto(approve);
		// One photo is not enough to submit; after the second one, the submit reaches the backend.
		await(() -> photos(user) == 1);
		click(approve, R.id.business_approve_tijiao);
		assertEquals("请将认证图片上传完整", toast());
		click(approve, R.id.business_approve_img_idNege);
		takePhoto(approve);
		await(() -> photos(user) == 2);
		click(approve, R.id.business_approve_tijiao);
		await(() -> "不能重复申请".equals(toast()));
		assertFalse(approve.isFinishing());
		// The existing record's name still begins with the prefix given to merchant(), so the
		// refused application changed nothing.
		assertEquals("again", user.getJSONObject("merchant").getString("realName").substring(0, 5));
	}

	/**
	 * Locks the user object while reading the backend's photo list; returns 0 when the list is
	 * absent.
	 */
	private static int photos(JSONObject user) {
		synchronized (user) {
			return user.optJSONArray("approvePhotos") == null ? 0 : user.optJSONArray("approvePhotos").length();
		}
	}
}
