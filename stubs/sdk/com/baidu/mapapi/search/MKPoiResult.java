// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.MKPoiResult (the SDK jar is served by
// no registry): the places a POI search found in the asked city, or else the other cities that
// have matches. All matches come in one page.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

    private final ArrayList<MKPoiInfo> pois;
    private final ArrayList<MKCityListInfo> cities;

    MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKCityListInfo> cities) {
        this.pois = pois;
        this.cities = cities;
    }

    public int getNumPois() {
        return pois.size();
    }

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public int getCityListNum() {
        return cities.size();
    }

    public MKCityListInfo getCityListInfo(int index) {
        return cities.get(index);
    }
}
