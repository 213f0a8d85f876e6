/*
 * Static helpers for the Robolectric merchant tests. They tap and read views on a live activity,
 * wait on the app's looper through AppHost, drive the camera branch of an open photo dialog, and
 * write rows straight into the backend's in-process store. Every row builder holds the store's
 * monitor while it inserts or edits. The returned JSONObject is the stored row itself, so a test
 * can read it again after the app has saved changes to it. merchant must run before any screen
 * that needs a signed-in user, and takePhoto needs a photo dialog that is already showing.
 */
package com.aldarex.smartlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Steps the merchant tests share: taps, typing, the camera, and backend rows. */
final class MerchantSteps {

	/**
	 * No instances; every member is static.
	 */
	private MerchantSteps() {
	}

	static void click(Activity a, int id) {
		// Fires the click listener directly, without touch events; an id that is not in the
		// activity's layout gives a NullPointerException.
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		// Reads the current text at call time, so callers that need loaded data first wait for it
		// with await.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A text of the row that the list's adapter shows at a position. */
	static String rowText(android.widget.AdapterView<?> list, int position, int id) {
		// Asks the adapter to build a fresh row view with no recycled view, so the text follows
		// the adapter's data even if the list has not been laid out yet.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static String toast() {
		// Returns the newest toast, which can still be one left by an earlier step, so callers
		// read it right after the action that should raise it.
		return ShadowToast.getTextOfLatestToast();
	}

	static void await(BooleanSupplier condition) throws Exception {
		// A false result from runUntil with its limit of 40000 becomes an AssertionError, so a
		// test fails instead of going on with half-loaded screens.
		if (!AppHost.runUntil(condition, 40000)) {
			throw new AssertionError("timed out");
		}
	}

	/** Runs the looper until the app starts an activity and returns its intent. */
	static Intent started() throws Exception {
		// The one-element array lets the lambda keep the last intent it polled, because a lambda
		// cannot assign a local variable.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = AppHost.nextStarted()) != null);
		return next[0];
	}

	/**
	 * Picks "拍照上传" in the open photo dialog, answers the camera with a real JPEG and lets its
	 * upload finish (the camera writes one file each time).
	 */
	static void takePhoto(Activity a) throws Exception {
		// Marks external storage as mounted before the dialog item is picked, so code that checks
		// the storage state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the first entry of the dialog, the one named in the comment above.
		shadowOf(dialog).clickOnItem(0);
		// The camera intent is read at once, with no looper run in between, so it must be the very
		// next activity the click started.
		Intent camera = AppHost.nextStarted();
		if (camera == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			throw new AssertionError("no camera: " + camera);
		}
		// The app's output URI is read back to learn where the photo file must go; its path is
		// used as a plain file path.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// An 8x8 black image encoded by ImageIO gives the app a small but real JPEG to read and
		// upload.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		Backend b = AppHost.backend();
		// The row count is taken before the result is delivered, so the wait below sees a new
		// upload however many file rows already exist.
		int files = b.store.table("files").length();
		// The result carries no data intent, so the app has to take the photo from the output file
		// written above.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		await(() -> b.store.table("files").length() > files);
		// The condition is never true, so this simply runs the loop for 300 and ignores the
		// result, letting callbacks that follow the upload finish.
		AppHost.runUntil(() -> false, 300);
	}

	/** Gives an activity the result of the one it started for a result. */
	static void answer(Activity a, Intent request, Activity started) {
		// Copies the result code and intent that the started activity set, so that activity must
		// already have called setResult.
		shadowOf(a).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** A merchant as an approved application leaves the user row. */
	static JSONObject merchant(String nickname) throws Exception {
		// Installs the app on community 1 before signing in.
		AppHost.installed(1);
		JSONObject user = AppHost.signIn(nickname);
		synchronized (AppHost.backend().store) {
			// The nested merchant object with state APPROVED is what marks this user as a
			// merchant.
			user.put("merchant", new JSONObject().put("state", "APPROVED").put("phone", "13812345678")
					.put("address", "国贸商城").put("realName", nickname));
		}
		return user;
	}

	/** A customer made on the backend (not signed in on the app). */
	static JSONObject customer(String nickname, String phone) throws Exception {
		Backend b = AppHost.backend();
		synchronized (b.store) {
			// The customer gets a fresh token from the backend and an empty logo; it is only
			// stored, never signed in on the app.
			JSONObject user = b.store.insert("users", new JSONObject().put("nickname", nickname).put("phone", phone)
					.put("password", "secret1").put("token", b.newToken()).put("logo", ""));
			// Maps the new token to community 2, so this customer lives in a different community
			// from the merchant set up by merchant.
			b.store.set("community:" + user.getString("token"), 2);
			return user;
		}
	}

	/** A service as the add-service job leaves it, with one item per name. */
	static JSONObject service(JSONObject owner, String name, String... items) throws Exception {
		Backend b = AppHost.backend();
		synchronized (b.store) {
			JSONArray rows = new JSONArray();
			// Item ids run from 1 to the number of names; for example, two names give ids 1 and 2,
			// each with price "20" stored as a string.
			for (int i = 0; i < items.length; i++) {
				rows.put(new JSONObject().put("id", i + 1).put("name", items[i]).put("price", "20").put("unit", "元/次")
						.put("image", JSONObject.NULL).put("contrastPrice", JSONObject.NULL));
			}
			// The service is PUBLISHED only when it has at least one item, so service(me, name)
			// with no items leaves an UNPUBLISHED row.
			return b.store.insert("services", new JSONObject().put("ownerId", owner.get("id")).put("communityId", 1)
					.put("name", name).put("classify", 1).put("classifyName", "家政服务").put("subClassify", 11)
					.put("subClassifyName", "保洁").put("description", name + "的介绍").put("onSite", false)
					.put("onSiteLimit", 0).put("privateService", false).put("images", new JSONArray())
					.put("state", items.length > 0 ? "PUBLISHED" : "UNPUBLISHED").put("items", rows)
					.put("recommendCount", 0).put("appraiseCount", 0));
		}
	}

	/** An order as the customer's submit leaves it. */
	static JSONObject order(JSONObject service, JSONObject customer, String state, String amount, long age)
			throws Exception {
		Backend b = AppHost.backend();
		synchronized (b.store) {
			// The flow number is "SL" followed by System.nanoTime(), so orders made one after
			// another get different numbers.
			String flowNum = "SL" + System.nanoTime();
			// amount is stored as a double while the single item keeps it as a string; createTime
			// is now minus age in milliseconds, so an age of 3600000 makes the order one hour old.
			return b.store.insert("orders", new JSONObject().put("flowNum", flowNum)
					.put("businessId", service.get("id")).put("supplierId", service.get("ownerId"))
					.put("customerId", customer.get("id")).put("state", state).put("amount", Double.parseDouble(amount))
					.put("orderItems", new JSONArray().put(new JSONObject().put("name", "日常保洁").put("price", amount)
							.put("unit", "元/次").put("count", 1)))
					.put("contactName", customer.get("nickname")).put("contactPhone", customer.get("phone"))
					.put("contactAddress", "阳光花园3号楼").put("remark", JSONObject.NULL)
					.put("cancelReason", JSONObject.NULL).put("createTime", System.currentTimeMillis() - age));
		}
	}

	static Intent intent(Class<?> screen) {
		// An explicit intent for the given screen class, built on the Robolectric application
		// context.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}
}
