/*
 * Three-step password reset driven by one shared HTTP client. The get-code button posts the phone
 * number, the OK button posts the code, and a successful verify reply itself sends the reset
 * request with the new password. Every request goes through post, which registers this activity
 * under the request URL, so onResult tells the replies apart by comparing the tag with the three
 * URLs built in onCreate. phoneNumber is captured when a code is requested, and the reset later
 * uses that captured number, not the current field text.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

/**
 * Resets a forgotten password: a code is sent to the registered phone, the code is verified, then
 * the new password is stored for that phone.
 */
public class FindPassWordActivity extends DialogBaseActivity implements View.OnClickListener,
		ResultListener {

	private ImageView backButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	TextView resendButton;
	private RelativeLayout okButton;
	private String sendCodeNetTag;
	private String verifyNetTag;
	private String resetNetTag;
	/**
	 * Set as soon as a send-code request goes out, even before the server answers; while it is
	 * null the OK button refuses to go on.
	 */
	private String phoneNumber = null;
	/**
	 * Created on each successful send and cancelled in onDestroy so it stops ticking once the
	 * screen is gone.
	 */
	private PasswordCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		backButton = (ImageView) findViewById(R.id.findpwd_back);
		phoneEdit = (EditText) findViewById(R.id.findpwd_phone);
		codeEdit = (EditText) findViewById(R.id.findpwd_code);
		passwordEdit = (EditText) findViewById(R.id.findpwd_password);
		resendButton = (TextView) findViewById(R.id.findpwd_getcode);
		okButton = (RelativeLayout) findViewById(R.id.findpwd_ok);
		backButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// Each URL is net_head plus an endpoint string, and the same strings serve as the tags
		// onResult compares.
		sendCodeNetTag = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_sendverify);
		verifyNetTag = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_verify);
		resetNetTag = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_resetPassword);
	}

	@Override
	protected void onDestroy() {
		// Null when no code was ever sent successfully.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void post(String url, RequestParams params) {
		// The listener is set before the post so the reply reaches onResult with url as its tag.
		httpClient.setListener(this, url);
		// credentialType and credentialValue are inherited from DialogBaseActivity, and the header
		// is added only when a type exists.
		if (credentialType != null) {
			httpClient.addHeader(credentialType, credentialValue);
		}
		httpClient.postWithParams(this, url, params);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == resendButton) {
			// The trimmed number must pass FormatUtils.isPhoneNumber; an invalid one only shows a
			// toast and sends nothing.
			if (FormatUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
				showLoading(getResources().getString(R.string.dialog_load_sendYZMtoUPhone));
				phoneNumber = phoneEdit.getText().toString().trim();
				RequestParams params = new RequestParams();
				params.put("mobileNo", phoneNumber);
				// "false": the number must already belong to a user.
				params.put("newMobile", "false");
				post(sendCodeNetTag, params);
			} else {
				CustomToast.showToast(getApplicationContext(), "请填写正确的手机号码");
			}
		} else if (v == okButton) {
			// Checks run in order: a code must have been requested, the code must not be empty,
			// and the trimmed password needs at least 6 characters, so "abc12" (5) is rejected.
			if (phoneNumber == null) {
				CustomToast.showToast(getApplicationContext(), "请先获取验证码");
			} else if (codeEdit.getText().toString().trim().length() == 0) {
				CustomToast.showToast(getApplicationContext(),
						getResources().getString(R.string.toast_yzm_pleastinput));
			} else if (passwordEdit.getText().toString().trim().length() < 6) {
				CustomToast.showToast(getApplicationContext(), "密码格式不正确，请重新输入！");
			} else {
				showLoading(getResources().getString(R.string.dialog_load_yanzhengNow));
				RequestParams params = new RequestParams();
				// Only the code goes in this request; the phone number is not sent with it.
				params.put("verifyCode", codeEdit.getText().toString().trim());
				post(verifyNetTag, params);
			}
		}
	}

	@Override
	public void onResult(String data, String tag) {
		// The loading dialog is closed for every reply, failures included.
		dismissLoading();
		// A null payload counts as a network failure, and no tag branch runs.
		if (data == null) {
			CustomToast.showToast(getApplicationContext(), "网络连接失败");
			return;
		}
		String returnCode = null;
		// If the body is not JSON or has no returnCode, returnCode stays null and each branch
		// falls through to its failure toast.
		try {
			returnCode = new JSONObject(data).getString("returnCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tag.equals(sendCodeNetTag)) {
			// 100 means success for all three requests; 205 is handled only for sending the code.
			if ("100".equals(returnCode)) {
				CustomToast.showToast(getApplicationContext(),
						getResources().getString(R.string.toast_yzm_sendsuccess));
				// 60000 ms with 1000 ms ticks gives sixty one-second ticks; nothing in this class
				// enables the button again, that is left to PasswordCountDownTimer, which gets
				// this activity.
				resendButton.setEnabled(false);
				countDownTimer = new PasswordCountDownTimer(this, 60000L, 1000L);
				countDownTimer.start();
			} else if ("205".equals(returnCode)) {
				CustomToast.showToast(getApplicationContext(), "该手机号码尚未注册");
			} else {
				CustomToast.showToast(getApplicationContext(),
						getResources().getString(R.string.toast_yzm_sendError));
			}
		} else if (tag.equals(verifyNetTag)) {
			if ("100".equals(returnCode)) {
				// The loading dialog dismissed above is shown again for the chained reset request.
				showLoading("正在提交");
				RequestParams params = new RequestParams();
				params.put("mobileNo", phoneNumber);
				// The password is read from the field when the verify reply arrives, so edits made
				// while verifying are what get stored.
				params.put("password", passwordEdit.getText().toString().trim());
				post(resetNetTag, params);
			} else {
				CustomToast.showToast(getApplicationContext(),
						getResources().getString(R.string.toast_yzm_error));
			}
		} else if (tag.equals(resetNetTag)) {
			if ("100".equals(returnCode)) {
				CustomToast.showToast(getApplicationContext(), "密码已重置，请重新登录");
				// On success the screen closes and the user logs in again with the new password.
				finish();
			} else {
				CustomToast.showToast(getApplicationContext(), "密码重置失败，请您再试");
			}
		}
	}
}
