/*
 * Calls such as login return void, and showToolBar takes a place number; getUserInfo is the one
 * method that hands account data back directly.
 */
package com.huawei.sdkhub.ifs;

import java.util.Hashtable;

/**
 * An account plug-in as the host sees it. Results come back through UserWrapper.onUserResult.
 */
public interface InterfaceUser {
    void login();

    void logout();

    boolean isFunctionSupported(String functionName);

    void showToolBar(int place);

    void hideToolBar();

    Hashtable<String, String> getUserInfo();
}
