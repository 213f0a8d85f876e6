/*
 * Updates the unpaid-order tab badge from a callback value: the string "0" hides the number and
 * any other value is shown as text; value must not be null.
 */
package com.aldarex.smartlife.ui;

import com.aldarex.smartlife.fragment.ResultCallback;

class MyOrderValueListener  implements ResultCallback{
	
	final MyOrderActivity activity;
	
	MyOrderValueListener(MyOrderActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResult(Object value) {

		if(!"0".equals(value.toString())){
			activity.tabUnpaid2.setTextNumber(value.toString());
		}else{
			activity.tabUnpaid2.hideTextNumber();
		}
	}
}
