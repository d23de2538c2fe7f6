/*
 * Each plug-in registers an IActivityCallback here, and the host calls the static on... methods
 * from its own lifecycle. Each event is replayed to every callback in registration order. The
 * shown methods only ever add to the shared list, so the tests clear it before building a new
 * host.
 */
package com.huawei.sdkhub;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.sdkhub.ifs.IActivityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the plug-ins to the host Activity: runs their work on the main thread and hands them the
 * Activity's events, which the host forwards here.
 */
public class PluginWrapper {
    /**
     * Every plug-in registers its own callback, so all of them are kept side by side.
     */
    static final List<IActivityCallback> sActivityCallbacks = new ArrayList<IActivityCallback>();

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the work runs synchronously, before this returns. From any other
        // thread it is queued on the main looper and runs later, so a caller must not expect its
        // effects on return.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void setActivityCallback(IActivityCallback callback) {
        // Duplicates are not filtered, so registering the same callback twice delivers every event
        // to it twice.
        sActivityCallbacks.add(callback);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onResume();
        }
    }

    public static void onPause() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onPause();
        }
    }
}
