/*
 * Holds one nearby merchant's name, address, distance, telephone and dailNum as strings set in the
 * constructor; only dailNum can be changed afterwards, through its setter.
 */
package com.aldarex.smartlife.model;

/**
 * 周边商户model
 */
public class ShopItem {

	private String name;
	private String address;
	/**
	 * Kept as text, so any unit or number format is whatever the caller passed in.
	 */
	private String distance;
	private String telephone;
	private String dailNum;

	public ShopItem(String name, String address, String distance, String telephone, String dailNum) {
		this.name = name;
		this.address = address;
		this.distance = distance;
		this.telephone = telephone;
		this.dailNum = dailNum;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getDailNum() {
		return dailNum;
	}

	public void setDailNum(String dailNum) {
		this.dailNum = dailNum;
	}
}
