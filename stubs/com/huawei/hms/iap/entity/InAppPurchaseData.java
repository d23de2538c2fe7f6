// Stand-in for the mobile-services SDK's com.huawei.hms.iap.entity.InAppPurchaseData: parses a
// purchase's JSON text (a JSONException on bad text) and reads the fields the caller uses; absent
// text fields are null.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        json = new JSONObject(inAppPurchaseData);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public long getPrice() {
        return json.optLong("price");
    }

    public String getOrderID() {
        return json.optString("orderId", null);
    }

    public String getPayType() {
        return json.optString("payType", null);
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getCurrency() {
        return json.optString("currency", null);
    }

    public int getAccountFlag() {
        return json.optInt("accountFlag");
    }

    public String getCountry() {
        return json.optString("country", null);
    }
}
