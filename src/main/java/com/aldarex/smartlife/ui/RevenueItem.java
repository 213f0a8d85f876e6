/*
 * Holds one revenue row for the BussinessMyRevenue list: a name, an amount kept as text, an order
 * count and a sequence number that has no getter.
 */
package com.aldarex.smartlife.ui;

class RevenueItem {

	String name;
	String amount;
	int sequence;
	int orderCount;
	final BussinessMyRevenue revenue;
	
	public RevenueItem(BussinessMyRevenue revenue,int sequence,String name, String amount,int orderCount){
		this.revenue = revenue;
		this.name = name;
		this.amount = amount;
		this.sequence = sequence;
		this.orderCount = orderCount;
	}

	public String getAmount() {
		return amount;
	}

	public String getName() {
		return name;
	}

	public int getOrderCount() {
		return orderCount;
	}
	
}
