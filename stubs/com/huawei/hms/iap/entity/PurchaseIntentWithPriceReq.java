// Stand-in for the mobile-services SDK's com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq: a
// purchase asked for with its own name, amount and currency. Its fields are kept in order and
// toString gives them as JSON text.
package com.huawei.hms.iap.entity;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseIntentWithPriceReq {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void setProductName(String productName) {
        fields.put("productName", productName);
    }

    public void setAmount(String amount) {
        fields.put("amount", amount);
    }

    public void setProductId(String productId) {
        fields.put("productId", productId);
    }

    public void setDeveloperPayload(String developerPayload) {
        fields.put("developerPayload", developerPayload);
    }

    public void setReservedInfor(String reservedInfor) {
        fields.put("reservedInfor", reservedInfor);
    }

    public void setPriceType(int priceType) {
        fields.put("priceType", priceType);
    }

    public void setSdkChannel(String sdkChannel) {
        fields.put("sdkChannel", sdkChannel);
    }

    public void setServiceCatalog(String serviceCatalog) {
        fields.put("serviceCatalog", serviceCatalog);
    }

    public void setCurrency(String currency) {
        fields.put("currency", currency);
    }

    public void setCountry(String country) {
        fields.put("country", country);
    }

    @Override
    public String toString() {
        return new JSONObject(fields).toString();
    }
}
