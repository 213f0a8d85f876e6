/*
 * Drives the resend countdown on the register screen. Each tick shows the whole seconds left,
 * using integer division: 59999 ms shows "59秒后重试". On finish it re-enables the resend text and
 * restores its label and red color.
 */
package com.aldarex.smartlife.ui;

import android.os.CountDownTimer;

import com.aldarex.smartlife.R;

class RegisterCountDownTimer extends CountDownTimer {
	
	final RegisterActivity activity;
	
	public RegisterCountDownTimer(RegisterActivity activity, 
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.resendText.setEnabled(true);
		activity.resendText.setText(activity.getResources().getString(
				R.string.regist_tishi_count));
		activity.resendText.setTextColor(activity.getResources().getColor(
				R.color.top_red));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.resendText.setText((millisUntilFinished / 1000)
				+ "秒后重试");
	}
}
