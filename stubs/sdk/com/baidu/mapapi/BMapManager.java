// Stand-in for the Baidu Map SDK's com.baidu.mapapi.BMapManager (the SDK jar is served by no
// registry). There is no key server here: init accepts any key and reports the check as passed
// (state 0) to the listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        boolean accepted = context != null && key != null;
        if (listener != null) {
            listener.onGetPermissionState(accepted ? 0 : -1);
        }
        return accepted;
    }
}
