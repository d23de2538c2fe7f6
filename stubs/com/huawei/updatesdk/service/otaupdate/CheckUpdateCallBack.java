// Stand-in for the app store SDK's com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack: where
// the stand-in update check answers.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
