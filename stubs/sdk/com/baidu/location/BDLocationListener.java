// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener (the SDK jar is served
// by no registry): receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
