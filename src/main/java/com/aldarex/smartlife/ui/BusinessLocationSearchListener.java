/*
 * Handles Baidu map search callbacks for the business location chooser and acts only on POI search
 * results; the other callbacks do nothing beyond one log call. A good POI result replaces every
 * overlay on the chooser's map with one POI overlay. It then centres the map on the first hit and
 * writes that hit's coordinates into the chooser's latitude and longitude fields; a failed search
 * resets those fields to 0.
 */
package com.aldarex.smartlife.ui;

import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.aldarex.smartlife.util.Logger;

class BusinessLocationSearchListener implements MKSearchListener {
	final  BusinessLocationChoose locationChoose;
	
	BusinessLocationSearchListener(BusinessLocationChoose locationChoose){
		this.locationChoose = locationChoose;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo info, int error) {

	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		Logger.error("detail", "sadasds");

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {

	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		// A nonzero error code or a missing result clears the overlays and the stored coordinates
		// and shows a no-result toast, so no old pin or position outlives a failed search.
		if (error != 0 || result == null) {
			locationChoose.latitude = 0;
			locationChoose.longitude = 0;
			locationChoose.mapView.getOverlays().clear();
			locationChoose.mapView.refresh();
			Toast.makeText(locationChoose, "抱歉，未找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (result.getNumPois() > 0) {
			BusinessPoiOverlay poiOverlay = new BusinessPoiOverlay(
					locationChoose, locationChoose,
					locationChoose.mapView, locationChoose.search);
			poiOverlay.setData(result.getAllPoi());
			locationChoose.mapView.getOverlays().clear();
			locationChoose.mapView.getOverlays().add(poiOverlay);

			// 初始化视图中心为第一个Poi所在点
			MKPoiInfo info = poiOverlay.getPoi(0);
			locationChoose.mapView.getController().setCenter(info.pt);
			locationChoose.mapView.refresh();
			// Baidu points hold microdegrees, so dividing by 1E6 gives degrees: a latitude of
			// 39915000 becomes 39.915.
			locationChoose.latitude = (float) (info.pt.getLatitudeE6()  / 1E6);
			locationChoose.longitude =  (float) (info.pt.getLongitudeE6() / 1E6);
		}

		// With no hits on this page but a list of other cities, each city is appended with a
		// trailing comma, so cities A and B give 在A,B,找到结果.
		if (result.getCurrentNumPois() <= 0 && result.getCityListNum() > 0) {
			// 失败，有建议
			String strInfo= "在";
			for(int i = 0; i < result.getCityListNum(); i++){
				strInfo += result.getCityListInfo(i).city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(locationChoose, strInfo, 
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {

	}

}
