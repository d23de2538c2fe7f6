/*
 * Connects a generic fee interface to Huawei In-App Purchases. Callers pass product parameters as
 * a string map or as JSON. Each operation builds an IAP request, runs it through the IAP client of
 * the hosting Activity, and reports every outcome asynchronously through feeResult, which forwards
 * an integer code and a message to FeeWrapper. Purchases that need user interaction are launched
 * with startResolutionForResult, and their results come back through the activity callback
 * registered at construction. That callback routes on request code, checks the purchase signature
 * with doCheck against the embedded RSA public key, and stores a summary that getFeeStateInfo
 * returns.
 */
package com.huawei.sdkhub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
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
import com.huawei.sdkhub.ifs.IActivityCallback;
import com.huawei.sdkhub.ifs.InterfaceFee;
import com.huawei.sdkhub.wrapper.FeeWrapper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public operation returns at once and delivers its real result later through feeResult, so
 * callers must listen on FeeWrapper rather than rely on return values.
 */
public class FeeHuawei implements InterfaceFee {
    /**
     * Every IAP call and resolution screen casts this to Activity, so a Context that is not an
     * Activity makes each of those calls throw ClassCastException.
     */
    private final Context mContext;
    /**
     * Always this instance; it is handed to FeeWrapper.onFeeResult so the wrapper knows which fee
     * plugin produced each result.
     */
    private final InterfaceFee mAdapter;
    private static final String LOG_TAG = "HUB_LOG";
    /**
     * Set to true by configDeveloperInfo during construction; feeForProduct reports code 1 with
     * "init fail" whenever it is false.
     */
    private boolean isInitialized = false;
    /**
     * Request code for the account resolution launched by isEnvReady; onActivityResult matches on
     * it, so it must differ from PURCHASE_INTENT_CODE and from any other request code the host
     * Activity uses.
     */
    private static final int ENVREADY_REQUEST_CODE = 6015;
    /**
     * Request code for the purchase page; results carrying it are parsed and signature-checked in
     * onActivityResult.
     */
    private static final int PURCHASE_INTENT_CODE = 6016;
    /**
     * Base64 text of an X.509-encoded RSA public key; doCheck decodes it for each verification,
     * and only signatures made with the matching private key pass.
     */
    private String publicKey = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAtTDNqeePB72C1hLXAZbu4eya5qobJGtslD1NZFvB1eGDiZABehJg2MMwOqgDIdmWaSdp4SnHnhIAS2kI3cr/i00Az2waZ/uUUNjQOm4IZAz7ukyBKS4BMFS1/op7+FMBtVeb0hYGJcvNURTGKuXDP+pmyf6SMEWIjJa1EWT5Jx9Vt+hzAmD0w6NcNzRSGPcn2PwE/R5EMlAWU/WykS6tUvfNc2rpKH9DsKpT4rR8b12ImpUweKDPQ+DrcjaiJH+GrbBjHCOU13uIHvesXfotPbXzo5F5ADslO4S0PofqiU7kIjInGrSILc+Eil1+MHytGIZ2cgx7Tp9dGNQ3LnE31zY0CvCQ8T3xk/6mlBkQ2x2ocDEqjcsrl7wrRx2wxXcqAWYhvOiO8SLx1RnDJ6wxfMdjGhWBsiUCmCex4AOiBgbhRPl4YMtDyepZOKueNRqGLIpOgKk7BTtErkes/acB9AOaggLJO2u9bBIRJ7ndSWzwkbCBJSJBcidongeW/0ZtAgMBAAE=";
    /**
     * Stays null until the first purchase whose signature checks out; after that a fresh table
     * replaces it on each such purchase.
     */
    private Hashtable<String, String> feeStateInfo = null;

    /**
     * Construction also registers the activity callback with PluginWrapper, so purchase results
     * can only reach this instance after the constructor has run.
     */
    public FeeHuawei(Context paramContext) {
        this.mContext = paramContext;
        this.mAdapter = this;
        configDeveloperInfo();
    }

    /**
     * Marks the plugin ready and hooks up the result callback; feeForProduct depends on both
     * having happened.
     */
    private void configDeveloperInfo() {
        this.isInitialized = true;
        setActivityCallback();
    }

