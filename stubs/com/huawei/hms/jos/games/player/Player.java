// Stand-in for the mobile-services SDK's com.huawei.hms.jos.games.player.Player: the player made from
// the signed-in account (player id = uid). The stand-in keeps no player profile, so level, signature
// and images are absent (0 or null).
package com.huawei.hms.jos.games.player;

import android.net.Uri;

import com.huawei.hms.support.account.result.AuthAccount;

public class Player {
    private final AuthAccount account;

    public Player(AuthAccount account) {
        this.account = account;
    }

    public String getPlayerId() {
        return account.getUid();
    }

    public String getOpenId() {
        return account.getOpenId();
    }

    public String getUnionId() {
        return account.getUnionId();
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getAccessToken() {
        return account.getAccessToken();
    }

    public int getLevel() {
        return 0;
    }

    public String getSignTs() {
        return null;
    }

    public String getPlayerSign() {
        return null;
    }

    public Uri getHiResImageUri() {
        return null;
    }

    public Uri getIconImageUri() {
        return null;
    }
}
