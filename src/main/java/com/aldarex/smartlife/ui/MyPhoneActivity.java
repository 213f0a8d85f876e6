/*
 * Shows the phone number read once from preferences in onCreate, with a back control.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

public class MyPhoneActivity extends DialogBaseActivity {

	private TextView phoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphone);

		phoneText = (TextView) findViewById(R.id.myphone_number);
		View backButton = findViewById(R.id.myphone_back);

		backButton.setOnClickListener(new PhoneBackClickListener(this));
		// The default is an empty string, so the text is blank rather than null when no phone has
		// been saved.
		String phone = PreferenceHelper.getInstance().getString(
				getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_phone), "");
		phoneText.setText(phone);
	}

}
