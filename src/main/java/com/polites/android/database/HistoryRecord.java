/*
 * Holds one history row; HistoryManager fills its public fields from the table columns, and the
 * getters just return them.
 */
package com.polites.android.database;

public class HistoryRecord {

	public int id;

	public String name;

	public String location;

	public String distance;

	public String xiaoquId;

	public String setTime;

	public HistoryRecord() {

	}

	/**
	 * id stays 0 here, and insertAll ignores it because the database assigns _id.
	 */
	public HistoryRecord(String name, String location, String distance,
			String xiaoquId, String setTime) {
		this.name = name;
		this.location = location;
		this.distance = distance;
		this.xiaoquId = xiaoquId;
		this.setTime = setTime;
	}

	public String getXiaoquId() {
		return xiaoquId;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getDistance() {
		return distance;
	}

}
