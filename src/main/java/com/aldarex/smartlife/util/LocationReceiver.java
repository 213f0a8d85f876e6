/*
 * Turns each non-null fix into "latitude,longitude", such as "39.9,116.4", and passes it to
 * LocationHelper.instance, not to its own helper field; POI callbacks do nothing.
 */
package com.aldarex.smartlife.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationReceiver implements BDLocationListener{

	final LocationHelper helper;

	LocationReceiver(LocationHelper helper) {
		this.helper=helper;
	}


	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			String result = location.getLatitude() + "," + location.getLongitude();
			if (result != null) {
				LocationHelper.instance.notifyLocation(result);

			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}


}
