/*
 * Opens BusinessOrederDetailActivity for a tapped order. It passes the order's getName() value
 * under "number" and starts the screen through the owner's data manager, using the owner's context
 * and slide animations.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;

class OrderItemClickListener2 implements AdapterView.OnItemClickListener {
	final MyOrderFragment owner;
	OrderItemClickListener2(MyOrderFragment c){owner=c;}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b2 = new Bundle();
		// Positions run one ahead of orders indexes, so position 1 reads orders.get(0).
		b2.putString("number", ((ActivityInfo) owner.orders.get(position - 1)).getName());
		owner.dataManager.startNewTaskActivityWithBundle(owner.context, BusinessOrederDetailActivity.class,
				b2, R.anim.push_left_in, R.anim.push_left_out);

	}
}
