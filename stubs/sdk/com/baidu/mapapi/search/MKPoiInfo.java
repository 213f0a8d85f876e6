// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.MKPoiInfo (the SDK jar is served by no
// registry): one place found by a POI search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

    public String uid;
    public String name;
    public String address;
    public String city;
    public GeoPoint pt;
    public boolean hasCaterDetails;
}
