/*
 * Callback that receives one result of any object type.
 */
package com.aldarex.smartlife.fragment;

public interface ResultCallback {
	
	public void onResult(Object result);

}
