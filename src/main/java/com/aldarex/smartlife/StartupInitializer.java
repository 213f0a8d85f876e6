/*
 * Start-up hook whose initialize method takes a Context and does nothing.
 */
package com.aldarex.smartlife;

import android.content.Context;

/**
 * Start-up work before the image loader and the map; the app needs none beyond those.
 */
public class StartupInitializer {

	public void initialize(Context context) {
	}
}
