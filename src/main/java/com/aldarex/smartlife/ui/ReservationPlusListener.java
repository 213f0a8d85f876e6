/*
 * Adds one unit of the item at its position, with no upper limit. It adds that item's discount
 * price, or its price when there is none, to the running total, then refreshes the total text and
 * the list.
 */
package com.aldarex.smartlife.ui;

import android.content.Context;
import android.view.View;

import com.aldarex.smartlife.util.Logger;

import java.text.DecimalFormat;

class ReservationPlusListener implements View.OnClickListener {
	final  BusinessReservationList reservationList;
	private Context context;
	private int position;

	public ReservationPlusListener(BusinessReservationList reservationList,Context context, int position) {
		super();
		this.reservationList = reservationList;
		this.context = context;
		this.position = position;
	}

	@Override
	public void onClick(View v){
			int num = reservationList.items.get(position).getQuantity();
			Logger.error("num", num+"--");
			reservationList.items.get(position).setQuantity(num + 1);
			if( reservationList.items.get(position).getDiscountPrice() != null){
				reservationList.totalMoney = reservationList.totalMoney 
						+ Float.parseFloat(reservationList.items.get(position).getDiscountPrice());
			}
			else{
				reservationList.totalMoney = reservationList.totalMoney 
						+ Float.parseFloat(reservationList.items.get(position).getPrice());
			}
			// At most two decimals are kept and trailing zeros are dropped, so 7.5 plus 2.5 shows
			// as 10元 and 3.456 shows as 3.46元.
			DecimalFormat df = new DecimalFormat("########0.##");
		    reservationList.totalPrice = df.format(reservationList.totalMoney);
		    reservationList.moneyText.setText(reservationList.totalPrice + "元");
			reservationList.listAdapter.notifyDataSetChanged();
	}
}
