// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.MKTransitRouteResult (the SDK jar is served by no
// registry): a transit route search result. The app only receives it in MKSearchListener callbacks it
// leaves empty, so it has no members.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
