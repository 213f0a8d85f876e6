/*
 * Covers the account screens against the backend. Each test starts a screen, types and clicks
 * through the AccountSteps helpers, then checks toasts, saved preferences, broadcasts and the
 * backend rows that those helpers read. setUp gives every test a fresh client and an installed app
 * before it runs.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.aldarex.smartlife.ui.FindPassWordActivity;
import com.aldarex.smartlife.ui.LoginActivity;
import com.aldarex.smartlife.ui.SettingsActivity;
import com.aldarex.smartlife.ui.WeiboLoginActivity;
import com.aldarex.smartlife.util.AppConfig;

/** Jobs 7, 8 and 9: log in, wrong password, log out from settings, find password, Weibo login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		freshClient();
		AppHost.installed(1);
	}

	private Activity loginScreen() throws Exception {
		return AppHost.start(new Intent(app, LoginActivity.class));
	}

	/**
	 * True if any broadcast recorded since the test began has this action; how many times it was
	 * sent is not checked.
	 */
	private boolean broadcast(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent i : sent) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void logsInAndBindsPush() throws Exception {
		String phone = newPhone();
		JSONObject user = user("登录者L", phone, "secret9");
		Activity a = loginScreen();
		type(a, "login_phoneEdit", phone);
		type(a, "login_passwordEdit", "secret9");
		click(a, "login_login");
		// Success shows as the screen finishing, polled for up to 10 s.
		assertTrue(AppHost.runUntil(a::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertTrue(AppConfig.isLoggedIn(app));
		assertEquals(user.getString("token"), pref("PersionalInfo", "share_USER_approve"));
		assertEquals(phone, pref("PersionalInfo", "share_phone"));
		// The push id saved on the device must equal the one the backend stored for this user,
		// which shows that the login also bound push.
		assertEquals(pref("PersionalInfo", "share_anid"), row("users", "phone", phone).getString("anid"));
		// The home tab and the Me tab reload on "refresh".
		assertTrue(broadcast("refresh"));
	}

	@Test
	public void wrongPasswordAndUnknownPhoneAreRefused() throws Exception {
		String phone = newPhone();
		user("登录者W", phone, "secret9");
		Activity a = loginScreen();
		// The button stays disabled until both fields hold text.
		assertFalse(view(a, "login_login").isEnabled());
		type(a, "login_phoneEdit", phone);
		type(a, "login_passwordEdit", "secret8");
		assertTrue(view(a, "login_login").isEnabled());
		click(a, "login_login");
		assertTrue(AppHost.runUntil(() -> "手机帐号或密码错误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The second attempt pairs an unknown phone with the right password; resetting the toasts
		// first means the wait below needs a new toast, not the one left by the first attempt.
		type(a, "login_phoneEdit", newPhone());
		type(a, "login_passwordEdit", "secret9");
		ShadowToast.reset();
		click(a, "login_login");
		assertTrue(AppHost.runUntil(() -> "手机帐号或密码错误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(a.isFinishing());
		assertFalse(AppConfig.isLoggedIn(app));
		assertNull(pref("PersionalInfo", "share_USER_approve"));
		// With no anid on the user row, neither failed attempt bound push.
		assertFalse(row("users", "phone", phone).has("anid"));
	}

	@Test
	public void logsOutFromSettings() throws Exception {
		AppHost.signIn("退出者L");
		Activity a = AppHost.start(new Intent(app, SettingsActivity.class));
		assertTrue(shown(a, "setting_exitload"));
		click(a, "setting_exitload");
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.exit_login).performClick();
		// The exit work posted by the popup gets 200 ms to finish before the checks.
		AppHost.runUntil(() -> false, 200);
		assertTrue(a.isFinishing());
		assertTrue(ShadowToast.showedToast("您已成功退出登录"));
		assertFalse(AppConfig.isLoggedIn(app));
		assertNull(pref("PersionalInfo", "share_USER_approve"));
		assertNull(pref("PersionalInfo", "share_phone"));
		assertTrue(broadcast("toindex"));
	}

	@Test
	public void findsPasswordThenLogsInWithIt() throws Exception {
		String phone = newPhone();
		JSONObject user = user("忘记者F", phone, "oldpass1");
		// Built directly rather than through AppHost.start, so the test keeps the controller and
		// can pause, stop and later restart this same login instance.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class)).setup();
		Activity login = screen.get();
		click(login, "login_forgetpassword");
		// Moves the login screen to the background, as opening another screen over it would.
		screen.pause().stop();
		Activity a = AppHost.follow(2000);
		assertTrue(a instanceof FindPassWordActivity);

		type(a, "findpwd_phone", phone);
		click(a, "findpwd_getcode");
		assertTrue(AppHost.runUntil(() -> smsCode(phone) != null, 10000));
		TextView resend = (TextView) view(a, "findpwd_getcode");
		assertTrue(AppHost.runUntil(() -> resend.getText().toString().endsWith("秒后重试"), 3000));
		assertFalse(resend.isEnabled());

		// A wrong code changes nothing.
		String code = smsCode(phone);
		// Picks a six-digit code that surely differs from the one sent.
		type(a, "findpwd_code", code.equals("000000") ? "111111" : "000000");
		type(a, "findpwd_password", "newpass1");
		click(a, "findpwd_ok");
		assertTrue(AppHost.runUntil(() -> string("toast_yzm_error").equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The refused reset leaves the old password in the backend row.
		assertEquals("oldpass1", row("users", "phone", phone).getString("password"));

		type(a, "findpwd_code", code);
		click(a, "findpwd_ok");
		assertTrue(AppHost.runUntil(a::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("密码已重置，请重新登录"));
		assertEquals("newpass1", row("users", "phone", phone).getString("password"));

		// Back on the login screen, the new password logs in.
		screen.restart().start().resume();
		type(login, "login_phoneEdit", phone);
		type(login, "login_passwordEdit", "newpass1");
		click(login, "login_login");
		assertTrue(AppHost.runUntil(login::isFinishing, 10000));
		assertEquals(user.getString("token"), pref("PersionalInfo", "share_USER_approve"));
	}

	@Test
	public void findPasswordNeedsACodeForARegisteredNumber() throws Exception {
		Activity a = AppHost.start(new Intent(app, FindPassWordActivity.class));
		type(a, "findpwd_code", "123456");
		type(a, "findpwd_password", "newpass1");
		click(a, "findpwd_ok");
		// Checked with no wait, so the refusal comes synchronously from the click when no code was
		// requested.
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		String phone = newPhone();
		type(a, "findpwd_phone", phone);
		click(a, "findpwd_getcode");
		assertTrue(AppHost.runUntil(() -> "该手机号码尚未注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// No code is stored for an unregistered phone, and the code button stays enabled.
		assertNull(smsCode(phone));
		assertTrue(view(a, "findpwd_getcode").isEnabled());
	}

	@Test
	public void weiboLoginStoresTheToken() throws Exception {
		// Nothing in the app starts this screen; it is opened the way any screen is.
		Activity a = AppHost.start(new Intent(app, WeiboLoginActivity.class));
		// The click writes the token itself; no looper wait comes between it and the read.
		click(a, "login_weibo");
		String token = pref("PersionalInfo", "share_weibotoken");
		assertNotNull(token);
		assertTrue(token.contains("YOUR_WEIBO_APP_KEY"));
		click(a, "login_cancle");
		assertTrue(a.isFinishing());
	}
}
