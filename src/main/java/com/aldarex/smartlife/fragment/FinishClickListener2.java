/*
 * Click handler that calls finish on the MyReleaseFragment it was built with.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {

	final MyReleaseFragment fragment;

	FinishClickListener2(MyReleaseFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.finish();

	}

}
