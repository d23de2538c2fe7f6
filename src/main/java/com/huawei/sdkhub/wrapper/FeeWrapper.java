/*
 * One process-wide listener sits in a static field: setting a new one replaces the old, and
 * setting null silences results again.
 */
package com.huawei.sdkhub.wrapper;

import com.huawei.sdkhub.ifs.InterfaceFee;

/**
 * Hands every payment result to the listener the host set.
 */
public class FeeWrapper {
    public interface FeeResultListener {
        void onFeeResult(InterfaceFee adapter, int code, String message);
    }

    /**
     * Being static, it outlives any Activity, which is why PluginTestBase sets it again in every
     * test's setup.
     */
    private static FeeResultListener sListener = null;

    public static void setFeeResultListener(FeeResultListener listener) {
        sListener = listener;
    }

    /**
     * With no listener set, the result is dropped.
     */
    public static void onFeeResult(InterfaceFee adapter, int code, String message) {
        if (sListener != null) {
            sListener.onFeeResult(adapter, code, message);
        }
    }
}
