/*
 * Enables the next button, in red, only while the total amount text differs from 0元, and disables
 * it in grey otherwise.
 */
package com.aldarex.smartlife.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.aldarex.smartlife.R;

class PriceTextWatcher implements TextWatcher {
	final  BusinessReservationList reservationList;
	PriceTextWatcher(BusinessReservationList reservationList){
		this.reservationList =reservationList;
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Reads moneyText, not the edited text. The quantity listeners format a zero total as 0元,
		// which disables the button, while 0.5元 enables it.
		if(reservationList.moneyText.getText().toString().equals("0元")){
			reservationList.nextButton.setEnabled(false);
			reservationList.nextButton.setTextColor(reservationList.getResources().getColor(R.color.textgray));
		}else{
			reservationList.nextButton.setEnabled(true);
			reservationList.nextButton.setTextColor(reservationList.getResources().getColor(R.color.red_textcolor));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		
	}

}
