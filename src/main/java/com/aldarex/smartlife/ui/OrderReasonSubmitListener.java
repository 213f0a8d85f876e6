/*
 * Returns the typed cancel reason to the calling screen. Empty or whitespace-only input shows a
 * "请输入原因" toast and keeps the screen open. Otherwise the trimmed text goes into the "reason" extra
 * with RESULT_OK, and the activity finishes.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.widget.CustomToast;

class OrderReasonSubmitListener implements View.OnClickListener{

	final OrderReasonActivity activity;
	
	OrderReasonSubmitListener(OrderReasonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.reasonEdit.getText().toString().trim().length() == 0) {
			CustomToast.showToast(activity.getApplicationContext(),"请输入原因");
		} else {
			// This intent only carries the extra back to the caller; its target class is not used
			// to start anything.
			Intent intent = new Intent(activity, BusinessOrederDetailActivity.class);
			intent.putExtra("reason", activity.reasonEdit.getText().toString().trim());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
