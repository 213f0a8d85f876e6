/*
 * Shows the recommendation dialog with a description field and cancel and confirm texts, handing
 * this activity to RecommendBackListener and RecommendSubmitListener to act on clicks.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;

public class ManagerRecommendedOperation extends DialogBaseActivity {

	private TextView cancelText, sureText;
	/**
	 * Package-private, so classes in this package, including those listeners, can read it.
	 */
	EditText descriptionEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_recommended);

		cancelText = (TextView) findViewById(R.id.manager_cancel);
		sureText = (TextView) findViewById(R.id.manager_sure);
		descriptionEdit = (EditText) findViewById(R.id.manager_edittext);

		cancelText.setOnClickListener(new RecommendBackListener(this));
		sureText.setOnClickListener(new RecommendSubmitListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
