// Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKGeneralListener (the SDK jar is served by no
// registry): the callback that BMapManager.init reports the network and key-check state to.
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int networkState);

    void onGetPermissionState(int permissionState);
}
