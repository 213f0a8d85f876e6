/*
 * Removes one unit of the item at its position from the reservation list. It subtracts that item's
 * discount price, or its price when there is none, from the running total, then refreshes the
 * total text and the list.
 */
package com.aldarex.smartlife.ui;

import android.content.Context;
import android.view.View;

import java.text.DecimalFormat;

class ReservationMinusListener implements View.OnClickListener {
	final  BusinessReservationList reservationList;
	private Context context;
	private int position;

	public ReservationMinusListener(BusinessReservationList reservationList,Context context, int position) {
		this.reservationList = reservationList;
		this.context = context;
		this.position = position;
	}

	@Override
	public void onClick(View v){
			int num = reservationList.items.get(position).getQuantity();
			
			// Nothing happens at quantity 0, so quantities never go below zero; a total pushed
			// below zero is clamped to 0.
			if (num > 0) {
				int reNum = num - 1;
				
				if( reservationList.items.get(position).getDiscountPrice() != null){
					reservationList.totalMoney = reservationList.totalMoney 
							- Float.parseFloat(reservationList.items.get(position).getDiscountPrice());
				}
				else{
					reservationList.totalMoney = reservationList.totalMoney 
							- Float.parseFloat(reservationList.items.get(position).getPrice());
				}
				if(reservationList.totalMoney < 0){
					reservationList.totalMoney = 0;
				}
				// The pattern keeps at least one integer digit and at most two decimals: 12.5
				// minus 2.5 gives 10, shown as 10元.
				DecimalFormat df = new DecimalFormat("########0.##");
			    reservationList.totalPrice = df.format(reservationList.totalMoney);
			    reservationList.moneyText.setText(reservationList.totalPrice + "元");
				reservationList.items.get(position).setQuantity(reNum);
				reservationList.listAdapter.notifyDataSetChanged();
			}
	}

}
