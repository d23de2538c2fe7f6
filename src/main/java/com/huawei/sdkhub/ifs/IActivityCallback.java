/*
 * PluginWrapper relays only onActivityResult, onResume and onPause, so the other hooks here are
 * never called through it.
 */
package com.huawei.sdkhub.ifs;

import android.content.Intent;

/**
 * Events of the host Activity that a plug-in receives once it registers with
 * PluginWrapper.setActivityCallback.
 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();
}
