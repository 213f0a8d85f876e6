/*
 * Holds a default state of -1 and the key string "orderState"; both are mutable statics.
 */
package com.aldarex.smartlife.util;

public class OrderConstants {
	
	public static int defaultState=-1;
	
	public static String orderStateKey="orderState";
}
