// Stand-in for the mobile-services SDK's com.huawei.hms.jos.games.buoy.BuoyClient: there is no float
// window to draw, so showing and hiding it are logged.
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient {
    private static final String TAG = "BuoyClient";

    public void showFloatWindow() {
        Log.i(TAG, "float window shown");
    }

    public void hideFloatWindow() {
        Log.i(TAG, "float window hidden");
    }
}
