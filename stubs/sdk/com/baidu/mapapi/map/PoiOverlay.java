// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PoiOverlay (the SDK jar is served by no
// registry): the POIs of a search, shown on a MapView. onTap(i) is called for a tap on POI i.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {

    private final MapView mapView;
    private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

    public PoiOverlay(Activity activity, MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(ArrayList<MKPoiInfo> data) {
        pois.clear();
        if (data != null) {
            pois.addAll(data);
        }
        mapView.invalidate();
    }

    public MKPoiInfo getPoi(int index) {
        return pois.get(index);
    }

    protected boolean onTap(int index) {
        return index >= 0 && index < pois.size();
    }
}
