// Stand-in for the mobile-services SDK's com.huawei.hms.jos.JosAppsClient: starting the game service
// succeeds at once.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        return Task.forResult(null);
    }
}
