/*
 * Hosts the two plug-ins in one Activity. onCreate installs listeners that only print, then builds
 * the plug-ins. The lifecycle overrides pass results, resume and pause on to PluginWrapper, which
 * relays each event to every plug-in that registered with it.
 */
package com.example.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhub.FeeHuawei;
import com.huawei.sdkhub.PluginWrapper;
import com.huawei.sdkhub.UserHuawei;
import com.huawei.sdkhub.wrapper.FeeWrapper;
import com.huawei.sdkhub.wrapper.UserWrapper;

/**
 * The game's Activity: loads both plug-ins, prints every result they send and forwards its own
 * events to them.
 */
public class HostActivity extends Activity {
    public FeeHuawei fee;
    public UserHuawei user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners must be in place before the plug-ins are built, because building the
        // account plug-in already sends results, such as the read-SMS start and the init success
        // seen in PluginsLoadTest, and the wrappers drop any result that arrives with no listener
        // set.
        FeeWrapper.setFeeResultListener((adapter, code, message) -> System.out.println("fee " + code + " " + message));
        UserWrapper.setUserResultListener((adapter, code, message) -> System.out.println("user " + code + " " + message));
        fee = new FeeHuawei(this);
        user = new UserHuawei(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause();
    }
}
