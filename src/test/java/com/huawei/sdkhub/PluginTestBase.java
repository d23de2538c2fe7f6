/*
 * Shared setup for the plug-in tests: each test gets a fresh HostActivity whose plug-ins
 * registered during setup, and Robolectric shadows expose the started pages and logs. Subclasses
 * call answerPage after any method that opens a page, then inspect results or last().
 */
package com.huawei.sdkhub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.host.HostActivity;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.sdkhub.wrapper.FeeWrapper;
import com.huawei.sdkhub.wrapper.UserWrapper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Runs the plug-ins on the example host's Activity, which forwards its results, resume and pause to
 * PluginWrapper, and collects every result as "code message".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * Filled in arrival order by the listeners that startHost installs.
     */
    protected final List<String> results = new ArrayList<String>();
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;

    @Before
    public void startHost() {
        // The callbacks and the signed-in account are process-wide: forget the previous test's.
        PluginWrapper.sActivityCallbacks.clear();
        AccountAuthManager.signedInAccount = null;
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        // These replace the host's printing listeners only after setup. Results sent while the
        // plug-ins were built in onCreate are therefore printed, not collected, so results starts
        // empty.
        FeeWrapper.setFeeResultListener((adapter, code, message) -> results.add(code + " " + message));
        UserWrapper.setUserResultListener((adapter, code, message) -> results.add(code + " " + message));
    }

    /** Answers the page the plug-in last started for a result, and returns its request code. */
    protected int answerPage(Intent answer) {
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // The answer goes back with RESULT_OK through the Activity, which forwards it to
        // PluginWrapper. Idling the main looper then runs any work the plug-in posted, so results
        // are complete on return. If no page was started, page is null and this throws.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return page.requestCode;
    }

    protected List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected String last() {
        // This throws when no result has arrived, so a test that expects silence checks
        // results.isEmpty() instead.
        return results.get(results.size() - 1);
    }
}
