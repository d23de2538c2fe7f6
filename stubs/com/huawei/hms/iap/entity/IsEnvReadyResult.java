// Stand-in for the mobile-services SDK's com.huawei.hms.iap.entity.IsEnvReadyResult: the return
// code of the billing environment check.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private final int returnCode;

    public IsEnvReadyResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
