// Stand-in for the mobile-services SDK's com.huawei.hms.jos.AntiAddictionCallback: told when the game
// must exit. The stand-in game service never asks for that.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
