// Stand-in for the mobile-services SDK's com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq: names
// the owned purchase to consume by its purchase token.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
