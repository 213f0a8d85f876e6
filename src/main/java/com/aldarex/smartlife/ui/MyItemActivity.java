/*
 * Edits one personal-info field, chosen by the launching Intent's "type" extra: "phone", "name" or
 * "menpai". onCreate binds the views, then fillFieldsFromIntent sets the title, prefills the
 * stored value and sets the input rules, and then the cursor is moved to the end. On save, a phone
 * or menpai value goes straight into local preferences and the screen closes. A name is POSTed
 * instead, and it is written locally, with the screen closed, only when onResult sees return code
 * "100".
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

public class MyItemActivity extends DialogBaseActivity implements View.OnClickListener,
		ResultListener {

	private ImageView backButton;
	private RelativeLayout saveButton;
	private EditText inputEdit;
	private TextView titleText;
	private String type;
	private TextView hintText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard open whenever this window is shown.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.myiteminfo);

		// Views must be bound before fillFieldsFromIntent, which writes to titleText, inputEdit and
		// hintText.
		initViews();
		fillFieldsFromIntent();
		// 输入框默认光标置于文字结尾
		CharSequence text = inputEdit.getText();

		// This runs after fillFieldsFromIntent so the cursor lands after the prefilled text, not at
		// position 0.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;

			Selection.setSelection(spanText, text.length());

		}

	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.myitem_back);
		saveButton = (RelativeLayout) findViewById(R.id.myitem_save);
		inputEdit = (EditText) findViewById(R.id.myitem_editText);
		// saveText is declared further down the class but bound here with the other views.
		saveText = (TextView) findViewById(R.id.myitem_savetext);
		titleText = (TextView) findViewById(R.id.myitem_topText);
		hintText = (TextView) findViewById(R.id.myitem_tishi);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		saveButton.setOnTouchListener(new MyItemTouchListener(this));
	}

	/**
	 * Expects the Intent to carry extras with a non-null "type". Any other type value leaves the
	 * field empty and unrestricted, and a save then does nothing after the blank check.
	 */
	private void fillFieldsFromIntent() {
		// 获取intent中的数据
		Bundle extras = getIntent().getExtras();
		String title = extras.getString("title");
		titleText.setText(title);
		type = extras.getString("type");

		if (type.equals("phone")) {
			String phone = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_phone), null);
			if (phone != null) {
				inputEdit.setText(phone);
			}
			// Accepts digits and a decimal point but no sign.
			inputEdit.setKeyListener(new DigitsKeyListener(false, true));
		}

		if (type.equals("name")) {
			inputEdit.setHint("好名字能让邻居更容易记住你");
			String name = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_nickname), null);
			if (name != null) {
				name.toString().length();
				inputEdit.setText(name);
			}
			hintText.setVisibility(View.VISIBLE);
			inputEdit.setSingleLine();
			// Caps nicknames at 20 characters, whether typed or set from code.
			InputFilter[] filters = { new InputFilter.LengthFilter(20) };
			inputEdit.setFilters(filters);
		}
		if (type.equals("menpai")) {
			String menpai = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_menpaihao), null);
			if (menpai != null) {
				inputEdit.setText(menpai);
			}
			inputEdit.setHint("请填写您的门牌号码信息");
		}
	}

	TextView saveText;
	/**
	 * 设置昵称地址
	 */
	private String requestUrl = null;
	String savedValue = null;

	@Override
	public void onResult(String data, String extraInfo) {
		dismissLoading();
		// This is a reference comparison, so it matches only when extraInfo is the same String
		// instance that onClick stored in requestUrl and passed to setListener.
		if (extraInfo == requestUrl) {
			String returnCode = null; // 返回码
			try {

				JSONObject obj = new JSONObject(data);
				returnCode = obj.getString("returnCode");
			} catch (Exception e) {
				// Any parse failure, null data included, leaves returnCode null, so nothing is
				// saved and the screen stays open.
				e.printStackTrace();
			}
			// Only "100" counts as success; any other code closes the loading dialog with no toast
			// and keeps the screen open.
			if ("100".equals(returnCode)) {
				CustomToast.showToast(getApplicationContext(), "修改昵称成功");
				// 保存到本地
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_nickname),
						inputEdit.getText().toString());

				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
		if (v == saveButton) {
			// Whitespace-only input is rejected, but accepted values are saved untrimmed; for
			// example, " 12 " keeps its spaces.
			if (inputEdit.getText().toString().trim().length() == 0) {
				CustomToast.showToast(getApplicationContext(),
						"请将信息填写完整");
				return;
			}
			// menpai is never sent to the server; saving only updates the stored value.
			if (type.equals("menpai")) {
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_menpaihao),
						inputEdit.getText().toString());
			
				finish();
			} else if (type.equals("phone")) {
				if (!FormatUtils
						.isPhoneNumber(inputEdit.getText().toString())) {
					CustomToast.showToast(getApplicationContext(),
							"请填写正确的手机号码");
					return;
				} else {
					PreferenceHelper.getInstance().putString(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_phone),
							inputEdit.getText().toString());
					finish();
				}
			} else if (type.equals("name")) {

				showLoading("正在提交");
				// The loading dialog is dismissed in onResult, and this URL is the tag that
				// onResult checks.
				requestUrl = getResources().getString(R.string.net_head)
						+ getResources().getString(R.string.net_setNickName);

				httpClient.setListener(this, requestUrl);

				RequestParams params = new RequestParams();
				params.put("nickname", inputEdit.getText().toString());

				httpClient.postWithParams(getApplicationContext(), requestUrl, params);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