    /**
     * Flattens only the top level of the object into strings: {"Product_Count":2,"EXT":{"a":1}}
     * becomes Product_Count "2" and EXT "{\"a\":1}". A key whose read throws JSONException is
     * stored as "", so no value is ever null, which Hashtable would reject.
     */
    public static Hashtable<String, String> JsonObjectToHashMap(JSONObject jsonObject) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = "";
            try {
                value = jsonObject.get(key).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data.put(key, value);
        }
        return data;
    }

    /**
     * Takes the product parameters as JSON text, turns them into the map form, and hands them to
     * feeForProduct; malformed JSON is only printed and sends no feeResult.
     */
    public void feeForProductNew(String productInfo) {
        try {
            feeForProduct(JsonObjectToHashMap(new JSONObject(productInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void feeForProduct(Hashtable<String, String> productInfo) {
        LogD("feeForProduct(" + productInfo.toString() + ")invoked!");
        // The map is copied into a final local so the anonymous Runnable can capture it.
        final Hashtable<String,String> info = productInfo;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized) {
                    feeResult(1, "init fail");
                } else if (!PluginHelper.networkReachable(mContext)) {
                    feeResult(3, "Network not available!");
                } else {
                    payInSDK(info);
                }
            }
        });
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported("+functionName+") invoked!");
        boolean ret = false;
        Method[] methods = FeeHuawei.class.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(functionName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Picks one of two purchase flows from the parameters. payType "0" builds a request whose
     * price is computed here, and any other value, including the default "1" when the key is
     * absent, builds a plain request for a product id defined in the store. Both flows finish in
     * onActivityResult after the IAP page closes.
     */
    private void payInSDK(Hashtable<String, String> productInfo) {
        try {
            LogD("pay params:" + productInfo);
            PluginWrapper.runOnMainThread(() -> {
                Log.d("TTAG1", String.format("productInfo = %s",productInfo));
                LogD(String.format("productInfo = %s",productInfo));
                // A missing payType defaults to "1"; a value that is not an integer makes
                // Integer.parseInt throw NumberFormatException.
                String payType = productInfo.get("payType") == null ? "1" : productInfo.get("payType");
                if (Integer.parseInt(payType) == 0) {
                    PurchaseIntentWithPriceReq pwpreq = new PurchaseIntentWithPriceReq();
                    pwpreq.setProductName(productInfo.get("Product_Name"));
                    // The amount is price times count, formatted with two decimals. Price "6.5"
                    // and count "3" give 19.5 and then "19.50". The zero-padded width of 3 never
                    // applies because two decimals already make at least four characters, so 0.5
                    // prints as "0.50". A missing Product_Price makes Float.parseFloat throw
                    // NullPointerException, and a missing Product_Count makes Integer.parseInt
                    // throw NumberFormatException.
                    pwpreq.setAmount(String.format("%1$03.2f", Float.parseFloat(productInfo.get("Product_Price")) * Integer.parseInt(productInfo.get("Product_Count"))));
                    pwpreq.setProductId(productInfo.get("Product_Id"));
                    // The developer payload falls back to the literal text "EXT" when the caller
                    // gives none.
                    pwpreq.setDeveloperPayload(productInfo.get("EXT") == null ? "EXT" : productInfo.get("EXT"));
                    // reservedInfor is set only when present; a null check here and containsKey in
                    // the other flow behave the same because a Hashtable never holds null values.
                    if (productInfo.get("reservedInfor") != null) {
                        pwpreq.setReservedInfor(productInfo.get("reservedInfor"));
                    }
                    // Optional fields fall back to defaults: priceType 0, sdkChannel "1",
                    // serviceCatalog "X6", currency "CNY", country "CN".
                    pwpreq.setPriceType(Integer.parseInt(productInfo.get("priceType") == null ? "0" : productInfo.get("priceType")));
                    pwpreq.setSdkChannel(productInfo.get("sdkChannel") == null ? "1" : productInfo.get("sdkChannel"));
                    pwpreq.setServiceCatalog(productInfo.get("serviceCatalog") == null ? "X6" : productInfo.get("serviceCatalog"));
                    pwpreq.setCurrency(productInfo.get("currency") == null ? "CNY" : productInfo.get("currency"));
                    pwpreq.setCountry(productInfo.get("country") == null ? "CN" : productInfo.get("country"));
                    Activity mActivity = (Activity) mContext;
                    // Both listeners below run when this Task completes; neither runs
                    // synchronously here.
                    Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntentWithPrice(pwpreq);
                    task.addOnSuccessListener(result -> {
                        String paymentData = result.getPaymentData();
                        String paymentSignature = result.getPaymentSignature();
                        Log.d("TTAG1", "pay onSuccess: " + paymentData + paymentSignature);
                        LogD("pay onSuccess: " + paymentData + paymentSignature);
                        // The returned payment data must pass the signature check before the IAP
                        // page is opened; if the check fails, nothing is launched and no feeResult
                        // is sent.
                        if(doCheck(paymentData, paymentSignature, publicKey)) {
                            Status status = result.getStatus();
                            // The page opens only when the status carries a resolution, and its
                            // outcome then arrives in onActivityResult under PURCHASE_INTENT_CODE.
                            if (status.hasResolution()) {
                                try {
                                    // 设置入参并拉起IAP页面
                                    status.startResolutionForResult(mActivity, PURCHASE_INTENT_CODE);
                                } catch (IntentSender.SendIntentException exp) {
                                    LogE("Fee ERROR INFO!!", exp);
                                }
                            }
                        }
                    }).addOnFailureListener(e -> {
                        // Only IapApiException failures are handled in this flow; any other
                        // exception produces no feeResult here.
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException) e;
                            int returnCode = iapApiException.getStatusCode();
                            String rtnCode = String.format("%d",iapApiException.getStatusCode());
                            Hashtable<String ,String> ht = new Hashtable<String, String>();
                            ht.put("rtnCode", rtnCode);
                            ht.put("msg", "feeForProduct failed");
                            // Code 1 is always reported first, with a body such as
                            // {"rtnCode":"60051","msg":"feeForProduct failed"}, and only then does
                            // the switch below decide whether to show a resolution page.
                            feeResult(1, (new JSONObject(ht)).toString());
                            Log.d("TTAG1", "feeForProduct failed, retCode = " + rtnCode);
                            LogD("feeForProduct failed, retCode = " + rtnCode);
                            switch (returnCode) {
                                case 60050:
                                case 60055:
                                    // 未登录帐号或未同意协议，拉起处理页面
                                    Status errStatus = iapApiException.getStatus();
                                    if (errStatus.hasResolution()) {
                                        try {
                                            // This page uses request code 8888 rather than one of
                                            // the two constants matched in onActivityResult.
                                            errStatus.startResolutionForResult(mActivity, 8888);
                                        } catch (IntentSender.SendIntentException exp) {
                                            LogE("ID not login or not accept agreement, failed", exp);
                                        }
                                    }
                                    break;
                                case 60051:
                                    // 商品已拥有
                                    LogD("feeForProduct, product owned, please call obtainOwnedPurchases and consumeOwnedPurchase");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    // In this flow the price and currency come from the product configured in the
                    // store under Product_Id, so no amount or currency is set.
                    PurchaseIntentReq pirequest = new PurchaseIntentReq();
                    // Code 30150 carries the product id to the listener before the request is even
                    // sent.
                    feeResult(30150,"req.setProductId:"+ productInfo.get("Product_Id"));
                    pirequest.setProductId(productInfo.get("Product_Id"));
                    pirequest.setDeveloperPayload(productInfo.get("EXT") == null ? "EXT" : productInfo.get("EXT"));
                    if (productInfo.containsKey("reservedInfor")) {
                        pirequest.setReservedInfor(productInfo.get("reservedInfor"));
                    }
                    pirequest.setPriceType(Integer.parseInt(productInfo.get("priceType") == null ? "0" : productInfo.get("priceType")));
                    Activity mActivity = (Activity) mContext;
                    Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(pirequest);
                    // Unlike the priced flow, this flow opens the IAP page without checking a
                    // signature first, because the success result carries no payment data.
                    task.addOnSuccessListener(result -> {
                        Status status = result.getStatus();
                        if (status.hasResolution()) {
                            try {
                                // 设置入参并拉起IAP页面
                                status.startResolutionForResult(mActivity, PURCHASE_INTENT_CODE);
                            } catch (IntentSender.SendIntentException exp) {
                                // Only a failure to open the IAP page is reported as code 1 here;
                                // when the status has no resolution, nothing is reported.
                                feeResult(1, "feeForProduct failed");
                                LogE("feeForProduct failed",exp);
                            }
                        }
                    }).addOnFailureListener(e -> {
                        // Unlike the priced flow, non-IAP exceptions are reported here too, as
                        // code 1 with a plain message.
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException) e;
                            String rtnCode = String.format("%d",iapApiException.getStatusCode());
                            Hashtable<String ,String> ht = new Hashtable<String, String>();
                            ht.put("rtnCode", rtnCode);
                            ht.put("msg", "feeForProduct failed");
                            feeResult(1, (new JSONObject(ht)).toString());
                            Log.d("TTAG1", "feeForProduct failed, retCode = " + rtnCode);
                            LogD("feeForProduct failed, retCode = " + rtnCode);
                        } else {
                            feeResult(1, "feeForProduct failed, Other external errors");
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogE("feeForProduct, inSDK error", e);
            feeResult(1, "feeForProduct, inSDK error");
        }
    }

    /**
     * Single funnel for every result in this class. Codes used here are 0 for a verified purchase,
     * 1 for purchase failures, 2 for a cancelled purchase, 3 for no network, and paired 30xxx
     * codes per operation, with the even code for success and the odd one for failure, such as
     * 30102 and 30103 for product info. 30150 carries informational messages.
     */
    public void feeResult(int code, String message) {
        LogD("feeResult( " + code +", " + message +") invoked!");
        FeeWrapper.onFeeResult(mAdapter, code, message);
    }

    /**
     * Success reports 30100 with the connection's return code in JSON. Status 60050 opens the
     * account page, whose result onActivityResult only logs. Status 60054 reports 30101. Any other
     * status, and any exception that is not an IapApiException, reports nothing.
     */
    public void isEnvReady() {
        Activity mActivity = (Activity) mContext;
        Task<IsEnvReadyResult> task = Iap.getIapClient(mActivity).isEnvReady();
        task.addOnSuccessListener(result -> {
            // 获取Iap连接结果
            String retCode = String.format("%d",result.getReturnCode());
            Hashtable<String ,String> ht = new Hashtable<String, String>();
            ht.put("rtnCode", retCode);
            ht.put("msg", "isEnvReady succeed");
            feeResult(30100, (new JSONObject(ht)).toString());
            LogD("isEnvReady ready succeed, retCode = " + retCode);
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                Status status = ((IapApiException) e).getStatus();
                if (status.getStatusCode() == 60050){
                    // 未登录帐号，弹出帐号登录页面
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(mActivity, ENVREADY_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException exp) {
                            // A failure to open the account page is the only case in which a 60050
                            // status produces a feeResult.
                            feeResult(30101, "isEnvReady false, " + exp.getMessage());
                            LogE(exp.getMessage(), exp);
                        }
                    }
                } else if (status.getStatusCode() == 60054) {
                    LogD("isEnvReady false, The current region does not support HUAWEI IAP");
                    Hashtable<String ,String> ht = new Hashtable<String, String>();
                    ht.put("rtnCode", String.format("%d",status.getStatusCode()));
                    ht.put("msg", "isEnvReady false, The current region does not support HUAWEI IAP");
                    feeResult(30101,(new JSONObject(ht)).toString());
                }
            }
        });
    }

    /**
     * productIdList must be present, or split throws NullPointerException. The list is split on
     * commas without trimming, so "a, b" gives "a" and " b", "a,b," gives "a" and "b" because
     * split drops trailing empty strings, and "" gives a single empty id.
     */
    public void obtainProductInfo(Hashtable<String,String> param) {
        LogD("obtainProductInfo(" + param.toString() + ")invoked!");
        String idList = param.get("productIdList");
        // String.split drops only trailing empty strings, so an empty id in the middle, as in
        // "a,,b", is still sent in the request.
        String []idListString = idList.split(",");
        List<String> skuList = new ArrayList<>(Arrays.asList(idListString));
        // The parsed id list is also sent to the listener as an informational 30150 message before
        // the request goes out.
        feeResult(30150,"skuList = " + skuList);
        LogD("skuList = " + skuList);
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型；1：非消耗型；2：订阅型
        req.setPriceType(Integer.parseInt(param.get("priceType") == null ? "0" : param.get("priceType")));
        req.setProductIds(skuList);
        // 传递入参req并调用obtainProductInfo接口获取商品信息
        Activity mActivity = (Activity) mContext;
        Task<ProductInfoResult> task = Iap.getIapClient(mActivity).obtainProductInfo(req);
        // All products are gathered into one JSON array, one object per product with its index,
        // sent as a single 30102 result.
        task.addOnSuccessListener(result -> {
            // 获取商品信息列表
            List<ProductInfo> productList = result.getProductInfoList();
            LogD("obtainProductInfo succeed, list size = " + productList.size());
            if (productList.size() > 0) {
                JSONArray array = new JSONArray();
                for(int i=0;i<productList.size(); i++) {
                    ProductInfo productInfo = productList.get(i);
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("msg", "obtainProductInfo at " + i);
                        jo.put("index", i);
                        jo.put("productId", productInfo.getProductId());
                        jo.put("priceType", productInfo.getPriceType());
                        jo.put("price", productInfo.getPrice());
                        jo.put("getMicrosPrice", productInfo.getMicrosPrice());
                        jo.put("originalLocalPrice", productInfo.getOriginalLocalPrice());
                        jo.put("originalMicroPrice", productInfo.getOriginalMicroPrice());
                        jo.put("currency", productInfo.getCurrency());
                        jo.put("productName", productInfo.getProductName());
                        jo.put("productDesc", productInfo.getProductDesc());
                        jo.put("subPeriod", productInfo.getSubPeriod());
                        jo.put("subSpecialPrice", productInfo.getSubSpecialPrice());
                        jo.put("subSpecialPriceMicros", productInfo.getSubSpecialPriceMicros());
                        jo.put("subSpecialPeriod", productInfo.getSubSpecialPeriod());
                        jo.put("subSpecialPeriodCycles", productInfo.getSubSpecialPeriodCycles());
                        jo.put("subFreeTrialPeriod", productInfo.getSubFreeTrialPeriod());
                        jo.put("subGroupId", productInfo.getSubGroupId());
                        jo.put("subGroupTitle", productInfo.getSubGroupTitle());
                        jo.put("subProductLevel", productInfo.getSubProductLevel());
                        array.put(jo);
                    } catch (JSONException e) {
                        feeResult(30103, "obtainProductInfo failed");
                        LogE("obtainProductInfo failed", e);
                        // A JSONException on any product aborts the whole reply with 30103, so the
                        // listener never gets a partial array.
                        return;
                    }
                }
                feeResult(30102, array.toString());
            } else {
                Hashtable<String ,String> ht = new Hashtable<String, String>();
                ht.put("msg", "obtainProductInfo is null");
                JSONObject jo = new JSONObject(ht);
                Log.d("TTAG1", "obtainProductInfo is null" +jo.toString());
                feeResult(30102, jo.toString());
            }
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException ex = (IapApiException) e;
                String rtnCode = String.format("%d",ex.getStatusCode());
                Hashtable<String ,String> ht = new Hashtable<String, String>();
                ht.put("rtnCode", rtnCode);
                ht.put("status",ex.getStatus().toString());
                ht.put("msg", "obtainProductInfo failed");
                feeResult(30103, (new JSONObject(ht)).toString());
                Log.d("TTAG1", "obtainProductInfo failed, Huawei rtnCode = " + rtnCode);
                LogD("obtainProductInfo failed, Huawei rtnCode = " + rtnCode);
            } else {
                feeResult(30103, "obtainProductInfo failed, other external errors");
                LogD("obtainProductInfo failed, other external errors");
            }
        });
    }

    /**
     * Takes the purchase data JSON, such as the inAppPurchaseData string from a successful
     * purchase or from obtainOwnedPurchases, and pulls out the purchase token that the consume
     * request needs.
     */
    public void consumeOwnedPurchase(String param) {
        InAppPurchaseData inAppPurchaseData = null;
        String purchaseToken = "";
        try {
            inAppPurchaseData = new InAppPurchaseData(param);
            purchaseToken = inAppPurchaseData.getPurchaseToken();
        } catch (JSONException e) {
            // After a parse error is reported, execution continues and the consume request is sent
            // with purchaseToken still "".
            feeResult(30105, "consumeOwnedPurchase error, get params, " + e);
            LogE("consumeOwnedPurchase error",e);
        }
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        // 填写待消耗商品的purchaseToken
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        Activity mActivity = (Activity) mContext;
        // 创建消耗商品的Task
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        // Success reports 30104 and failures report 30105, so a parse error above can be followed
        // by a second result for the same call.
        task.addOnSuccessListener(result -> {
            // 消耗成功
            feeResult(30104, "consumeOwnedPurchase succeed");
            LogD("consumeOwnedPurchase succeed");
        }).addOnFailureListener(e -> {
            // 消耗失败的处理逻辑
            if (e instanceof IapApiException) {
                IapApiException ex = (IapApiException) e;
                String rtnCode = String.format("%d",ex.getStatusCode());
                Hashtable<String ,String> ht = new Hashtable<String, String>();
                ht.put("rtnCode", rtnCode);
                ht.put("status",ex.getStatus().toString());
                ht.put("msg", "consumeOwnedPurchase failed");
                feeResult(30105, (new JSONObject(ht)).toString());
                LogD("consumeOwnedPurchase failed, status = "+ex.getStatus().toString() + " Huawei rtnCode = " + rtnCode);
            } else {
                feeResult(30105, "consumeOwnedPurchase failed, other external errors");
                LogD("consumeOwnedPurchase failed, other external errors");
            }
        });
    }

    /**
     * Price types outside 0 to 2 fall back to 0: type 5 or -1 queries type 0, while type 2 is
     * kept.
     */
    public void obtainOwnedPurchases(int type) {
        LogD("obtainOwnedPurchases(priceType = "+type +")invoked!");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(type > 2 || type < 0 ? 0 : type);
        Activity mActivity = (Activity) mContext;
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(result -> {
            // A null result or a null purchase list both report 30107 and stop; an empty list
            // falls through and reports 30106 with "[]".
            if (result == null || result.getInAppPurchaseDataList() == null) {
                // 获取用户已购信息失败
                feeResult(30107, "obtainOwnedPurchases, result is null");
                return;
            }
            JSONArray  array = new JSONArray();
            // The purchase data and signature lists are read at the same index, so the signature
            // list must be at least as long as the data list or get(i) throws.
            for (int i = 0;i < result.getInAppPurchaseDataList().size(); i++) {
                String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                String signature = result.getInAppSignature().get(i);
                try {
                    InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                    int purchaseState = purchaseData.getPurchaseState();
                    JSONObject jo = new JSONObject();
                    // Each entry holds the raw purchase data string, which can be passed straight
                    // to consumeOwnedPurchase, plus its parsed purchase state.
                    jo.put("inAppPurchaseData",inAppPurchaseData);
                    jo.put("purchaseState", purchaseState);
                    array.put(jo);
                } catch (JSONException e) {
                    feeResult(30107, "obtainOwnedPurchases error, get params, " + e);
                    LogE("obtainOwnedPurchases error",e);
                    // Any entry that fails to parse aborts the whole reply with 30107, and no
                    // partial array is sent.
                    return;
                }
            }
            feeResult(30106, array.toString());
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException ex = (IapApiException) e;
                String rtnCode = String.format("%d",ex.getStatusCode());
                Hashtable<String ,String> ht = new Hashtable<String, String>();
                ht.put("rtnCode", rtnCode);
                ht.put("status",ex.getStatus().toString());
                ht.put("msg", "obtainOwnedPurchases failed");
                feeResult(30107, (new JSONObject(ht)).toString());
                LogD("obtainOwnedPurchases failed, status = "+ex.getStatus().toString() + " Huawei rtnCode = "+ rtnCode);
            } else {
                feeResult(30107, "obtainOwnedPurchases failed, other external errors");
                LogD("obtainOwnedPurchases failed, other external errors");
            }
        });
    }

    /**
     * Uses the same clamping of price type as obtainOwnedPurchases, but queries the purchase
     * record rather than the currently owned purchases.
     */
    public void obtainOwnedPurchaseRecord(int type) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(type > 2 || type < 0 ? 0 : type);
        Activity mActivity = (Activity) mContext;
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchaseRecord(ownedPurchasesReq);
        task.addOnSuccessListener(result -> {
            List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
            if (inAppPurchaseDataList != null) {
                // The payload comes from List.toString, which wraps the entries in brackets and
                // separates them with ", " without quoting or escaping them.
                feeResult(30108, inAppPurchaseDataList.toString());
                LogD("obtainOwnedPurchaseRecord succeed, List = " + inAppPurchaseDataList);
            } else {
                feeResult(30109, "in app purchase data is null");
                LogD("obtainOwnedPurchaseRecord failed, in app purchase data is null");
            }
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException ex = (IapApiException) e;
                String rtnCode = String.format("%d",ex.getStatusCode());
                Hashtable<String ,String> ht = new Hashtable<String, String>();
                ht.put("rtnCode", rtnCode);
                ht.put("msg", "obtainOwnedPurchaseRecord failed");
                feeResult(30109, (new JSONObject(ht)).toString());
                LogD("obtainOwnedPurchaseRecord failed, Huawei rtnCode = " + rtnCode);
            } else {
                feeResult(30109, "obtainOwnedPurchaseRecord failed, other external errors");
                LogD("obtainOwnedPurchaseRecord failed, other external errors");
            }
        });
    }

    /**
     * The param map is only logged; the request always uses type 3 whatever the caller passes.
     */
    public void startIapActivity(Hashtable<String,String> param) {
        LogD("startIapActivity(" + param.toString() + ")invoked!");
        StartIapActivityReq startReq = new StartIapActivityReq();
        startReq.setType(3);
        // The request's toString is sent as an informational 30150 message before the call.
        feeResult(30150,"startIapActivity,setType = (" + startReq.toString() + ")invoked!");
        // 传递入参startReq，并调用startIapActivity接口
        Activity mActivity = (Activity) mContext;
        Task<StartIapActivityResult> task = Iap.getIapClient(mActivity).startIapActivity(startReq);
        task.addOnSuccessListener(result -> {
            LogD("startIapActivity onSuccess");
            // A null result on success sends no feeResult, so the listener gets neither 30110 nor
            // 30111.
            if (result != null) {
                // 开始跳转至IAP页面
                result.startActivity(mActivity);
                feeResult(30110, "startIapActivity, succeed");
            }
        }).addOnFailureListener(e -> {
            feeResult(30111, "startIapActivity, failed");
            LogE("startIapActivity, failed", e);
        });
    }
    /**
     * Of the callback's methods, only onActivityResult does any work; the lifecycle hooks are
     * empty.
     */
    protected void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The result of the account page opened by isEnvReady is only logged, with 1 used
                // when the Intent lacks a returnCode extra; the listener gets no feeResult for it.
                if (ENVREADY_REQUEST_CODE == requestCode) {
                    if (data != null) {
                        // 调用isEnvReady接口返回的结果码
                        int returnCode = data.getIntExtra("returnCode", 1);
                        LogD("ENVREADY_REQUEST_CODE, result, returnCode = "+ returnCode);
                    }
                } else if (PURCHASE_INTENT_CODE == requestCode) {
                    // A purchase page that returns no Intent is reported as failure code 1.
                    if (data == null) {
                        feeResult(1, "feeForProduct, data is null");
                        LogD("feeForProduct, data is null");
                        return;
                    }
                    // 从返回结果Intent中解析返回参数PurchaseResultInfo
                    PurchaseResultInfo purchaseResultInfo = Iap.getIapClient((Activity) mContext).parsePurchaseResultInfoFromIntent(data);
                    // Maps IAP return codes to fee codes: 60000 becomes 2 (cancel), -1 and 60051
                    // become 1, 0 goes to signature checking, and any other value becomes 1 with
                    // the raw code in the message.
                    switch (purchaseResultInfo.getReturnCode()) {
                        case 60000:
                            // 用户取消支付
                            feeResult(2, "feeForProduct cancel, fee cancel");
                            break;
                        case -1:
                            feeResult(1, "feeForProduct failed, fee failed");
                            break;
                        case 60051:
                            feeResult(1, "feeForProduct failed, product owned, please call obtainOwnedPurchases and consumeOwnedPurchase");
                            break;
                        case 0:
                            // 先通过publicKey校验签名，成功则解析购买数据
                            String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                            // The success report is sent only after the purchase data's signature
                            // has been checked with the embedded key; a failed check is reported
                            // as code 1.
                            if (doCheck(inAppPurchaseData, purchaseResultInfo.getInAppDataSignature(), publicKey)) {
                                Hashtable<String ,String> ht = new Hashtable<String, String>();
                                ht.put("msg", "feeForProduct, fee succeed");
                                ht.put("inAppPurchaseData", inAppPurchaseData);
                                // The success message holds the raw purchase data string, which
                                // callers can pass to consumeOwnedPurchase.
                                JSONObject jo = new JSONObject(ht);
                                try {
                                    // A new table replaces the old one before parsing starts, so
                                    // after a parse failure getFeeStateInfo returns whatever
                                    // fields were filled in before the exception.
                                    feeStateInfo = new Hashtable<String, String>();
                                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                    feeStateInfo.put("msg", "feeForProduct, succeed");
                                    // Null strings are turned into "" because Hashtable.put throws
                                    // NullPointerException on a null value; numbers such as price
                                    // and account flag are stored as decimal text.
                                    feeStateInfo.put("amount", String.format("%d",inAppPurchaseDataBean.getPrice()));
                                    feeStateInfo.put("orderID",inAppPurchaseDataBean.getOrderID() == null ? "" : inAppPurchaseDataBean.getOrderID());
                                    feeStateInfo.put("payType", inAppPurchaseDataBean.getPayType() == null ? "" : inAppPurchaseDataBean.getPayType());
                                    // subjectID and productId both hold the same product id under
                                    // two keys.
                                    feeStateInfo.put("subjectID", inAppPurchaseDataBean.getProductId() == null ? "" : inAppPurchaseDataBean.getProductId());
                                    feeStateInfo.put("productId", inAppPurchaseDataBean.getProductId() == null ? "" : inAppPurchaseDataBean.getProductId());
                                    feeStateInfo.put("currencyType", inAppPurchaseDataBean.getCurrency() == null ? "" :inAppPurchaseDataBean.getCurrency());
                                    feeStateInfo.put("accountFlag", String.format("%d",inAppPurchaseDataBean.getAccountFlag()));
                                    feeStateInfo.put("country", inAppPurchaseDataBean.getCountry() != null ? inAppPurchaseDataBean.getCountry() : "");
                                } catch (JSONException e) {
                                    feeResult(1, "feeForProuct failed, json parse failed");
                                    LogE("feeForProuct, json parse failed",e);
                                }
                                // This code 0 report is also reached after a parse failure has
                                // already been reported with code 1 above.
                                feeResult(0, jo.toString());
                            } else {
                                feeResult(1, "feeForProuct failed, verify failed");
                            }
                            break;
                        default:
                            feeResult(1, "feeForProuct failed, retCode = " + purchaseResultInfo.getReturnCode());
                            break;
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRestart() {

            }
        });
    }

    @Override
    public Hashtable<String, String> getFeeStateInfo() {
        // Returns null until a purchase has passed verification, and returns the stored table
        // itself rather than a copy.
        return feeStateInfo;
    }

    /**
     * 使用公钥对签名数据进行签名验证
     *
     * @param content   待验证的订单数据
     * @param sign      待验证的签名
     * @param publicKey 签名公钥
     * @return boolean 验证是否成功
     */
    private static boolean doCheck(String content, String sign, String publicKey) {
        if (TextUtils.isEmpty(publicKey)) {
            Log.e(LOG_TAG, "publicKey is null");
            return false;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
            Log.e(LOG_TAG, "data is error");
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // The signature text is Base64-decoded before checking, so callers pass the signature
            // exactly as IAP returns it.
            boolean bverify = signature.verify(Base64.decode(sign, Base64.DEFAULT));
            Log.d(LOG_TAG, String.format("doCheck bverify = %s",bverify));
            return bverify;
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG,"feeForProuct ,doCheck NoSuchAlgorithmException" + e);
        } catch (InvalidKeySpecException e) {
            Log.e(LOG_TAG,"feeForProuct ,doCheck InvalidKeySpecException" + e);
        } catch (InvalidKeyException e) {
            Log.e(LOG_TAG,"feeForProuct ,doCheck InvalidKeyException" + e);
        } catch (SignatureException e) {
            Log.e(LOG_TAG,"feeForProuct ,doCheck SignatureException" + e);
        }
        return false;
    }

    /**
     *  错误信息
     */
    protected void LogE(String message, Exception e) {
        // The overload without an exception is used when e is null, so callers may pass null to
        // log a plain message.
        if (e == null) {
            PluginHelper.logE(LOG_TAG, message);
        } else {
            PluginHelper.logE(LOG_TAG, message, e);
        }
    }

    /**
     *  普通信息
     */
    protected void LogD(String msg) {
        // A failure inside debug logging is routed to LogE, so logging never throws into the
        // calling payment code.
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
}
