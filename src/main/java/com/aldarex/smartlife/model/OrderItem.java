/*
 * Priced service item, Serializable so it can be put in an Intent or Bundle; prices stay strings.
 * Each constructor chains to the five-argument one, which leaves discountPrice null and quantity
 * 0. Quantity is the only field that can change later.
 */
package com.aldarex.smartlife.model;

import java.io.Serializable;

/**
 * 服务价目项（预约时带数量）
 */
public class OrderItem implements Serializable {

	private int id;
	private String name;
	private String price;
	private String unit;
	private String imageUrl;
	private String discountPrice;
	private int quantity;

	public OrderItem(int id, String name, String price, String unit, String imageUrl) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.unit = unit;
		this.imageUrl = imageUrl;
	}

	/**
	 * price 为划线的原价，discountPrice 为实际收取的邻里价
	 */
	public OrderItem(int id, String name, String price, String unit, String imageUrl, String discountPrice) {
		this(id, name, price, unit, imageUrl);
		this.discountPrice = discountPrice;
	}

	public OrderItem(int id, String name, String price, String unit, String imageUrl, int quantity) {
		this(id, name, price, unit, imageUrl);
		// Example: new OrderItem(3, name, price, unit, url, 2) holds quantity 2 and a null
		// discountPrice.
		this.quantity = quantity;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
