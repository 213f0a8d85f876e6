/*
 * Walks the three-step register screen reached from the login screen. regist_1 takes the phone and
 * sends an SMS code, regist_2 checks the code, and regist_3 takes name, password and invite code
 * and signs up. Each test gets a fresh client with community 1 installed. Results are read back
 * through AccountSteps from the users rows, the SMS log and the saved preferences.
 */
package com.aldarex.smartlife;

import static com.aldarex.smartlife.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.aldarex.smartlife.ui.LoginActivity;
import com.aldarex.smartlife.ui.RegisterActivity;

/** Register from the login screen, with the SMS code, an invite code and push binding. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private String cookie;

	@Before
	public void setUp() throws Exception {
		freshClient();
		// Community 1 is installed here; the success test expects the new token to be mapped to
		// it.
		cookie = AppHost.installed(1);
	}

	private Activity registerScreen() throws Exception {
		Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		click(login, "login_toRegist");
		// follow waits up to 2 s for the activity the tap started, and the login screen must be
		// finishing by then.
		Activity register = AppHost.follow(2000);
		assertTrue(register instanceof RegisterActivity);
		assertTrue(login.isFinishing());
		return register;
	}

	@Test
	public void registersWithCodeInviteAndPush() throws Exception {
		JSONObject inviter = user("邀请人R", newPhone(), "secret1");
		String phone = newPhone();
		Activity a = registerScreen();

		type(a, "regist_1_editPhone", phone);
		click(a, "regist_1_getcode");
		assertTrue(AppHost.runUntil(() -> shown(a, "regist_2"), 10000));
		// The success text is the regist_tishi_yanzhengmaSuccess string with the phone number
		// appended.
		assertTrue(AppHost.texts(a).contains(string("regist_tishi_yanzhengmaSuccess") + phone));
		String code = smsCode(phone);
		assertNotNull(code);

		type(a, "regist_2_code", code);
		click(a, "regist_2_next");
		assertTrue(AppHost.runUntil(() -> shown(a, "regist_3"), 10000));

		type(a, "regist_3_username", "新邻居R");
		type(a, "regist_3_password", "pass123");
		type(a, "regist_3_code", inviter.getString("inviteCode"));
		click(a, "regist_3_ok");
		// Sign-up is complete when the register screen finishes with the "注册成功" toast.
		assertTrue(AppHost.runUntil(a::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("注册成功"));

		JSONObject user = row("users", "phone", phone);
		assertEquals("新邻居R", user.getString("nickname"));
		assertEquals("pass123", user.getString("password"));
		assertEquals(inviter.get("id"), user.get("inviter"));
		// The new account is signed in: its token, device anid, phone and nickname are saved in
		// PersionalInfo, and the backend maps the token to community 1.
		assertEquals(user.getString("token"), pref("PersionalInfo", "share_USER_approve"));
		assertEquals(pref("PersionalInfo", "share_anid"), user.getString("anid"));
		assertEquals(phone, pref("PersionalInfo", "share_phone"));
		assertEquals("新邻居R", pref("PersionalInfo", "share_nickname"));
		assertEquals(1, AppHost.backend().store.get("community:" + user.getString("token")));
	}

	@Test
	public void phoneCodeAndAccountRules() throws Exception {
		String taken = newPhone();
		user("老用户R", taken, "secret1");
		String phone = newPhone();
		Activity a = registerScreen();

		// A malformed number is refused on the phone, a registered one by the backend (205).
		type(a, "regist_1_editPhone", "12345678901");
		// This refusal happens on the phone: the toast is already there after the click, with no
		// wait.
		click(a, "regist_1_getcode");
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, "regist_1_editPhone", taken);
		click(a, "regist_1_getcode");
		// A taken number passes the phone's check; the backend refuses it, the app shows
		// toast_phone_error, and the screen stays on regist_1 with no code sent.
		assertTrue(AppHost.runUntil(() -> string("toast_phone_error").equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(shown(a, "regist_1"));
		assertNull(smsCode(taken));

		type(a, "regist_1_editPhone", phone);
		click(a, "regist_1_getcode");
		assertTrue(AppHost.runUntil(() -> shown(a, "regist_2"), 10000));
		String first = smsCode(phone);

		// A wrong code keeps the code step.
		type(a, "regist_2_code", first.equals("000000") ? "111111" : "000000");
		// The code typed above always differs from the one sent: 111111 if that was 000000,
		// otherwise 000000.
		click(a, "regist_2_next");
		assertTrue(AppHost.runUntil(() -> string("toast_yzm_error").equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(shown(a, "regist_2"));

		// Resend works only once the 60 s countdown has run out; the new code replaces the old.
		TextView resend = (TextView) view(a, "regist_2_chongxin");
		// While the 60 s countdown runs, the text ends with 秒后重试 and a tap sends nothing, so the
		// SMS log count is unchanged after 300 ms.
		assertTrue(resend.getText().toString().endsWith("秒后重试"));
		int sent = logCount("SMS to " + phone);
		resend.performClick();
		AppHost.runUntil(() -> false, 300);
		assertEquals(sent, logCount("SMS to " + phone));
		// Idling the main looper by 60 s runs the countdown out, resetting the text to
		// regist_tishi_count so the next tap sends exactly one more SMS.
		ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(string("regist_tishi_count"), resend.getText().toString());
		resend.performClick();
		assertTrue(AppHost.runUntil(() -> logCount("SMS to " + phone) == sent + 1, 10000));
		// smsCode now returns the newer code, which the step accepts.
		type(a, "regist_2_code", smsCode(phone));
		click(a, "regist_2_next");
		assertTrue(AppHost.runUntil(() -> shown(a, "regist_3"), 10000));

		// A short password is refused before anything is sent.
		type(a, "regist_3_username", "短密码R");
		// Five characters is too short; the check comes before any net_signup request, so the log
		// count, the users table and the token preference stay as they were.
		type(a, "regist_3_password", "12345");
		int signups = logCount(string("net_signup"));
		click(a, "regist_3_ok");
		assertEquals("密码格式不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals(signups, logCount(string("net_signup")));
		assertNull(row("users", "phone", phone));
		assertNull(pref("PersionalInfo", "share_USER_approve"));
	}
}
