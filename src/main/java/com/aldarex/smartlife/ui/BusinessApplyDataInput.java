/*
 * Collects an applicant's name, phone number, ID number and map location, checks them, and hands
 * them to BusinessApproveActivity as the next step. Tapping the address row opens
 * BusinessLocationChoose with request code 101. onActivityResult then stores the returned
 * latitude, longitude and address. Those values are what the next-step check and the outgoing
 * bundle read.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

public class BusinessApplyDataInput extends DialogBaseActivity implements View.OnClickListener, ResultListener{

	private TextView cancelButton,nextStepButton,addressText;
	private EditText nameInput,phoneInput,idInput;
	private RelativeLayout addressLayout;
	/**
	 * A value of 0 on either coordinate means no location has been chosen. The next-step check
	 * rejects it, so a point lying exactly on the equator or prime meridian counts as unset.
	 */
	private float latitude = 0,longitude = 0;
	
	private void initViews(){
		addressText = (TextView) findViewById(R.id.business_apply_address_textview);
		cancelButton = (TextView) findViewById(R.id.business_apply_datainput_cancel);
		nextStepButton = (TextView) findViewById(R.id.business_apply_datainput_nextStep);
		
		addressLayout = (RelativeLayout) findViewById(R.id.business_apply_address);
		idInput = (EditText) findViewById(R.id.business_apply_id_input);
		nameInput = (EditText) findViewById(R.id.business_apply_name_input);
		phoneInput = (EditText) findViewById(R.id.business_apply_phone_input);
		
		cancelButton.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	@Override
	public void onResult(String data, String url) {
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 101 that carries an Intent updates the location. A
		// cancelled pick leaves the earlier values in place.
		if(resultCode == RESULT_OK){
			if(requestCode == 101 && data != null){
				Bundle bd = data.getExtras();
				// Bundle.getFloat returns 0 when a key is absent, which the next-step check then
				// treats as no location.
				latitude = bd.getFloat("lat");
				longitude = bd.getFloat("lon");
				Logger.error("lat lon",latitude+"---"+longitude);
				String address = bd.getString("address");
				addressText.setText(address);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_apply_datainput_cancel:
			finish();
			break;
		case R.id.business_apply_datainput_nextStep:
			// Each failed check shows its toast and breaks out of the switch, so only the first
			// failing field is reported.
			if(nameInput.getText().toString().trim().length()==0){
				CustomToast.showToast(getApplicationContext(), "请输入姓名");
				break;
			}
			// The trimmed phone text must have at least 7 characters. For example, "12345" is
			// rejected and "1234567" passes; the digits themselves are not checked.
			if(phoneInput.getText().toString().trim().length()==0||7>phoneInput.getText().toString().trim().length()){
				CustomToast.showToast(getApplicationContext(), "请填写好联系电话");
				break;
			}
			// The trimmed ID text must be exactly 18 characters long; its content is not
			// validated.
			if(idInput.getText().toString().trim().length()==0||18!=idInput.getText().toString().trim().length()){
				CustomToast.showToast(getApplicationContext(), "请填写好正确的身份证号码");
				break;
			}
			if(0 == latitude || 0 == longitude || addressText.getText().toString().trim().length() == 0){
				CustomToast.showToast(getApplicationContext(), "请上传您的地理位置");
				break;
			}
			// These keys must match what BusinessApproveActivity.readIntentExtras reads.
			Bundle datas = new Bundle();
			datas.putString("name", nameInput.getText().toString().trim());
			datas.putString("phone", phoneInput.getText().toString().trim());
			datas.putString("id", idInput.getText().toString().trim());
			datas.putString("address", addressText.getText().toString().trim());
			datas.putFloat("lat", latitude);
			datas.putFloat("lon", longitude);
			settings.startActivityWithBundleAnim(this, BusinessApproveActivity.class,datas,R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.business_apply_address:
			Intent intent = new Intent(BusinessApplyDataInput.this,BusinessLocationChoose.class);
			// The request code 101 must match the one tested in onActivityResult, or the chosen
			// location is ignored.
			startActivityForResult(intent, 101);
			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_apply_datainput);
		
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
