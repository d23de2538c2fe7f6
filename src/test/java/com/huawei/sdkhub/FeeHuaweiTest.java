/*
 * Drives the payment plug-in through the host Activity and checks the "code message" lines it
 * reports. Purchase pages are answered with crafted Intents through answerPage, and owned
 * purchases are seeded into the IAP client before they are queried or consumed.
 */
package com.huawei.sdkhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.huawei.hms.iap.Iap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FeeHuaweiTest extends PluginTestBase {
    /**
     * This is the request code of the purchase page; answerPage returns the code of the page it
     * answered, so comparing against it proves which page was started.
     */
    private static final int PURCHASE_INTENT_CODE = 6016;
    /**
     * A single owned-purchase record as JSON text with purchaseState 0, used both as page answer
     * data and as a seeded owned purchase.
     */
    private static final String PURCHASE = "{\"purchaseToken\":\"token-1\",\"productId\":\"coins100\",\"purchaseState\":0,\"price\":600}";

    /**
     * Builds a Hashtable from alternating keys and values; an odd number of arguments reads past
     * the end of the array and throws.
     */
    private Hashtable<String, String> product(String... keysAndValues) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            info.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return info;
    }

    @Test
    public void feeForProductOpensThePurchasePageAndRejectsUnverifiedData() {
        activity.fee.feeForProduct(product("Product_Id", "coins100"));
        // Before the page opens, the plug-in reports code 30150 with the product id it set on the
        // request.
        assertEquals(List.of("30150 req.setProductId:coins100"), results);

        // A return code of 0 with data and a signature still ends in failure code 1 here, because
        // verification of this signature fails, and afterwards no fee state is kept.
        Intent answer = new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", PURCHASE)
                .putExtra("inAppDataSignature", "c2lnbmF0dXJl");
        assertEquals(PURCHASE_INTENT_CODE, answerPage(answer));
        assertEquals("1 feeForProuct failed, verify failed", last());
        assertNull(activity.fee.getFeeStateInfo());
    }

    @Test
    public void purchasePageAnswersMapToResultCodes() {
        // Map.of gives no iteration order, so each case starts a new purchase and checks only its
        // own last line. No returnCode extra maps to 2 (cancel), -1 and 7 map to failure, 60051
        // maps to the owned-product message, and 0 without a signature maps to a verify failure.
        Map<Intent, String> answers = Map.of(
                new Intent(), "2 feeForProduct cancel, fee cancel",
                new Intent().putExtra("returnCode", -1), "1 feeForProduct failed, fee failed",
                new Intent().putExtra("returnCode", 60051), "1 feeForProduct failed, product owned, please call obtainOwnedPurchases and consumeOwnedPurchase",
                new Intent().putExtra("returnCode", 7), "1 feeForProuct failed, retCode = 7",
                new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", PURCHASE), "1 feeForProuct failed, verify failed");
        for (Map.Entry<Intent, String> answer : answers.entrySet()) {
            activity.fee.feeForProduct(product("Product_Id", "coins100"));
            answerPage(answer.getKey());
            assertEquals(answer.getValue(), last());
        }
        // Map.of rejects null keys, so the null answer, which differs from an empty Intent, is
        // tried on its own and reports that the data is null.
        activity.fee.feeForProduct(product("Product_Id", "coins100"));
        answerPage(null);
        assertEquals("1 feeForProduct, data is null", last());
    }

    @Test
    public void feeForProductWithoutNetworkReportsThree() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the plug-in reports code 3 and stops before starting any page.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.fee.feeForProduct(product("Product_Id", "coins100"));
        assertEquals(List.of("3 Network not available!"), results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void payTypeZeroSendsTheComputedAmountAndOpensNoPageWithoutAVerifiedSignature() {
        // With payType 0 the amount is the price times the count, written with two decimals: 6.5 ×
        // 3 gives 19.50. The test reads it from the HUB_LOG debug line because no result is sent.
        activity.fee.feeForProduct(product("payType", "0", "Product_Id", "coins100", "Product_Name", "Coins",
                "Product_Price", "6.5", "Product_Count", "3"));
        assertTrue(logs("HUB_LOG").stream().anyMatch(msg -> msg.startsWith("pay onSuccess: ") && msg.contains("\"amount\":\"19.50\"")
                && msg.contains("\"currency\":\"CNY\"") && msg.contains("\"developerPayload\":\"EXT\"")));
        // This path opens no purchase page and sends no result line at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(results.isEmpty());
    }

    @Test
    public void feeForProductNewTakesJsonTextAndIgnoresMalformedText() {
        // The JSON form starts the same purchase page, and the started intent carries the id as
        // its productId extra.
        activity.fee.feeForProductNew("{\"Product_Id\":\"coins500\",\"EXT\":\"order-7\"}");
        assertEquals(List.of("30150 req.setProductId:coins500"), results);
        assertEquals("coins500", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("productId"));

        results.clear();
        // Truncated JSON is swallowed: there is no result line and no page.
        activity.fee.feeForProductNew("{\"Product_Id\":");
        assertTrue(results.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void isEnvReadyReportsTheReturnCode() throws Exception {
        activity.fee.isEnvReady();
        assertEquals(1, results.size());
        // The text after the "30100 " prefix is JSON, whose rtnCode is the string "0".
        JSONObject ready = new JSONObject(results.get(0).substring("30100 ".length()));
        assertEquals("0", ready.getString("rtnCode"));
    }

    @Test
    public void obtainProductInfoListsOneEntryPerIdOrASingleObjectWhenEmpty() throws Exception {
        // "coins100,coins500" yields a 30150 line listing both ids, then one 30102 JSON array with
        // an entry per id in the same order, each carrying priceType as a number.
        activity.fee.obtainProductInfo(product("productIdList", "coins100,coins500", "priceType", "1"));
        assertEquals("30150 skuList = [coins100, coins500]", results.get(0));
        JSONArray products = new JSONArray(results.get(1).substring("30102 ".length()));
        assertEquals(2, products.length());
        assertEquals("coins500", products.getJSONObject(1).getString("productId"));
        assertEquals(1, products.getJSONObject(1).getInt("priceType"));

        results.clear();
        // A list holding only a comma has no ids, and the plug-in then answers a single object
        // instead of an array.
        activity.fee.obtainProductInfo(product("productIdList", ","));
        assertEquals("30102 {\"msg\":\"obtainProductInfo is null\"}", last());
    }

    @Test
    public void consumeOwnedPurchaseRemovesTheOwnedPurchaseByToken() {
        // The seeded record is consumed by its token, succeeding once with 30104.
        Iap.getIapClient(activity).addOwnedPurchase(PURCHASE);
        activity.fee.consumeOwnedPurchase(PURCHASE);
        assertEquals(List.of("30104 consumeOwnedPurchase succeed"), results);

        results.clear();
        // A second consume of the now-removed record fails with 30105 and JSON text; text that is
        // not JSON at all fails earlier with a parameter error.
        activity.fee.consumeOwnedPurchase(PURCHASE);
        assertEquals(1, results.size());
        assertTrue(last().startsWith("30105 {") && last().contains("consumeOwnedPurchase failed"));

        results.clear();
        activity.fee.consumeOwnedPurchase("not json");
        assertTrue(results.get(0).startsWith("30105 consumeOwnedPurchase error, get params"));
    }

    @Test
    public void obtainOwnedPurchasesPairsDataWithStateAndFailsWholeOnBadData() throws Exception {
        Iap.getIapClient(activity).addOwnedPurchase(PURCHASE);
        // Each owned entry pairs the raw record under inAppPurchaseData with the purchaseState
        // read from that record.
        activity.fee.obtainOwnedPurchases(5);
        JSONArray owned = new JSONArray(last().substring("30106 ".length()));
        assertEquals(PURCHASE, owned.getJSONObject(0).getString("inAppPurchaseData"));
        assertEquals(0, owned.getJSONObject(0).getInt("purchaseState"));

        results.clear();
        // One unparsable record among the owned ones fails the whole call with a single 30107 line
        // rather than a partial list.
        Iap.getIapClient(activity).addOwnedPurchase("{broken");
        activity.fee.obtainOwnedPurchases(0);
        assertEquals(1, results.size());
        assertTrue(last().startsWith("30107 obtainOwnedPurchases error, get params"));
    }

    @Test
    public void obtainOwnedPurchaseRecordListsTheRawData() {
        // The record list is the raw JSON texts in an array, printed as [] when nothing is owned.
        activity.fee.obtainOwnedPurchaseRecord(1);
        assertEquals("30108 []", last());
        Iap.getIapClient(activity).addOwnedPurchase(PURCHASE);
        activity.fee.obtainOwnedPurchaseRecord(-1);
        assertEquals("30108 [" + PURCHASE + "]", last());
    }

    @Test
    public void startIapActivityOpensTheSubscriptionsPage() {
        // Even an empty parameter table opens the subscriptions page: first a 30150 setType line,
        // then 30110, and the started intent carries type 3.
        activity.fee.startIapActivity(new Hashtable<String, String>());
        assertEquals(2, results.size());
        assertTrue(results.get(0).startsWith("30150 startIapActivity,setType"));
        assertEquals("30110 startIapActivity, succeed", results.get(1));
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void isFunctionSupportedMatchesMethodsDeclaredOnFeeHuawei() {
        // Support is decided by exact, case-sensitive method name: methods the plug-in declares
        // answer true, while inherited Object methods and a capitalized name answer false.
        assertTrue(activity.fee.isFunctionSupported("obtainOwnedPurchases"));
        assertTrue(activity.fee.isFunctionSupported("doCheck"));
        assertFalse(activity.fee.isFunctionSupported("hashCode"));
        assertFalse(activity.fee.isFunctionSupported("FeeForProduct"));
    }
}
