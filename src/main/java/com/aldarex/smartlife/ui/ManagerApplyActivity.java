/*
 * Collects an address, name and phone for a community manager application, and shows the community
 * name saved in preferences. Both text-watcher callbacks recompute the submit button's enabled
 * state and label color, so it is active only while all three fields are non-blank. onResume
 * builds managerUrl and registers this activity with httpClient. Submission goes through
 * ManagerApplySubmitListener, and onResult turns the reply's returnCode and content into a toast,
 * a stored applied flag or finishing the screen.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

public class ManagerApplyActivity extends DialogBaseActivity implements
TextWatcher, ResultListener {

	EditText addressEdit;
	EditText nameEdit;
	EditText phoneEdit;
	private RelativeLayout okButton;
	TextView applyText;
	private TextView communityText;
	/**
	 * Built in onResume from net_head and net_appmanager and passed to httpClient.setListener.
	 */
	String managerUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_apply);
		addressEdit = (EditText) findViewById(R.id.apply_address);
		nameEdit = (EditText) findViewById(R.id.apply_name);
		phoneEdit = (EditText) findViewById(R.id.apply_phone);
		okButton = (RelativeLayout) findViewById(R.id.apply_ok);
		applyText = (TextView) findViewById(R.id.apply_text);

		addressEdit.addTextChangedListener(this);
		nameEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);

		// Cursors start hidden; each field gets its own click listener that holds this activity.
		addressEdit.setCursorVisible(false);
		nameEdit.setCursorVisible(false);
		phoneEdit.setCursorVisible(false);

		addressEdit.setOnClickListener(new AddressFocusListener(this));
		nameEdit.setOnClickListener(new NameFocusListener(this));
		phoneEdit.setOnClickListener(new MobileFocusListener(this));

		// Defaults to an empty string when no community name is stored, which leaves the label
		// blank.
		String xiaoqu_name = PreferenceHelper.getInstance().getString(
				getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(R.string.share_community), "");
		communityText = (TextView) findViewById(R.id.manager_community);
		communityText.setText(xiaoqu_name);
		// Starts disabled and gray; the watcher callbacks switch it to enabled and top_red once
		// all fields are filled.
		okButton.setEnabled(false);
		applyText.setTextColor(getResources()
				.getColor(R.color.community_gray));

		findViewById(R.id.apply_back).setOnClickListener(
				new ManagerApplyBackListener(this));
		okButton.setOnTouchListener(new ManagerApplyTouchListener(this));
		okButton.setOnClickListener(new ManagerApplySubmitListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		managerUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_appmanager);

		httpClient.setListener(this, managerUrl);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Sees the text as it was before the edit, so its result can be stale; afterTextChanged
		// repeats the check on the new text and has the final say. Example: with all fields
		// filled, deleting the only character of the name enables the button here but disables it
		// afterwards.
		if (FormatUtils.isBlank(addressEdit.getText().toString())
				|| FormatUtils.isBlank(nameEdit.getText().toString())
				|| FormatUtils.isBlank(phoneEdit.getText().toString())) {
			okButton.setEnabled(false);
			applyText.setTextColor(getResources()
					.getColor(R.color.community_gray));
		} else {
			okButton.setEnabled(true);
			applyText.setTextColor(getResources()
					.getColor(R.color.top_red));
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (FormatUtils.isBlank(addressEdit.getText().toString())
				|| FormatUtils.isBlank(nameEdit.getText().toString())
				|| FormatUtils.isBlank(phoneEdit.getText().toString())) {
			okButton.setEnabled(false);
			applyText.setTextColor(getResources()
					.getColor(R.color.community_gray));
		} else {
			okButton.setEnabled(true);
			applyText.setTextColor(getResources()
					.getColor(R.color.top_red));
		}
	}

	@Override
	public void onResult(String result, String extTag) {
		// Every reply is handled here whatever its extTag, and the loading dialog is dismissed
		// first.
		dismissLoading();
		String state = null;
		// If returnCode parses but content does not, data keeps this default, so a "100" reply
		// shows the already-applied message and finishes.
		String data = "false";
		try {
			JSONObject jObject = new JSONObject(result);
			state = jObject.getString("returnCode");
			data = jObject.getString("content");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("100".equals(state)) {
			if (data.equals("true")) {
				CustomToast.showToast(getApplicationContext(), "申请成功，请等待我们的审核");
				// The applied flag is stored only when content is "true".
				PreferenceHelper.getInstance().putBoolean(
						getApplicationContext(),
						getResources().getString(R.string.share_xiaoqu),
						getResources()
								.getString(R.string.share_community_shenqing),
						true);
				finish();
			} else {
				CustomToast.showToast(getApplicationContext(), "很抱歉，您已经申请过了");
				this.finish();
			}
		} else if ("112".equals(state)) {
			CustomToast.showToast(getApplicationContext(), "很抱歉，该小区已有了社区经理人选");
		} else {
			CustomToast.showToast(getApplicationContext(), "网络出现问题，请稍后再试");
		}

	}
}
