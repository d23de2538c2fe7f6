/*
 * Builds both plug-ins on a plain Activity that forwards nothing, then calls PluginWrapper
 * directly. This shows that both callbacks stay registered and that each one answers only its own
 * request code.
 */
package com.huawei.sdkhub;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.huawei.sdkhub.wrapper.FeeWrapper;
import com.huawei.sdkhub.wrapper.UserWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginsLoadTest {
    @Test
    public void bothPluginsLoadAndKeepTheirCallbacksSideBySide() {
        PluginWrapper.sActivityCallbacks.clear();
        List<String> lines = new ArrayList<String>();
        FeeWrapper.setFeeResultListener((adapter, code, message) -> lines.add("fee " + code + " " + message));
        UserWrapper.setUserResultListener((adapter, code, message) -> lines.add("user " + code + " " + message));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new FeeHuawei(activity);
        new UserHuawei(activity);
        // Only the account plug-in reports while being built, with a read-SMS start and then an
        // init success; the payment plug-in stays silent.
        assertEquals(List.of("user 20102 start read SMS", "user 0 init success"), lines);

        lines.clear();
        // With null data, 6016 reaches only the payment plug-in and 5015 only the account plug-in,
        // and each reports its own null-data failure.
        PluginWrapper.onActivityResult(6016, Activity.RESULT_OK, null);
        PluginWrapper.onActivityResult(5015, Activity.RESULT_OK, null);
        assertEquals(List.of("fee 1 feeForProduct, data is null", "user 5 login failed, signIn intent is null"), lines);
    }
}
