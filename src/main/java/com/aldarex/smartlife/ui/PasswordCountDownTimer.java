/*
 * Countdown for the resend button on the password recovery screen. Each tick shows whole seconds
 * left, truncated: 59400 ms remaining shows "59秒后重试". On finish the button is enabled again and
 * given the regist_tishi_count label.
 */
package com.aldarex.smartlife.ui;

import android.os.CountDownTimer;

import com.aldarex.smartlife.R;

class PasswordCountDownTimer extends CountDownTimer {

    final FindPassWordActivity activity;

    public PasswordCountDownTimer(FindPassWordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;

    }

    @Override
    public void onFinish() {
        activity.resendButton.setEnabled(true);
        activity.resendButton.setText(activity.getResources().getString(R.string.regist_tishi_count));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.resendButton.setText(millisUntilFinished / 1000 + "秒后重试");
    }

}
