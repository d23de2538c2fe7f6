/*
 * Product data travels as string pairs in a Hashtable, under keys such as Product_Id that the
 * tests use.
 */
package com.huawei.sdkhub.ifs;

import java.util.Hashtable;

/**
 * A payment plug-in as the host sees it. Results come back through FeeWrapper.onFeeResult.
 */
public interface InterfaceFee {
    void feeForProduct(Hashtable<String, String> productInfo);

    boolean isFunctionSupported(String functionName);

    Hashtable<String, String> getFeeStateInfo();
}
