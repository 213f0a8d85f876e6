// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.MKSearch (the SDK jar is served by no
// registry). There is no map server here: the POI search looks the key up in a small list of
// places of its own (by name, address or district) and reports to the listener later, on the
// main looper, as the SDK does. A key found only in other cities gives the list of those cities;
// a key found nowhere gives error 100 and no result.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKSearch {

    private static final int TYPE_POI_LIST = 11;
    private static final int TYPE_POI_DETAIL = 52;
    private static final int ERROR_RESULT_NOT_FOUND = 100;

    /** name, city, district, address, latitude, longitude, has cater details */
    private static final Object[][] PLACES = {
        {"天安门广场", "北京", "东城区", "北京市东城区东长安街", 39.903740, 116.397827, false},
        {"北京站", "北京", "东城区", "北京市东城区毛家湾胡同甲13号", 39.902842, 116.427050, false},
        {"全聚德(前门店)", "北京", "东城区", "北京市东城区前门大街30号", 39.897465, 116.398193, true},
        {"西单大悦城", "北京", "西城区", "北京市西城区西单北大街131号", 39.911193, 116.373512, false},
        {"北京西站", "北京", "丰台区", "北京市丰台区莲花池东路118号", 39.894920, 116.321592, false},
        {"国贸商城", "北京", "朝阳区", "北京市朝阳区建国门外大街1号", 39.909650, 116.460862, false},
        {"望京SOHO", "北京", "朝阳区", "北京市朝阳区阜通东大街1号", 39.996408, 116.481061, false},
        {"中关村广场", "北京", "海淀区", "北京市海淀区中关村大街", 39.983424, 116.316293, false},
        {"五道口购物中心", "北京", "海淀区", "北京市海淀区成府路28号", 39.992761, 116.337674, true},
        {"回龙观", "北京", "昌平区", "北京市昌平区回龙观西大街", 40.070793, 116.336235, false},
        {"天通苑", "北京", "昌平区", "北京市昌平区天通苑立汤路", 40.067532, 116.420163, false},
        {"人民广场", "上海", "黄浦区", "上海市黄浦区人民大道", 31.232284, 121.475264, false},
        {"陆家嘴", "上海", "浦东新区", "上海市浦东新区陆家嘴环路", 31.239703, 121.499718, false},
        {"天河城", "广州", "天河区", "广州市天河区天河路208号", 23.132391, 113.323428, false},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return listener != null;
    }

    public int poiSearchInCity(String city, String key) {
        if (listener == null || key == null || key.trim().length() == 0) {
            return -1;
        }
        final MKPoiResult result = search(city, key.trim());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result, TYPE_POI_LIST,
                            result == null ? ERROR_RESULT_NOT_FOUND : 0);
                }
            }
        });
        return 0;
    }

    public int poiDetailSearch(String uid) {
        if (listener == null || uid == null) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < PLACES.length; i++) {
            if (uid.equals(uidOf(i))) {
                index = i;
            }
        }
        final int error = index >= 0 && (Boolean) PLACES[index][6] ? 0 : ERROR_RESULT_NOT_FOUND;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailSearchResult(TYPE_POI_DETAIL, error);
                }
            }
        });
        return 0;
    }

    /** Drops the listener and any result not yet delivered. */
    public void destory() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private static MKPoiResult search(String city, String key) {
        ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
        final Map<MKPoiInfo, Integer> scores = new LinkedHashMap<MKPoiInfo, Integer>();
        Map<String, MKCityListInfo> otherCities = new LinkedHashMap<String, MKCityListInfo>();
        for (int i = 0; i < PLACES.length; i++) {
            int score = score(PLACES[i], key);
            if (score == 0) {
                continue;
            }
            String placeCity = (String) PLACES[i][1];
            if (city == null || city.startsWith(placeCity) || placeCity.startsWith(city)) {
                MKPoiInfo info = toInfo(i);
                scores.put(info, score);
                found.add(info);
            } else {
                MKCityListInfo info = otherCities.get(placeCity);
                if (info == null) {
                    info = new MKCityListInfo();
                    info.city = placeCity;
                    otherCities.put(placeCity, info);
                }
                info.num++;
            }
        }
        if (found.isEmpty() && otherCities.isEmpty()) {
            return null;
        }
        // Best matches first; equal scores keep the list order.
        Collections.sort(found, new Comparator<MKPoiInfo>() {
            @Override
            public int compare(MKPoiInfo a, MKPoiInfo b) {
                return scores.get(b) - scores.get(a);
            }
        });
        ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();
        if (found.isEmpty()) {
            cities.addAll(otherCities.values());
        }
        return new MKPoiResult(found, cities);
    }

    /** 3 for a name match, 2 for an address match, 1 when the key names the district; else 0. */
    private static int score(Object[] place, String key) {
        String name = (String) place[0];
        String district = (String) place[2];
        String address = (String) place[3];
        if (name.contains(key) || key.contains(name)) {
            return 3;
        }
        if (address.contains(key) || key.contains(address.substring(address.indexOf(district)))) {
            return 2;
        }
        if (key.contains(district)) {
            return 1;
        }
        return 0;
    }

    private static MKPoiInfo toInfo(int index) {
        Object[] place = PLACES[index];
        MKPoiInfo info = new MKPoiInfo();
        info.uid = uidOf(index);
        info.name = (String) place[0];
        info.city = (String) place[1];
        info.address = (String) place[3];
        info.pt = new GeoPoint((int) Math.round((Double) place[4] * 1E6),
                (int) Math.round((Double) place[5] * 1E6));
        info.hasCaterDetails = (Boolean) place[6];
        return info;
    }

    private static String uidOf(int index) {
        return "poi" + index;
    }
}
