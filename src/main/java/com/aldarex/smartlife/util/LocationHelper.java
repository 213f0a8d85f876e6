/*
 * Lazily created wrapper around the Baidu LocationClient. startLocation builds a client with
 * high-accuracy mode, bd09ll coordinates, a 5000 ms timeout and address and direction data,
 * registers the receiver and starts the client. Each fix then reaches notifyLocation, which
 * forwards it to the callback set by setListener. Set the callback before starting, since a fix
 * that arrives with no listener is dropped.
 */
package com.aldarex.smartlife.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位返回坐标 工具包
 * 
 * 
 */
public class LocationHelper {

	public static LocationHelper instance = null;

	public LocationClient locationClient = null;
	/**
	 * One receiver is made per helper and registered again on each startLocation call.
	 */
	public BDLocationListener locationListener =new LocationReceiver(this);


	public LocationCallback listener;
	
	public static LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

    public void startLocation(Context context){
    	Logger.error("sada", "`````````");
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.setTimeOut(5000);//设置定位超时时间为5000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
		
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener); //注册监听函数，接受定位相关回调信息
		locationClient.start();
	   }


	public void setListener(LocationCallback callBack) {
		listener = callBack;
	}

	public void notifyLocation(String location) {
		if(listener != null)
			listener.onLocationResult(location);
	}
	
}
