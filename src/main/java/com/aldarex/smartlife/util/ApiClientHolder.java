/*
 * Holds the single ApiClient, created when this class is first loaded through getInstance.
 */
package com.aldarex.smartlife.util;

class ApiClientHolder {
	static final ApiClient instance = new ApiClient();
}
