/*
 * Tests the profile settings screens with the user signed in and the shared ApiClient carrying
 * their credential header. The avatar tests drive the picker dialog and feed activity results back
 * by hand. They then compare the bytes the backend stored with what the app wrote, using upload
 * counts read from the request log before each action. The nickname and house number tests go
 * through the shared edit screen and check the value after the settings screen restarts.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.aldarex.smartlife.ui.CommunityManager;
import com.aldarex.smartlife.ui.MyItemActivity;
import com.aldarex.smartlife.ui.MyXiaoQuActivity;
import com.aldarex.smartlife.ui.UserSettingActivity;
import com.aldarex.smartlife.util.ApiClient;

/** Avatar (gallery and crop, or camera), nickname, phone shown, house number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		freshClient();
		AppHost.installed(1);
		// nanoTime % 1000 gives a suffix from 0 to 999, which keeps the nickname short while
		// varying it between tests.
		user = AppHost.signIn("资料者P" + System.nanoTime() % 1000);
		// The Me tab, which opens these screens, has put the user's credential on the shared client.
		ApiClient.getInstance().addHeader("UserCredentials", user.getString("token"));
	}

	private <T extends Activity> ActivityController<T> open(Class<T> type) {
		return Robolectric.buildActivity(type, new Intent(app, type)).setup();
	}

	/**
	 * Clicks the avatar and picks dialog item 0 (used as the camera) or 1 (used as the gallery),
	 * then returns the intent started for a result.
	 */
	private IntentForResult pick(Activity a, int item) {
		click(a, "userset_logo");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private File imageFile() throws Exception {
		return new File(Environment.getExternalStorageDirectory() + "/smartlife/image/",
				"user_" + user.getString("token") + ".jpg");
	}

	private byte[] uploaded() throws Exception {
		String logo = row("users", "id", user.get("id")).getString("logo");
		// Uploaded bytes are stored under "logo:" plus the part of the logo URL after its last
		// '-', minus the last four characters. For a URL ending in "-k1.jpg" the key is "logo:k1".
		return (byte[]) AppHost.backend().store.get("logo:" + logo.substring(logo.lastIndexOf('-') + 1, logo.length() - 4));
	}

	@Test
	public void avatarFromGalleryIsCroppedThenUploadedAndShown() throws Exception {
		Activity a = open(UserSettingActivity.class).get();
		assertEquals(user.getString("phone"), ((TextView) view(a, "userset_tv_phone")).getText().toString());
		int uploads = logCount(string("net_logoUpload"));

		IntentForResult gallery = pick(a, 1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/42");
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		// The 300 ms wait gives any upload started by the pick alone time to reach the log before
		// the count is compared.
		AppHost.runUntil(() -> false, 300);
		assertEquals("nothing is uploaded before the crop", uploads, logCount(string("net_logoUpload")));

		Bitmap cropped = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		// The crop returns the image as a Bitmap in the data extra. The uploaded bytes must equal
		// the file the app saved under imageFile().
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(AppHost.runUntil(() -> pref("PersionalInfo", "share_logoUrl") != null, 10000));
		assertEquals(uploads + 1, logCount(string("net_logoUpload")));
		String logo = row("users", "id", user.get("id")).getString("logo");
		assertEquals(logo, pref("PersionalInfo", "share_logoUrl"));
		assertArrayEquals(Files.readAllBytes(imageFile().toPath()), uploaded());
		// The avatar is then fetched from the backend's URL.
		String path = logo.substring(logo.indexOf("/logo/"));
		assertTrue(AppHost.runUntil(() -> logCount("GET " + path) > 0, 10000));
	}

	@Test
	public void cameraPhotoIsUploadedOnceAndACancelledPickNotAtAll() throws Exception {
		Activity a = open(UserSettingActivity.class).get();
		int uploads = logCount(string("net_logoUpload"));
		IntentForResult gallery = pick(a, 1);
		// A cancelled gallery pick with no data must start nothing, and in particular no crop.
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		IntentForResult camera = pick(a, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] photo = new byte[2048];
		Arrays.fill(photo, (byte) 7);
		// Writes a known 2048-byte photo where the camera intent asked for output, then returns OK
		// with null data. The uploaded bytes must match this file exactly, so the camera path
		// uploads the file as written.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write(photo);
		}
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(AppHost.runUntil(() -> pref("PersionalInfo", "share_logoUrl") != null, 10000));
		assertEquals(uploads + 1, logCount(string("net_logoUpload")));
		assertArrayEquals(photo, uploaded());
	}

	@Test
	public void nicknameIsSavedToTheBackend() throws Exception {
		ActivityController<UserSettingActivity> settings = open(UserSettingActivity.class);
		click(settings.get(), "userset_name");
		settings.pause().stop();
		Activity a = AppHost.follow(2000);
		assertTrue(a instanceof MyItemActivity);
		assertEquals("name", a.getIntent().getStringExtra("type"));
		assertTrue(AppHost.texts(a).contains("更改名字"));

		int requests = logCount(string("net_setNickName"));
		// A name of only spaces counts as empty: it toasts, and the unchanged count shows no
		// request was sent.
		type(a, "myitem_editText", "   ");
		click(a, "myitem_save");
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, logCount(string("net_setNickName")));

		type(a, "myitem_editText", "新名字P");
		click(a, "myitem_save");
		assertTrue(AppHost.runUntil(a::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("修改昵称成功"));
		assertEquals("新名字P", row("users", "id", user.get("id")).getString("nickname"));
		// Restarting and resuming the settings screen must show the new name on its return.
		settings.restart().start().resume();
		assertEquals("新名字P", ((TextView) view(settings.get(), "userset_tv_name")).getText().toString());
	}

	@Test
	public void houseNumberIsStoredAndShown() throws Exception {
		ActivityController<MyXiaoQuActivity> mine = open(MyXiaoQuActivity.class);
		Activity x = mine.get();
		assertTrue(AppHost.texts(x).contains("阳光花园"));
		assertTrue(AppHost.texts(x).contains("点击设置门牌号"));
		click(x, "myxiaoqu_top1");
		assertEquals(CommunityManager.class.getName(), AppHost.nextStarted().getComponent().getClassName());

		click(x, "myxiaoqu_top2");
		mine.pause().stop();
		Activity a = AppHost.follow(2000);
		assertEquals("menpai", a.getIntent().getStringExtra("type"));
		assertTrue(AppHost.texts(a).contains("更改门牌号"));
		type(a, "myitem_editText", "3号楼502");
		click(a, "myitem_save");
		// Saving a house number must finish the edit screen at once, with no wait, while the
		// nickname save above waits for the backend.
		assertTrue(a.isFinishing());
		mine.restart().start().resume();
		assertTrue(AppHost.texts(x).contains("3号楼502"));
	}
}
