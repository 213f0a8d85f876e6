package com.aldarex.smartlife.model;

/**
 * 商品信息
 * 
 * 
 */
public class GoodsInfo {

	public String goodsId;
	public String goodsName;
	public String cover;
	public String brand;
	public int stock;
	public String unit;
	public String description;

	/**
	 * All seven fields are public and are stored as passed, with no null or range checks.
	 */
	public GoodsInfo(String goodsId, String goodsName, String cover,
			String brand,int stock,String unit,String description) {
		this.goodsId=goodsId;
		this.goodsName = goodsName;
		this.cover = cover;
		this.brand = brand;
		this.stock = stock;
		this.unit=unit;
		this.description=description;

	}
	
	/**
	 * @return the goodsName
	 */
	public String getGoodsName() {
		return goodsName;
	}

	
	/**
	 * @param stock the stock to set
	 */
	public void setStock(int stock) {
		this.stock = stock;
	}
	/**
	 * @return the goodsId
	 */
	public String getGoodsId() {
		return goodsId;
	}
	/**
	 * @return the brand
	 */
	public String getBrand() {
		return brand;
	}
	/**
	 * @return the cover
	 */
	public String getCover() {
		return cover;
	}
	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	/**
	 * @return the stock
	 */
	public int getStock() {
		return stock;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}


}
