// Stand-in for the mobile-services SDK's com.huawei.hms.support.sms.ReadSmsManager: starting to
// listen for an SMS succeeds at once. The SMS itself is the device's part: a test or a run sends the
// broadcast ReadSmsConstant.READ_SMS_BROADCAST_ACTION that carries it.
package com.huawei.hms.support.sms;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;

public class ReadSmsManager {
    /**
     * Both methods here succeed at once and ignore their arguments, whereas the SDK's start asks
     * the device's services to listen for an SMS, and that task can fail.
     */
    public static Task<Void> start(Activity activity) {
        return Task.forResult(null);
    }

    public static Task<Void> startConsent(Activity activity, String phoneNumber) {
        return Task.forResult(null);
    }
}
