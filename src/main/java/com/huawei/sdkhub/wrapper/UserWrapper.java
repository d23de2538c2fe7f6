/*
 * Keeps one process-wide listener in a static field; each call to the setter replaces the previous
 * listener, and null turns delivery off.
 */
package com.huawei.sdkhub.wrapper;

import com.huawei.sdkhub.ifs.InterfaceUser;

/**
 * Hands every account result to the listener the host set.
 */
public class UserWrapper {
    public interface UserResultListener {
        void onUserResult(InterfaceUser adapter, int code, String message);
    }

    /**
     * Static, so it survives across Activities and tests; PluginTestBase installs a fresh one
     * before each test.
     */
    private static UserResultListener sListener = null;

    public static void setUserResultListener(UserResultListener listener) {
        sListener = listener;
    }

    /**
     * With no listener set, the result is dropped.
     */
    public static void onUserResult(InterfaceUser adapter, int code, String message) {
        if (sListener != null) {
            sListener.onUserResult(adapter, code, message);
        }
    }
}
