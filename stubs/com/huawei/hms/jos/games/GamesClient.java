// Stand-in for the mobile-services SDK's com.huawei.hms.jos.games.GamesClient: cancelling the game
// service forgets the signed-in account; the app id is the application's meta-data
// com.huawei.hms.client.appid.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;

public class GamesClient {
    private static final String APP_ID_META_DATA = "com.huawei.hms.client.appid";
    /** Status code of an app whose manifest names no app id. */
    private static final int NO_APP_ID = 1;

    private final Activity activity;

    GamesClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Boolean> cancelGameService() {
        AccountAuthManager.signedInAccount = null;
        return Task.forResult(true);
    }

    public Task<String> getAppId() {
        Bundle metaData = null;
        try {
            metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // No installed package: no meta-data either.
        }
        if (metaData == null || metaData.get(APP_ID_META_DATA) == null) {
            return Task.forException(new ApiException(new Status(NO_APP_ID)));
        }
        return Task.forResult(String.valueOf(metaData.get(APP_ID_META_DATA)));
    }
}
