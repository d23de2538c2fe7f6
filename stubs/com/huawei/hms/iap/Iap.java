// Stand-in for the mobile-services SDK's com.huawei.hms.iap.Iap: hands out the stand-in billing
// client for an Activity.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
