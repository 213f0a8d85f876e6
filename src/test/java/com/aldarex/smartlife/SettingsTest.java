/*
 * Tests the settings screen (push switch, update check, agreement and feature screens, feedback
 * mail, sharing binds, cache clearing) and the report screen. Every test starts from
 * CommunityRows.newProcess, installs community 1, and opens screens with CommunityRows.start.
 * Stored settings are checked directly in the app_public preferences, and dialogs, popups and
 * toasts through Robolectric shadows.
 */
package com.aldarex.smartlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.aldarex.smartlife.ui.IntroduceActivity;
import com.aldarex.smartlife.ui.ReportActivity;
import com.aldarex.smartlife.ui.SettingsActivity;
import com.aldarex.smartlife.ui.ShareSettingActivity;

/** Jobs 14 and 15: settings and the report screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Runs before each test, so every test begins from what CommunityRows.newProcess sets up.
	 */
	@Before
	public void newProcess() {
		CommunityRows.newProcess();
	}

	/**
	 * The app_public preferences file, opened in private mode (0), where the settings screens keep
	 * their values.
	 */
	private static SharedPreferences appPublic() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("app_public", 0);
	}

	@Test
	public void settingsSwitchPushAndOpenTheirScreens() throws Exception {
		AppHost.installed(1);
		AppHost.signIn("设置住户");
		Activity settings = CommunityRows.start(SettingsActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_exitload).getVisibility());
		CheckBox push = (CheckBox) settings.findViewById(R.id.settings_checkbox);
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(appPublic().getBoolean("slide_status", true));
		push.performClick();
		assertTrue(appPublic().getBoolean("slide_status", false));

		// No newer version is recorded in the preferences, so the update check only toasts that
		// the app is current.
		settings.findViewById(R.id.setting_checkUpdate).performClick();
		assertTrue(ShadowToast.showedToast("已是最新版本"));

		settings.findViewById(R.id.setting_yhxy).performClick();
		Intent agreement = AppHost.nextStarted();
		assertEquals("用户协议", agreement.getStringExtra("name"));
		Activity intro = AppHost.start(agreement);
		assertTrue(CommunityRows.shows(intro, "用户协议"));
		intro.findViewById(R.id.introduce_close).performClick();
		assertTrue(intro.isFinishing());
		settings.findViewById(R.id.setting_gnjs).performClick();
		Intent features = AppHost.nextStarted();
		assertEquals(IntroduceActivity.class.getName(), features.getComponent().getClassName());
		assertEquals("功能介绍", features.getStringExtra("name"));

		settings.findViewById(R.id.setting_yjfk).performClick();
		// The feedback button starts a chooser; the mail intent is its EXTRA_INTENT and is
		// addressed to the feedback mailbox.
		Intent mail = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		settings.findViewById(R.id.setting_share).performClick();
		Activity share = AppHost.start(AppHost.nextStarted());
		assertEquals(ShareSettingActivity.class, share.getClass());
		CheckBox weibo = (CheckBox) share.findViewById(R.id.share_setting_weibo);
		// Binding stores the bound state and a token; a second click unbinds.
		weibo.performClick();
		assertTrue(ShadowToast.showedToast("绑定成功"));
		assertTrue(appPublic().getBoolean("weibo_bind_state", false));
		assertNotNull(appPublic().getString("weibo_token", null));
		weibo.performClick();
		assertFalse(appPublic().getBoolean("weibo_bind_state", true));
	}

	@Test
	public void updateCheckOffersTheNewVersion() throws Exception {
		// The smallVersion preferences mark a newer version with its download URL, which shows the
		// point indicator; no user is signed in, so the exit button is hidden.
		AppHost.installed(1);
		String download = AppHost.backend().strings.get("net_head") + "/download/smartlife-2.apk";
		AppHost.pref("app_public", "smallVersion", true);
		AppHost.pref("app_public", "smallVersion_address", download);
		Activity settings = CommunityRows.start(SettingsActivity.class);
		assertEquals(View.GONE, settings.findViewById(R.id.setting_exitload).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_point).getVisibility());
		settings.findViewById(R.id.setting_checkUpdate).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("有新版本可供下载了", shadowOf(dialog).getMessage().toString());
		// The negative button opens the download URL in a view intent wrapped in a chooser.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent view = HomeTest.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(download, view.getDataString());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		AppHost.installed(1);
		// Storage must read as mounted, and the 4096-byte file makes the shown cache size nonzero
		// before clearing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.aldarex.smartlife/cache");
		cache.mkdirs();
		Files.write(new File(cache, "banner.png").toPath(), new byte[4096]);
		Activity settings = CommunityRows.start(SettingsActivity.class);
		assertFalse("0Kb".equals(CommunityTest.text(settings, R.id.setting_data)));
		settings.findViewById(R.id.setting_cleardata).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pop_clear_yes).performClick();
		// Clearing runs asynchronously, so the test waits up to 5 seconds for the toast before
		// checking the file, the size text and the alert.
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("清空成功！"), 5000));
		assertFalse(new File(cache, "banner.png").exists());
		assertEquals("0Kb", CommunityTest.text(settings, R.id.setting_data));
		assertEquals(View.GONE, settings.findViewById(R.id.setting_clearTextAlert).getVisibility());
	}

	@Test
	public void reportPicksAReasonAndSubmits() throws Exception {
		AppHost.installed(1);
		AppHost.signIn("举报住户");
		Activity report = CommunityRows.start(ReportActivity.class);
		ListView reasons = (ListView) report.findViewById(R.id.report_listview);
		// The reasons list shows once it has laid out five rows.
		assertTrue(AppHost.runUntil(() -> reasons.getChildCount() == 5, 5000));
		assertTrue(CommunityRows.shows(report, "广告骚扰"));
		// Child 2 is the third reason row; ticking its checkbox and submitting toasts success and
		// finishes the screen.
		CheckBox ads = (CheckBox) ((ViewGroup) reasons.getChildAt(2)).findViewById(R.id.report_checkBox);
		ads.performClick();
		assertTrue(ads.isChecked());
		report.findViewById(R.id.report_submit).performClick();
		assertTrue(ShadowToast.showedToast("已成功提交"));
		assertTrue(report.isFinishing());
	}
}
