/*
 * Runs a three-step phone sign-up in one activity: enter a phone number, check the SMS code, then
 * set up the account. Each step is a layout that is shown or hidden by its visibility. Button
 * clicks post form requests through the inherited HTTP client. Each request is tagged with a URL
 * built from resources, and onResult compares that tag to route the JSON reply, moving to the next
 * step on return code "100". afterTextChanged enables a step's button only when that step's fields
 * look complete. After a successful sign-up, the reply content, nickname and phone are saved to
 * preferences and push registration begins; its callback then posts a message to the handler.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.push.PushRegisterCallback;
import com.aldarex.smartlife.push.RegisterListener;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends DialogBaseActivity implements
		TextWatcher, View.OnClickListener, ResultListener,RegisterListener {
	private TextView titleText;
	private ImageView closeIcon;
	private ImageView backIcon;
	/**
	 * The back handler and afterTextChanged work out the current step by checking which of these
	 * three layouts is visible.
	 */
	private LinearLayout phoneStep;
	private LinearLayout codeStep;
	private LinearLayout accountStep;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private RelativeLayout getCodeButton;
	private RelativeLayout nextButton;
	private RelativeLayout okButton;
	private RelativeLayout loginLink;
	TextView resendText;
	private TextView successText;
	/**
	 * Each tag is the head string plus a per-call path. It is both the URL posted to and the tag
	 * that onResult matches, so a reply is routed by the URL it came from.
	 */
	private String sendCodeNetTag;
	private String verifyNetTag;
	private String signupNetTag;
	/**
	 * Captured when sign-up is sent, so the nickname saved on success is the one submitted, even
	 * if the field is edited while the request is pending.
	 */
	private String nickname = null;
	/**
	 * Set only on the first code request, not on resend. If it is still null when sign-up
	 * succeeds, no phone is saved.
	 */
	private String phoneNumber = null;
	/**
	 * Created with a 60000 ms total and 1000 ms ticks when a code is sent successfully. Going back
	 * to the phone step cancels it and sets it to null.
	 */
	private RegisterCountDownTimer countDownTimer;
	private EditText inviteCodeEdit;
	TextView hintText;
	private TextView agreementText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(com.aldarex.smartlife.R.layout.register);
		initViews();
		//注册
		registUrl = getResources().getString(
				com.aldarex.smartlife.R.string.net_head)
				+ getResources()
						.getString(com.aldarex.smartlife.R.string.net_notice_regist);
		// This activity registers as the listener, so push registration results arrive in
		// onRegistered.
		pushManager =new PushRegisterCallback(getApplicationContext());
		pushManager.setListener(this);
		handler = new RegisterHandler(this);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
	
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume from the same resources, so the values never change; onClick
		// relies on them being set before any button can be pressed.
		sendCodeNetTag = getResources().getString(
				com.aldarex.smartlife.R.string.net_head)
				+ getResources()
						.getString(com.aldarex.smartlife.R.string.net_sendverify);
		verifyNetTag = getResources().getString(
				com.aldarex.smartlife.R.string.net_head)
				+ getResources()
						.getString(com.aldarex.smartlife.R.string.net_verify);

		signupNetTag = getResources().getString(
				com.aldarex.smartlife.R.string.net_head)
				+ getResources()
						.getString(com.aldarex.smartlife.R.string.net_signup);
	}

	// 初始化
	private void initViews() {
		titleText = (TextView) findViewById(com.aldarex.smartlife.R.id.regist_title);
		titleText.setText("填写手机号");
		phoneStep = (LinearLayout) findViewById(com.aldarex.smartlife.R.id.regist_1);
		codeStep = (LinearLayout) findViewById(com.aldarex.smartlife.R.id.regist_2);
		accountStep = (LinearLayout) findViewById(com.aldarex.smartlife.R.id.regist_3);
		phoneEdit = (EditText) findViewById(com.aldarex.smartlife.R.id.regist_1_editPhone);
		codeEdit = (EditText) findViewById(com.aldarex.smartlife.R.id.regist_2_code);
		usernameEdit = (EditText) findViewById(com.aldarex.smartlife.R.id.regist_3_username);
		passwordEdit = (EditText) findViewById(com.aldarex.smartlife.R.id.regist_3_password);
		getCodeButton = (RelativeLayout) findViewById(com.aldarex.smartlife.R.id.regist_1_getcode);
		nextButton = (RelativeLayout) findViewById(com.aldarex.smartlife.R.id.regist_2_next);
		okButton = (RelativeLayout) findViewById(com.aldarex.smartlife.R.id.regist_3_ok);
		closeIcon = (ImageView) findViewById(com.aldarex.smartlife.R.id.regist_X);
		backIcon = (ImageView) findViewById(com.aldarex.smartlife.R.id.regist_back);
		loginLink = (RelativeLayout) findViewById(com.aldarex.smartlife.R.id.regist_toLogin);
		resendText = (TextView) findViewById(com.aldarex.smartlife.R.id.regist_2_chongxin);
		successText = (TextView) findViewById(com.aldarex.smartlife.R.id.regist_yzm_success);
		hintText = (TextView) findViewById(com.aldarex.smartlife.R.id.regist_text);
		inviteCodeEdit=(EditText) findViewById(com.aldarex.smartlife.R.id.regist_3_code);
		agreementText=(TextView) findViewById(com.aldarex.smartlife.R.id.regist_useragreement);

		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		loginLink.setOnClickListener(this);
		resendText.setOnClickListener(this);
		backIcon.setOnClickListener(this);

		phoneEdit.addTextChangedListener(this);
		codeEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		usernameEdit.addTextChangedListener(this);
		agreementText.setOnClickListener(this);
		
		loginLink.setOnTouchListener(new RegisterTouchListener(this));

		// All action buttons start disabled; afterTextChanged enables them once the visible step
		// has usable input.
		getCodeButton.setEnabled(false);
		nextButton.setEnabled(false);
		okButton.setEnabled(false);
		// Resend starts disabled, and its click also does nothing unless its text equals the
		// regist_tishi_count resource.
		resendText.setEnabled(false);
		String text="点击“发送验证码” 按钮表示你已同意示例应用《用户协议》";
		int end=text.length();
		// begin is the length of the leading sentence, so the blue span covers exactly the
		// trailing agreement title; the two string literals must stay in sync or the colouring
		// shifts.
		int begin="点击“发送验证码” 按钮表示你已同意示例应用".length();
		SpannableString style = new SpannableString(text);  
		style.setSpan(new ForegroundColorSpan(Color.BLUE), begin, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		agreementText.setText(style);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle=null;
		switch (v.getId()) {
		case com.aldarex.smartlife.R.id.regist_useragreement:
			//用户协议
			bundle = new Bundle();
			bundle.putString("name", "用户协议");
			settings.startActivityWithBundleAnim(this, IntroduceActivity.class,
					bundle,com.aldarex.smartlife.R.anim.push_bottom_in, com.aldarex.smartlife.R.anim.push_bottom_out);
			break;
		case com.aldarex.smartlife.R.id.regist_X:
			this.finish();
			break;
		case com.aldarex.smartlife.R.id.regist_back:
			// From the account step this returns to the code step and leaves the countdown
			// running. From the code step it returns to the phone step, swaps the back icon for
			// the close icon, and cancels the countdown so the next successful send starts a fresh
			// one. With the phone step showing, nothing changes.
			if (accountStep.getVisibility() == View.VISIBLE) {
				accountStep.setVisibility(View.GONE);
				codeStep.setVisibility(View.VISIBLE);
				titleText.setText("短信验证");
			} else if (codeStep.getVisibility() == View.VISIBLE) {
				codeStep.setVisibility(View.GONE);
				phoneStep.setVisibility(View.VISIBLE);
				backIcon.setVisibility(View.GONE);
				closeIcon.setVisibility(View.VISIBLE);
				titleText.setText("填写手机号");
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
			}

			break;
		case com.aldarex.smartlife.R.id.regist_toLogin:
			// Finishing after starting the login screen keeps this sign-up screen out of the back
			// stack.
			settings.startActivity(this, LoginActivity.class);
			this.overridePendingTransition(com.aldarex.smartlife.R.anim.push_left_in,
					com.aldarex.smartlife.R.anim.push_left_out);
			this.finish();
			
			break;
		case com.aldarex.smartlife.R.id.regist_1_getcode:
			// 验证手机号
			if (FormatUtils.isPhoneNumber(phoneEdit.getText().toString()
					.trim())) {
				showLoading(getResources().getString(
						com.aldarex.smartlife.R.string.dialog_load_sendYZMtoUPhone));
				// The listener is given the same tag as the post, so the reply reaches onResult
				// under sendCodeNetTag.
				httpClient.setListener((ResultListener)this,
						sendCodeNetTag);
				phoneNumber = phoneEdit.getText().toString().trim();
				RequestParams entity = new RequestParams();
				entity.put("mobileNo", phoneEdit.getText().toString().trim());
				entity.put("newMobile","true");
				// The credential header is added only when the base activity holds a credential
				// type.
				if(credentialType != null){
					httpClient.addHeader(credentialType, credentialValue);
				}
				httpClient.postWithParams(this, sendCodeNetTag, entity);
			} else {
				CustomToast.showToast(getApplicationContext(),"请填写正确的手机号码");
			}
			break;
		case com.aldarex.smartlife.R.id.regist_2_chongxin:
			// 重新发送验证码
			if (resendText
					.getText()
					.equals(getResources().getString(
							com.aldarex.smartlife.R.string.regist_tishi_count))) {
				showLoading(getResources().getString(
						com.aldarex.smartlife.R.string.dialog_load_sendYZMtoUPhone));
				httpClient.setListener((ResultListener)this,
						sendCodeNetTag);
				RequestParams entity = new RequestParams();
				entity.put("mobileNo", phoneEdit.getText().toString().trim());
				entity.put("newMobile","true");
				if(credentialType != null){
					httpClient.addHeader(credentialType, credentialValue);
				}
				httpClient.postWithParams(this, sendCodeNetTag, entity);

			}
			break;
		case com.aldarex.smartlife.R.id.regist_2_next:
			// Usually unreachable, since the next button is enabled only at six characters, but it
			// still guards against an empty code.
			if (codeEdit.getText().toString().trim().length() == 0) {
				CustomToast.showToast(getApplicationContext(),getResources().getString(
						com.aldarex.smartlife.R.string.toast_yzm_pleastinput));
			} else {
				showLoading(getResources().getString(
						com.aldarex.smartlife.R.string.dialog_load_yanzhengNow));
				httpClient.setListener((ResultListener)this,
						verifyNetTag);
				RequestParams entity = new RequestParams();
				entity.put("verifyCode", codeEdit.getText().toString().trim());
				if(credentialType != null){
					httpClient.addHeader(credentialType, credentialValue);
				}
				httpClient.postWithParams(this, verifyNetTag, entity);
				
			}
			break;
		case com.aldarex.smartlife.R.id.regist_3_ok:
			// The password is checked first, so only one error shows. For example, a 5-character
			// password gives the password toast even when the name is valid, while a 21-character
			// name with a valid password gives the name toast.
			final int passlenth=passwordEdit.getText().toString().trim().length();
			int namelenth=usernameEdit.getText().toString().trim().length();
			// Only the password length is logged, never its text.
			Logger.error("passlenth", passlenth+"--");
			if (6 > passlenth) {
				CustomToast.showToast(getApplicationContext(),"密码格式不正确，请重新输入！");
			} 
			 else if (namelenth>=1&&namelenth<=20) {
				showLoading(getResources().getString(
						com.aldarex.smartlife.R.string.dialog_load_yanzhengNow));
				httpClient.setListener((ResultListener)this,
						signupNetTag);
				nickname = usernameEdit.getText().toString().trim();
				RequestParams entity = new RequestParams();
				entity.put("nickname", usernameEdit.getText().toString().trim());
				// The password is sent trimmed, matching the length check. The invite code is sent
				// untrimmed, but only when its trimmed length is above zero.
				entity.put("password", passwordEdit.getText().toString().trim());
				if(inviteCodeEdit.getText().toString().trim().length()>0){
					entity.put("inviteCode", inviteCodeEdit.getText().toString());
				}
				if(credentialType != null){
					httpClient.addHeader(credentialType, credentialValue);
				}
				httpClient.postWithParams(this, signupNetTag, entity);
			} 
			 else {
					CustomToast.showToast(getApplicationContext(),"用户名格式不正确，请重新输入！");
				}
			break;
		}
	}

	/**
	 * Built once in onCreate, unlike the other tags. A reply under this tag finishes the activity
	 * on "100".
	 */
	String registUrl=null;
	@Override
	public void onResult(String data, String tag) {
		// These default to empty strings. If parsing fails or "returnCode" is missing, no code
		// branch matches. If only "content" is missing, returnCode is kept and content stays null.
		String returnCode = "";
		String content =null;
		String registReturnCode="";
		// A null reply is treated as a network failure: the dialog is dismissed and routing stops
		// before any tag check.
		if(data==null){
			dismissLoading();
			CustomToast.showToast(getApplicationContext(), "网络连接失败");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			returnCode = jsonObject.getString("returnCode");
			content = jsonObject.getString("content");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tag.equals(sendCodeNetTag)) {
			dismissLoading();
			Logger.error("data", data);
			// For send-code replies, 205 and 201 show error toasts. 100 moves to the code step and
			// starts a 60-second countdown with one-second ticks. Any other code only dismisses
			// the loading dialog and stays on the phone step.
			if (returnCode.equals("205")) {
				CustomToast.showToast(getApplicationContext(),getResources().getString(
						com.aldarex.smartlife.R.string.toast_phone_error));
				return;
			} else if (returnCode.equals("201")) {
				dismissLoading();
				CustomToast.showToast(getApplicationContext(),
						getResources().getString(
								com.aldarex.smartlife.R.string.toast_yzm_sendError));
				return;
			} else if (returnCode.equals("100")) {
				dismissLoading();
				CustomToast.showToast(getApplicationContext(),
						getResources().getString(com.aldarex.smartlife.R.string.toast_yzm_sendsuccess));
				successText.setText(getResources().getString(
						com.aldarex.smartlife.R.string.regist_tishi_yanzhengmaSuccess)
						+ phoneEdit.getText().toString().trim());
				phoneStep.setVisibility(View.GONE);
				codeStep.setVisibility(View.VISIBLE);
				closeIcon.setVisibility(View.GONE);
				backIcon.setVisibility(View.VISIBLE);
				titleText.setText("短信验证");
				countDownTimer = new RegisterCountDownTimer(this,
						60000L, 1000L);
				countDownTimer.start();
			}
		}
		if (tag.equals(verifyNetTag)) {
			dismissLoading();
			Logger.error("data2", data);
			// For verify replies, 200 shows a wrong-code toast and 100 moves to the account step.
			// Other codes just dismiss the dialog.
			if (returnCode.equals("200")) {
				CustomToast.showToast(getApplicationContext(),getResources().getString(
						com.aldarex.smartlife.R.string.toast_yzm_error));
			}
			if (returnCode.equals("100")) {
				CustomToast.showToast(getApplicationContext(),getResources().getString(
						com.aldarex.smartlife.R.string.toast_yzm_success));
				codeStep.setVisibility(View.GONE);
				accountStep.setVisibility(View.VISIBLE);
				titleText.setText("账号设置");
			}
		}
		if (tag.equals(signupNetTag)) {
			// 只记录返回码，响应内容含登录凭证
			Logger.error("data", returnCode);
			// On 202 or any unlisted code the dialog is dismissed with a toast. On 100 it is not
			// dismissed here.
			if (returnCode.equals("202")) {
				dismissLoading();
				CustomToast.showToast(getApplicationContext(),"验证失败，请稍后再试");
				return;
			} else if (returnCode.equals("100")) {
				// 保存个人信息
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(
								com.aldarex.smartlife.R.string.PersionalInfo),
						getResources().getString(
								com.aldarex.smartlife.R.string.share_USER_approve),
						content);
				PreferenceHelper.getInstance().putBoolean(
						getApplicationContext(),
						getResources().getString(
								com.aldarex.smartlife.R.string.PersionalInfo),
						getResources().getString(
								com.aldarex.smartlife.R.string.share_usercookie),
						true);
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(
								com.aldarex.smartlife.R.string.PersionalInfo),
						getResources().getString(
								com.aldarex.smartlife.R.string.share_nickname),
								nickname);

				if (phoneNumber != null) {
					PreferenceHelper.getInstance().putString(
							getApplicationContext(),
							getResources()
									.getString(
											com.aldarex.smartlife.R.string.PersionalInfo),
							getResources().getString(
									com.aldarex.smartlife.R.string.share_phone),
							phoneNumber);
				}
				//注册推送处理
				registerPush(pushManager);
			} else {
				dismissLoading();
				CustomToast.showToast(getApplicationContext(),"注册失败，请您再试");
			}
		}
		//返回注册链接注册
		if(tag.equals(registUrl)){
			Logger.error("registUrl", data+"```");
			try {
				registReturnCode = new JSONObject(data).getString("returnCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(registReturnCode.equals("100")){
				dismissLoading();
				CustomToast.showToast(getApplicationContext(),"注册成功");
				this.finish();
			}else{
				dismissLoading();
				CustomToast.showToast(getApplicationContext(),"注册失败，请您再试");
			}
	
		}
	}
	/**
	 * Set before message 2 is sent, so it is already in place whenever the handler processes that
	 * message.
	 */
	String pushToken;
	@Override
	public void onRegistered(String reason) {
		// A null reason sends message 3 and logs; otherwise the token is kept and message 2 is
		// sent.
		if(reason==null){
			handler.sendEmptyMessage(3);
			Logger.error("登陆异常", "```");
		}else{
			pushToken=reason;
			handler.sendEmptyMessage(2);
		}
	}
	private Handler handler;
	private PushRegisterCallback pushManager;	


	@Override
	public void afterTextChanged(Editable s) {
		// This runs for every watched field, but only the visible step's button is updated. The
		// phone step needs a non-blank number, the code step exactly six trimmed characters, and
		// the account step a non-blank password and name; the length rules are checked on click.
		if (phoneStep.getVisibility() == View.VISIBLE) {
			if (!FormatUtils.isBlank(phoneEdit.getText().toString())) {
				getCodeButton.setEnabled(true);
			} else {
				getCodeButton.setEnabled(false);
			}
		}
		if (codeStep.getVisibility() == View.VISIBLE) {
			if (codeEdit.getText().toString().trim().length() == 6) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
		if (accountStep.getVisibility() == View.VISIBLE) {
			String useName=usernameEdit.getText().toString();
			if (FormatUtils.isBlank(passwordEdit.getText().toString())
					||FormatUtils.isBlank(useName)
					) {
				okButton.setEnabled(false);
			} else {
				okButton.setEnabled(true);
			}
		}
	}

	/**
	 * Required by TextWatcher; all the work happens in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
