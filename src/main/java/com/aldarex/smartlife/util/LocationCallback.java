/*
 * Receives a location string, which LocationHelper delivers as "latitude,longitude".
 */
package com.aldarex.smartlife.util;

public interface LocationCallback {
	void onLocationResult(final String location);
}
