// Stand-in for the mobile-services SDK's com.huawei.hms.jos.AppUpdateClient. The stand-in app store
// knows no version newer than the installed one: the check answers with an ApkUpgradeInfo that
// describes the installed app, read from the Context, and the update dialog is only logged.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static final String TAG = "AppUpdateClient";
    /** Update status: the installed version is the newest the stand-in store knows of. */
    private static final int STATUS_UP_TO_DATE = 0;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        PackageInfo installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onUpdateStoreError(-1);
            return;
        }
        Intent intent = new Intent()
                .putExtra("status", STATUS_UP_TO_DATE)
                .putExtra("updatesdk_update_info", new ApkUpgradeInfo(installed.packageName, installed.getLongVersionCode()));
        callback.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.i(TAG, "update dialog shown for " + info + ", forceUpdate = " + forceUpdate);
    }
}
