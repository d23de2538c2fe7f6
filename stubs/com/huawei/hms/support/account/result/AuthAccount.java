// Stand-in for the mobile-services SDK's com.huawei.hms.support.account.result.AuthAccount: the
// account a stand-in sign-in page answered, read from the extras of its answer.
package com.huawei.hms.support.account.result;

import android.net.Uri;
import android.os.Bundle;

public class AuthAccount {
    private final Bundle extras;

    public AuthAccount(Bundle extras) {
        this.extras = new Bundle(extras);
    }

    public String getDisplayName() {
        return extras.getString("displayName");
    }

    public String getOpenId() {
        return extras.getString("openId");
    }

    public String getUid() {
        return extras.getString("uid");
    }

    public String getUnionId() {
        return extras.getString("unionId");
    }

    public String getEmail() {
        return extras.getString("email");
    }

    public int getGender() {
        return extras.getInt("gender");
    }

    public String getIdToken() {
        return extras.getString("idToken");
    }

    public String getAuthorizationCode() {
        return extras.getString("authorizationCode");
    }

    public String getAccessToken() {
        return extras.getString("accessToken");
    }

    public Uri getAvatarUri() {
        String avatarUri = extras.getString("avatarUri");
        return avatarUri == null ? null : Uri.parse(avatarUri);
    }
}
