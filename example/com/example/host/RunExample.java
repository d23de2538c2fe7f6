/*
 * Runs the host end to end without assertions, so its only output is what HostActivity's listeners
 * print to standard output.
 */
package com.example.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/**
 * Starts the example host under Robolectric: launches HostActivity, signs in and asks for the
 * products named in the system property "products".
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.user.login();
        Hashtable<String, String> param = new Hashtable<String, String>();
        // The ids are comma separated; with the property unset the request names two products,
        // while running with -Dproducts=coins100 asks for one.
        param.put("productIdList", System.getProperty("products", "coins100,coins500"));
        host.fee.obtainProductInfo(param);
    }
}
