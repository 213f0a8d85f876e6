/*
 * Dialog-style form that pre-fills name and phone from the PersionalInfo preferences and leaves
 * submit and close to JoinInputSubmitListener and JoinInputCloseListener, which both get this
 * activity.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

/**
 * 参加活动: asks for the contact name, phone and an optional remark, and returns them as the
 * "name", "phone" and "remark" extras. The last name and phone used are filled in again.
 */
public class JoinActivityInput extends DialogBaseActivity {

	private ImageView closeButton;
	private Button submitButton;
	EditText nameInput;
	EditText phoneInput;
	/**
	 * The remark field is never pre-filled.
	 */
	EditText remarkInput;
	/**
	 * Null, not empty, means no value was stored.
	 */
	String savedName;
	String savedPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_input);

		closeButton = (ImageView) findViewById(R.id.join_input_close);
		submitButton = (Button) findViewById(R.id.join_input_submit);
		nameInput = (EditText) findViewById(R.id.join_input_name);
		phoneInput = (EditText) findViewById(R.id.join_input_phone);
		remarkInput = (EditText) findViewById(R.id.join_input_remark);

		// The null default separates never saved from saved; only a non-null value is written into
		// the field, so on first use the fields are left untouched.
		savedName = PreferenceHelper.getInstance().getString(getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_last_join_name), null);
		savedPhone = PreferenceHelper.getInstance().getString(getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_last_join_phone), null);
		if (savedName != null) {
			nameInput.setText(savedName);
		}
		if (savedPhone != null) {
			phoneInput.setText(savedPhone);
		}

		closeButton.setOnClickListener(new JoinInputCloseListener(this));
		submitButton.setOnClickListener(new JoinInputSubmitListener(this));
	}
}
