// Stand-in for the mobile-services SDK's com.huawei.hms.iap.entity.StartIapActivityResult: holds
// the Intent of the billing page (the stand-in subscriptions page) and opens it on the caller's
// Activity.
package com.huawei.hms.iap.entity;

import android.app.Activity;
import android.content.Intent;

public class StartIapActivityResult {
    private final Intent intent;

    public StartIapActivityResult(Intent intent) {
        this.intent = intent;
    }

    public void startActivity(Activity activity) {
        activity.startActivity(intent);
    }
}
