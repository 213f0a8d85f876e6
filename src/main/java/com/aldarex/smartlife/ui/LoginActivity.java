/*
 * Signs a user in with a mobile number and password, then runs push registration before closing.
 * Typing in either field rechecks whether the login button is enabled. A click posts the
 * credentials to loginUrl, and onResult gets the reply tagged with that URL. A "100" reply stores
 * the returned content, a login flag and the phone number, then calls registerPush with
 * pushManager, whose outcome arrives in onRegistered and goes to handler as message 2 or 3. A
 * reply tagged with registerUrl ends the flow. The loading dialog shown at login stays up until
 * one of these replies dismisses it.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.push.PushRegisterCallback;
import com.aldarex.smartlife.push.RegisterListener;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

public class LoginActivity extends DialogBaseActivity implements
		TextWatcher, View.OnClickListener, ResultListener, RegisterListener {

	private ImageView backButton;
	private RelativeLayout loginButton;
	private RelativeLayout registerButton;
	private EditText passwordEdit;
	private EditText phoneEdit;
	private TextView forgetPasswordText;
	/**
	 * Null until onResume builds it; onResult compares extTag with it, so it must be set before a
	 * login reply arrives.
	 */
	private String loginUrl = null;
	private Handler handler;
	/**
	 * Created in onCreate with this activity as its listener, so push registration results come
	 * back through onRegistered.
	 */
	private PushRegisterCallback pushManager;
	TextView loginText;
	/**
	 * Captured when the login request is sent, so the number stored on success is the one that was
	 * submitted even if the field changes afterwards.
	 */
	private String phoneNumber = null;
	/**
	 * Built in onCreate; replies tagged with it take the second branch of onResult.
	 */
	String registerUrl = null;
	/**
	 * Holds the last non-null client id passed to onRegistered; stays null if registration has
	 * only failed.
	 */
	String clientId3;

	// Binds the views and their listeners
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.login_back);
		loginButton = (RelativeLayout) findViewById(R.id.login_login);
		registerButton = (RelativeLayout) findViewById(R.id.login_toRegist);
		passwordEdit = (EditText) findViewById(R.id.login_passwordEdit);
		phoneEdit = (EditText) findViewById(R.id.login_phoneEdit);
		forgetPasswordText = (TextView) findViewById(R.id.login_forgetpassword);
		loginText = (TextView) findViewById(R.id.login_text);

		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		passwordEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);

		// Starts disabled; afterTextChanged enables it once both fields hold non-blank text.
		loginButton.setEnabled(false);
		registerButton.setOnTouchListener(new LoginTouchListener(this));
	}

	// True when the phone or the password field is empty
	private boolean isInputEmpty() {
		// Trims before measuring, so a field holding only spaces counts as empty.
		if (passwordEdit.getText().toString().trim().length() == 0
				|| phoneEdit.getText().toString().trim().length() == 0) {
			return true;
		} else
			return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for the soft keyboard to be shown whenever this window gets input focus.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.login);
		initViews();
		registerUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_notice_regist);
		pushManager = new PushRegisterCallback(getApplicationContext());
		pushManager.setListener(this);
		handler = new LoginHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume and passed with this activity to httpClient.setListener;
		// onResult matches extTag against the same string.
		loginUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_login);
		httpClient.setListener(this, loginUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			overridePendingTransition(R.anim.push_bottom_out,
					R.anim.push_bottom_in);
			finish();
			break;
		case R.id.login_login:
			// When a field is empty no request is sent and a toast is chosen instead: a phone
			// entry shorter than 11 characters or rejected by FormatUtils.isPhoneNumber, for
			// example "138", gets the phone-incomplete resource message, otherwise the literal
			// message is shown.
			if (isInputEmpty()) {
				if (phoneEdit.getText().toString().trim().length() < 11
						|| !FormatUtils.isPhoneNumber(phoneEdit.getText()
								.toString().trim())) {
					toastHelper.showCustomToast(LoginActivity.this,
							getResources()
									.getString(
											R.string.toast_phone_notFull),
							0);
				} else {
					toastHelper.showCustomToast(LoginActivity.this,
							"请填写正确的手机号码", 1);
				}
			} else {
				// The dialog stays up through a successful login and push registration; only the
				// onResult branches dismiss it.
				showLoading("正在登录...");
				RequestParams params = new RequestParams();
				phoneNumber = phoneEdit.getText().toString().trim();
				params.put("mobileNo", phoneEdit.getText().toString()
						.trim());
				params.put("password", passwordEdit.getText().toString()
						.trim());
				// Falls back to ApiClient.getInstance with the credential header when the
				// inherited client is null.
				if (httpClient == null) {
					httpClient = ApiClient.getInstance();
					httpClient.addHeader(credentialType, credentialValue);
				}
				httpClient.postWithParams(LoginActivity.this, loginUrl,
						params);
			}
			break;
		case R.id.login_toRegist:
			settings.startActivity(LoginActivity.this, RegisterActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.login_forgetpassword:
			settings.startActivity(LoginActivity.this,
					FindPassWordActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(String result, String extTag) {
		String state = null;
		String data = null;
		// extTag must be non-null here, since equals is called on it.
		if (extTag.equals(loginUrl)) {

			// A null result counts as a network failure: the dialog is dismissed and the method
			// returns without checking registerUrl.
			if (result == null) {
				dismissLoading();
				CustomToast.showToast(getApplicationContext(), "当前网络有问题，请检查网络设置");
				return;
			} else {
				Logger.error("data", result);
				// If parsing fails, state stays null and the error branch runs; if only "content"
				// is missing, state is already set and data stays null.
				try {
					JSONObject jObject = new JSONObject(result);
					state = jObject.getString("returnCode");
					data = jObject.getString("content");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// On "100", content is saved under share_USER_approve, true under share_usercookie
				// and, when known, the phone under share_phone, all in the PersionalInfo
				// preferences; the loading dialog stays open while registerPush runs.
				if ("100".equals(state)) {
					PreferenceHelper.getInstance().putString(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_USER_approve),
							data);

					PreferenceHelper.getInstance().putBoolean(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_usercookie),
							true);
					if (phoneNumber != null) {
						PreferenceHelper.getInstance().putString(
								getApplicationContext(),
								getResources()
										.getString(R.string.PersionalInfo),
								getResources().getString(R.string.share_phone),
								phoneNumber);
					}

					registerPush(pushManager);
				} else {
					dismissLoading();
					CustomToast.showToast(getApplicationContext(),
							"手机帐号或密码错误，请重新输入！");
				}
			}
		}
		if (extTag.equals(registerUrl)) {
			String returnCode = null;
			Logger.error("registUrl", result + "```");

			// A result that cannot be parsed leaves returnCode null and so takes the failure path
			// below.
			try {
				JSONObject js = new JSONObject(result);
				returnCode = js.getString("returnCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only "100" ends the flow. Any other code dismisses the loading dialog and shows an error.
			if ("100".equals(returnCode)) {
				dismissLoading();
				CustomToast.showToast(getApplicationContext(), "登录成功");
				initImConnection();
				// Sends a broadcast with action "refresh" so receivers registered for it can
				// update before this activity finishes.
				Intent intent = new Intent();
				intent.setAction("refresh");
				sendBroadcast(intent);
				finish();
			} else {
				dismissLoading();
				CustomToast.showToast(getApplicationContext(), "登录失败，请重试");
			}

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after each edit to either field, because this activity watches both.
		if (FormatUtils.isBlank(phoneEdit.getText().toString())
				|| FormatUtils.isBlank(passwordEdit.getText().toString())) {
			loginButton.setEnabled(false);
		} else {
			loginButton.setEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the same transition as the back button before super finishes the activity.
		overridePendingTransition(R.anim.push_bottom_out, R.anim.push_bottom_in);
		super.onBackPressed();
	}

	@Override
	public void onRegistered(String clientId) {
		// A null client id sends message 3 to handler; otherwise the id is kept in clientId3 and
		// message 2 is sent. LoginHandler decides what each message does.
		if (clientId == null) {
			handler.sendEmptyMessage(3);
			Logger.error("登录异常", "```");
		} else {
			clientId3 = clientId;
			handler.sendEmptyMessage(2);
		}
	}
}
