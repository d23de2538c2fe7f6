// Stand-in for the app store SDK's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo: the
// package name and version code of the app the stand-in update check describes.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final String packageName;
    private final long versionCode;

    public ApkUpgradeInfo(String packageName, long versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "ApkUpgradeInfo{packageName=" + packageName + ", versionCode=" + versionCode + "}";
    }
}
