// Stand-in for the mobile-services SDK's com.huawei.hms.iap.entity.OwnedPurchasesReq: the price
// type of the owned purchases asked for.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
