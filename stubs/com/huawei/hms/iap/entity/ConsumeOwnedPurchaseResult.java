// Stand-in for the mobile-services SDK's com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult: the
// answer to a consumption that succeeded; it carries nothing that the caller reads.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
