// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapController (the SDK jar is served by no
// registry): keeps the zoom level and the centre the app sets.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView mapView;
    private float zoom = 12;
    private GeoPoint center;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public float setZoom(float zoomLevel) {
        zoom = zoomLevel;
        mapView.invalidate();
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.invalidate();
    }
}
