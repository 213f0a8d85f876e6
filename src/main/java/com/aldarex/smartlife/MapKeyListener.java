/*
 * Receives Baidu map SDK callbacks. Only the permission callback acts: it logs success when the
 * returned state is 0 and an error for any other value.
 */
package com.aldarex.smartlife;

import com.baidu.mapapi.MKGeneralListener;
import com.aldarex.smartlife.util.Logger;

/**
 * 百度地图key处理程序
 * 
 */
public class MapKeyListener implements MKGeneralListener {

	/**
	 * Network state changes are ignored.
	 */
	@Override
	public void onGetNetworkState(int networkState) {

	}

	/**
	 * 在日志中打印key的校验结果
	 */
	@Override
	public void onGetPermissionState(int key) {
		if (key != 0) {
			Logger.error("key", "key  error"); //log一下key错误
		} else {
			Logger.error("key", "key  success"); //log一下key 正常
		}
	}

}
