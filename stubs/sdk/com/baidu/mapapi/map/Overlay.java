// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay (the SDK jar is served by no
// registry): something MapView.getOverlays() holds. The stand-in map draws nothing.
package com.baidu.mapapi.map;

public class Overlay {
}
