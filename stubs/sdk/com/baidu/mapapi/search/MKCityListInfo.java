// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.MKCityListInfo (the SDK jar is served
// by no registry): a city where a POI search found matches, when the asked city had none.
package com.baidu.mapapi.search;

public class MKCityListInfo {

    public String city;
    public int num;
}
