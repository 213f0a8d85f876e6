/*
 * Pair of an id and a display name. For categories the id keys the subCategories lookup, and for
 * subcategories the name becomes a wheel label.
 */
package com.aldarex.smartlife.ui;

class CityItem {
	final BusinessAddServicceActivity activity;
	int id;
	String name;

	public CityItem(BusinessAddServicceActivity activity, int id, String name) {
		this.activity = activity;
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}


	public String getName() {
		return name;
	}


}
