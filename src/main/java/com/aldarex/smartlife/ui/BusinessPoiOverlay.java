/*
 * POI overlay on the location chooser's map. Its tap handler starts a detail search through the
 * given MKSearch for a tapped POI that has catering details, and it reports every tap as handled.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.aldarex.smartlife.util.Logger;

class BusinessPoiOverlay extends PoiOverlay {
	final  BusinessLocationChoose locationChoose;
	
	public BusinessPoiOverlay(BusinessLocationChoose locationChoose,Activity activity, MapView mapView, MKSearch search) {
		super(activity, mapView);
		this.locationChoose = locationChoose;
		this.search = search;
	}
	
	/**
	 * Set by the constructor so that onTap can send the detail query by the tapped POI's uid.
	 */
	MKSearch search;
	@Override
	protected boolean onTap(int i) {
		super.onTap(i);
		
		  MKPoiInfo info = getPoi(i);
          if( info.hasCaterDetails ){
              search.poiDetailSearch( info.uid );
              Logger.error("点击的按钮", "点击了按钮");
          }
		return true;
	}
  
}
