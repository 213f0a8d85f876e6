/*
 * Order line model with three constructors. The first two differ only in whether a remark is set.
 * The third records an amount instead of a quantity and price, so its getQuantity returns 0 and
 * getPrice returns null, while orders built by the first two report an amount of 0.
 */
package com.aldarex.smartlife.model;

/**
 * 订单
 * 
 * 
 */

public class OrderInfo {
	
	public String remark;
	public String price;
	private int quantity;
	private int amount;
	public String orderNo;
	public String goodsName;
	public String picUrl;

	public OrderInfo(int quantity, String orderNo, String goodsName,  String price, String picUrl,
			String remark) {
		this.orderNo = orderNo;
		this.goodsName=goodsName;
		this.remark=remark;
		this.price=price;
		this.quantity=quantity;
		this.picUrl=picUrl;
	}
	public OrderInfo(int quantity, String orderNo, String goodsName,  String price,  String picUrl) {
		this.orderNo = orderNo;
		this.goodsName=goodsName;
		this.price=price;
		this.quantity=quantity;
		this.picUrl=picUrl;
	}
	public OrderInfo(String orderNo, String goodsName,  String picUrl,  int amount) {
		this.orderNo = orderNo;
		this.goodsName=goodsName;

		this.picUrl=picUrl;
		this.amount=amount;
	}
	public int getAmount() {
		return amount;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public int getQuantity() {
		return quantity;
	}
	public String getPrice() {
		return price;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getRemark() {
		return remark;
	}
	
}
