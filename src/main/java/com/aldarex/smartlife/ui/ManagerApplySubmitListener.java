/*
 * Validates the manager application form and, when it passes, posts name, address and phone to
 * managerUrl through the activity's HTTP client.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.widget.CustomToast;

class ManagerApplySubmitListener implements OnClickListener{
	final ManagerApplyActivity activity;

	ManagerApplySubmitListener(ManagerApplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		boolean ismobil = FormatUtils.isPhoneNumber(activity.phoneEdit
				.getText().toString());
		boolean isAddress = activity.addressEdit.getText().toString().trim()
				.length() > 0;
		boolean isReal = activity.nameEdit.getText().toString().trim()
				.length() > 0;
		// The phone is checked first, so a bad number is reported even when other fields are
		// empty; address and name count only with non-blank text.
		if (!ismobil) {
			CustomToast.showToast(activity.getApplicationContext(), "请填写正确的手机号码");
		} else if (!isAddress || !isReal) {
			CustomToast.showToast(activity.getApplicationContext(), "请填写完整申请信息");
		} else {

			activity.showLoading("正在提交申请");
			// The header goes on before the post so the request carries it; with no credentialType
			// the request is sent without one.
			if (activity.credentialType != null)
				activity.httpClient
						.addHeader(activity.credentialType, activity.credentialValue);
			final RequestParams params = new RequestParams();
			// Blank checks use trimmed text, but the untrimmed text is sent.
			params.put("realName", activity.nameEdit.getText().toString());
			params.put("address", activity.addressEdit.getText().toString());
			params.put("mobile", activity.phoneEdit.getText().toString());
			activity.httpClient.postWithParams(activity.getApplicationContext(),activity.managerUrl, params);
		}
	}
}
