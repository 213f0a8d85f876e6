/*
 * Returns the trimmed recommendation reason to the calling screen and closes, or shows a toast
 * when the reason is blank.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.aldarex.smartlife.widget.CustomToast;

class RecommendSubmitListener implements OnClickListener{
	final ManagerRecommendedOperation activity;

	RecommendSubmitListener(ManagerRecommendedOperation activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

		if (activity.descriptionEdit.getText().toString().trim().length() == 0)
			CustomToast.showToast(activity.getApplicationContext(),
					"请输入推荐理由");
		else {
			Intent resultIntent = new Intent(activity,
                    CommonActivityDetails.class);
			resultIntent.putExtra("reason", activity.descriptionEdit.getText()
					.toString().trim());
			// -1 equals Activity.RESULT_OK, so the caller's onActivityResult sees success and can
			// read the "reason" extra.
			activity.setResult(-1, resultIntent);
			activity.finish();
		}

	}
}
