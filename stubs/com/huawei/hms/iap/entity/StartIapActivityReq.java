// Stand-in for the mobile-services SDK's com.huawei.hms.iap.entity.StartIapActivityReq: which
// billing page to open.
package com.huawei.hms.iap.entity;

public class StartIapActivityReq {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
