// Stand-in for the mobile-services SDK's com.huawei.hms.iap.IapClient. It answers unpaid: nothing is
// ever bought through it. Purchase pages are stand-in Intents started for a result, and their answer
// is read back from the Intent extras returnCode, inAppPurchaseData and inAppDataSignature. It holds
// no signing key, so nothing it returns carries a signature. The owned purchases of an application
// stay empty unless a test's own call to addOwnedPurchase fills them.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class IapClient {
    private static final String ACTION_PURCHASE_PAGE = "com.huawei.hms.iap.stand_in.PURCHASE";
    private static final String ACTION_SUBSCRIPTIONS_PAGE = "com.huawei.hms.iap.stand_in.SUBSCRIPTIONS";
    /** Return code of a purchase page that answered nothing: the user cancelled. */
    private static final int CANCELLED = 60000;
    /** Status code of a consumption whose purchase token no owned purchase has. */
    private static final int NOT_OWNED = 1;
    private static final Map<Context, List<String>> OWNED = new WeakHashMap<Context, List<String>>();

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    private List<String> owned() {
        synchronized (OWNED) {
            return OWNED.computeIfAbsent(activity.getApplicationContext(), key -> new ArrayList<String>());
        }
    }

    /** Only a test's own call fills the owned purchases: the stand-in never sells anything. */
    public void addOwnedPurchase(String inAppPurchaseData) {
        owned().add(inAppPurchaseData);
    }

    /**
     * isEnvReady always succeeds with return code 0 and checks neither sign-in nor region, unlike
     * the real client, which fails when no account is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult(0));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<ProductInfo>();
        for (String productId : req.getProductIds()) {
            products.add(new ProductInfo(productId, req.getPriceType()));
        }
        return Task.forResult(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent page = new Intent(ACTION_PURCHASE_PAGE)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType());
        return Task.forResult(new PurchaseIntentResult(new Status(0, page), null, null));
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        String paymentData = req.toString();
        Intent page = new Intent(ACTION_PURCHASE_PAGE).putExtra("paymentData", paymentData);
        return Task.forResult(new PurchaseIntentResult(new Status(0, page), paymentData, null));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", CANCELLED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    /**
     * The request is never read, so every owned purchase of the application comes back whatever
     * its price type, while the real client returns only those of the price type asked for.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<String>(owned());
        return Task.forResult(new OwnedPurchasesResult(data, new ArrayList<String>(Collections.nCopies(data.size(), ""))));
    }

    /**
     * The purchase record is the same list as the owned purchases here, so a purchase consumed
     * through consumeOwnedPurchase drops out of both; the real client's record also lists past
     * purchases such as consumed ones.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return obtainOwnedPurchases(req);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        List<String> owned = owned();
        for (String data : owned) {
            try {
                if (req.getPurchaseToken().equals(new InAppPurchaseData(data).getPurchaseToken())) {
                    owned.remove(data);
                    return Task.forResult(new ConsumeOwnedPurchaseResult());
                }
            } catch (JSONException e) {
                // An unreadable purchase has no token to match.
            }
        }
        return Task.forException(new IapApiException(new Status(NOT_OWNED)));
    }

    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        Intent page = new Intent(ACTION_SUBSCRIPTIONS_PAGE).putExtra("type", req.getType());
        return Task.forResult(new StartIapActivityResult(page));
    }
}
